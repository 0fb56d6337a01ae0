/*
 * A mutable place with a name, an address, a Baidu LatLng holding numeric coordinates (so, unlike
 * ChatBean, no parsing is needed) and a checked flag that starts false.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

import com.baidu.mapapi.model.LatLng;

/** A place of the location pickers. */
public class LocationInfoBean {
    private String name;
    private String address;
    private LatLng latlng;
    private boolean checked;
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public LatLng getLatlng() { return latlng; }
    public void setLatlng(LatLng latlng) { this.latlng = latlng; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
}
