/*
 * Builds a fragment's view in a fixed order: inflate the layout from getLayoutId, hand the new
 * view to initView for lookups, then call init, all inside onCreateView.
 */
package com.example.administrator.redpacket.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Plain fragment template: inflates getLayoutId(), then initView(view) and init(). */
public abstract class BaFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // initView gets the view directly, since getView() is still null until onCreateView
        // returns.
        initView(view);
        init();
        return view;
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void init();
}
