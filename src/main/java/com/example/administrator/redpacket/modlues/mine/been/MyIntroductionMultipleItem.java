/*
 * Wraps an introduction DataBean for a multi-type list. getItemType returns TYPE_VIDEO (0) for
 * every instance, whatever data holds, so every item maps to the video view type.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MyIntroductionMultipleItem implements MultiItemEntity {
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_VOICE = 1;
    public static final int TYPE_TEXT = 2;
    public static final int TYPE_IMG = 3;
    private GetMyIntroductionResult.DataBean data;
    public GetMyIntroductionResult.DataBean getData() {
        return data;
    }
    @Override
    public int getItemType() {
        return TYPE_VIDEO;
    }
}
