/*
 * Pairs an int code with a data object holding a list of SliderBean images, a ShareBean and a
 * welcome string. SliderBean and ShareBean each keep a picture, with a sort int or a title.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

public class CardManagementToolResult {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<SliderBean> slider;
        private ShareBean share;
        private String welcome;

        public List<SliderBean> getSlider() {
            return slider;
        }

        public ShareBean getShare() {
            return share;
        }

        public String getWelcome() {
            return welcome;
        }

        /**
         * This SliderBean is a different type from BusinessBannerResult's and adds sort; nothing
         * here orders the list by it, so the list keeps its stored order.
         */
        public static class SliderBean {
            private int sort;
            private String pic;

            public int getSort() {
                return sort;
            }

            public String getPic() {
                return pic;
            }
        }

        public static class ShareBean {
            private String title;
            private String pic;

            public String getTitle() {
                return title;
            }

            public String getPic() {
                return pic;
            }
        }
    }
}
