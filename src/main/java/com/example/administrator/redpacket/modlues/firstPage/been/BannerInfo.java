/*
 * Wraps the banner reply as a list under data, where each item reuses RecommendInfo's shape.
 */
package com.example.administrator.redpacket.modlues.firstPage.been;

import com.example.administrator.redpacket.modlues.recommend.been.RecommendInfo;

import java.util.List;

public class BannerInfo {
    private List<RecommendInfo> data;

    public List<RecommendInfo> getData() { return data; }
}
