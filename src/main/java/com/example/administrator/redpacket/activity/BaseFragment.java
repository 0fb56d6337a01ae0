package com.example.administrator.redpacket.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Template of the app's fragments: the layout is inflated, then the views are found, their
 * listeners set, the fragment filled and its data loaded.
 */
public abstract class BaseFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(setLayoutId(), container, false);
        findViews(view);
        initEvent();
        init();
        loadData();
        requestNetData();
        return view;
    }

    protected abstract int setLayoutId();

    protected abstract void findViews(View view);

    protected abstract void initEvent();

    protected abstract void init();

    protected abstract void loadData();

    protected abstract void requestNetData();
}
