/*
 * Only nested types here: the outer class and DataBean hold no fields, and SliderBean holds a
 * single pic string.
 */
package com.example.administrator.redpacket.modlues.mine.been;

public class BusinessBannerResult {

    public static class DataBean {

        public static class SliderBean {
            private String pic;

            public String getPic() {
                return pic;
            }
        }
    }
}
