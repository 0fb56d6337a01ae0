package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.qqtheme.framework.entity.Area;
import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.widget.WheelView;

/** Replacement for AndroidPicker's AddressPicker (not served): province / city / county wheels; a level with no entries comes back null. */
public class AddressPicker extends WheelPicker {
    private final ArrayList<Province> data;
    private int p, c, k;
    private WheelView cw, kw;
    private OnAddressPickListener listener;

    public AddressPicker(Activity activity, ArrayList<Province> data) {
        super(activity);
        this.data = data;
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) { this.listener = listener; }

    private List<City> cities() {
        List<City> l = data.isEmpty() ? null : data.get(p).getCities();
        return l == null ? Collections.<City>emptyList() : l;
    }

    private List<County> counties() {
        List<City> cs = cities();
        List<County> l = cs.isEmpty() ? null : cs.get(c).getCounties();
        return l == null ? Collections.<County>emptyList() : l;
    }

    private static List<String> names(List<? extends Area> areas) {
        List<String> l = new ArrayList<>();
        for (Area a : areas) l.add(a.getName());
        return l;
    }

    private void refresh(boolean cities) {
        if (cities) cw.setItems(names(cities()), c, cycle);
        kw.setItems(names(counties()), k, cycle);
    }

    @Override
    protected void addWheels(LinearLayout row) {
        wheel(row, 0).setItems(names(data), p, cycle);
        cw = wheel(row, 1);
        kw = wheel(row, 2);
        refresh(true);
    }

    @Override
    protected void onWheeled(int which, int index) {
        if (which == 0) {
            p = index; c = 0; k = 0;
        } else if (which == 1) {
            c = index; k = 0;
        } else {
            k = index;
            return;
        }
        refresh(which == 0);
    }

    @Override
    protected void onSubmit() {
        if (listener == null || data.isEmpty()) return;
        List<City> cs = cities();
        List<County> ks = counties();
        listener.onAddressPicked(data.get(p), cs.isEmpty() ? null : cs.get(c), ks.isEmpty() ? null : ks.get(k));
    }

    public interface OnAddressPickListener {
        void onAddressPicked(Province province, City city, County county);
    }
}
