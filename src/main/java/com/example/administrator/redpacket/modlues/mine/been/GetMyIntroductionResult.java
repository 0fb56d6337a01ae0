/*
 * Holds introduction items with a type, content and duration. Each item is a MultiItemEntity, so a
 * multi-type adapter from the imported adapter library can choose a layout per item from its type
 * string.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.Arrays;

public class GetMyIntroductionResult {

    public static class DataBean implements MultiItemEntity {
        private String type;
        private String content;
        private int duration;

        /** Item types of MyIntroductionAdapter: 0 video, 1 voice, 2 text, 3 image (from the type name). */
        @Override
        public int getItemType() {
            // Any other string, and null, gives -1 because indexOf finds no match; the four-name
            // list is rebuilt on every call.
            return Arrays.asList("video", "voice", "text", "image").indexOf(type);
        }

        public String getContent() {
            return content;
        }

        public int getDuration() {
            return duration;
        }
    }
}
