package com.example.administrator.redpacket.modlues.recommend.util;

import com.example.administrator.redpacket.modlues.recommend.been.RecommendInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendParse {

    public static List<RecommendInfo> parse(String content) {
        List<RecommendInfo> list = null;
        try {
            // The list exists before any parsing, so the result is never null. A JSONException
            // stops the loop, and the entries added before the bad element are still returned.
            list = new ArrayList<>();
            JSONObject obj = new JSONObject(content);
            JSONArray array = obj.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                RecommendInfo info = new RecommendInfo();
                JSONObject o = array.getJSONObject(i);
                info.setEurl(o.getString("eurl"));
                // Each element must have all four string keys, or getString throws and later
                // elements are skipped.
                info.setLitpic("http://" + o.getString("litpic"));
                info.setTitle(o.getString("title"));
                info.setTotal(o.getString("total") + "分");
                list.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
