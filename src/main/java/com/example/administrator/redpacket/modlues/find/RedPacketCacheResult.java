/*
 * Plain holder for the red-packet form's text, picture paths, video path, link, targeting choices,
 * address and coordinates. Fields are set and read one at a time, and nothing here checks or
 * converts them.
 */
package com.example.administrator.redpacket.modlues.find;

import java.util.ArrayList;
import java.util.List;

/** The unsent red-packet form, kept as JSON in the "RedPacketPublishInfo" preferences. */
public class RedPacketCacheResult {
    private String title;
    private String content;
    /**
     * pics starts as an empty list and has no setter, so pictures are added through the list that
     * getPics returns.
     */
    private List<String> pics = new ArrayList<>();
    private String video_path;
    /**
     * link_text has a setter but no getter.
     */
    private String link_text;
    private String link_url;
    private String nearby;
    /**
     * The targeting choices are ints that read as 0 until set; what each number selects is decided
     * by the form that fills them.
     */
    private int scope;
    private int gender;
    private int age;
    private int marry;
    private int revenue;
    private String address;
    /**
     * Coordinates are stored as strings, exactly as the setters receive them.
     */
    private String mLatitude;
    private String mLongitude;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public List<String> getPics() { return pics; }
    public String getVideo_path() { return video_path; }
    public void setVideo_path(String video_path) { this.video_path = video_path; }
    public void setLink_text(String link_text) { this.link_text = link_text; }
    public String getLink_url() { return link_url; }
    public void setLink_url(String link_url) { this.link_url = link_url; }
    public String getNearby() { return nearby; }
    public void setNearby(String nearby) { this.nearby = nearby; }
    public int getScope() { return scope; }
    public void setScope(int scope) { this.scope = scope; }
    public int getGender() { return gender; }
    public void setGender(int gender) { this.gender = gender; }
    public int getAge() { return age; }
    public void setAge(int age) { this.age = age; }
    public int getMarry() { return marry; }
    public void setMarry(int marry) { this.marry = marry; }
    public int getRevenue() { return revenue; }
    public void setRevenue(int revenue) { this.revenue = revenue; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getmLatitude() { return mLatitude; }
    public void setmLatitude(String mLatitude) { this.mLatitude = mLatitude; }
    public String getmLongitude() { return mLongitude; }
    public void setmLongitude(String mLongitude) { this.mLongitude = mLongitude; }
}
