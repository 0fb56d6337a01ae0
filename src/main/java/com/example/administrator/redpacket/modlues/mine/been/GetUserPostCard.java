/*
 * Gson-mapped result of a card lookup. It wraps a code string and one UserPostCard that carries
 * profile, contact, location and link fields, image lists, counters and flags, plus nested lists
 * of description parts, employees, coupons and timed sale items. DescriptionBean implements
 * MultiItemEntity from BaseRecyclerViewAdapterHelper, so a multi-type adapter can choose a layout
 * for each description part from getItemType. Coupon and Employee are declared in the outer class,
 * while ShareBean, Seckill and DescriptionBean sit inside UserPostCard.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class GetUserPostCard {
    /**
     * code is a String here, whereas PrevArawdResult and PurchaseDetailsSeckillResult declare code
     * as int, so comparisons must use equals and not ==.
     */
    private String code;
    /**
     * A single object, not a list; it is null if nothing was assigned.
     */
    private UserPostCard data;

    public String getCode() {
        return code;
    }

    public UserPostCard getData() {
        return data;
    }

    public static class UserPostCard {
        private String id;
        private String uid;
        private String type;
        private String typeid;
        private String style;
        private String nickname;
        private String avatar;
        private String truename;
        private String position;
        private String duty;
        private String company_cname;
        private String conpany_id;
        private String mobile;
        private String tel;
        private String address;
        private String detailed_address;
        /**
         * lat and lng are strings and must be parsed to doubles before use on a map; parsing fails
         * on null or empty text.
         */
        private String lat;
        private String lng;
        private String link_url;
        /**
         * The only int in this class, so it reads 0 when absent, while link_url and link_text read
         * null.
         */
        private int link_cateid;
        private String link_text;
        /**
         * slider and photos are lists of strings, each entry presumably an image address; either
         * list may be null when absent.
         */
        private List<String> slider;
        private List<String> photos;
        /**
         * The counters from zan_times to fans are kept as strings and need parsing before any
         * increment.
         */
        private String zan_times;
        private String view_times;
        private String collect_times;
        private String fans;
        /**
         * The is_ flags are strings rather than booleans, so a caller must compare them against a
         * specific text value.
         */
        private String is_collect;
        private String is_like;
        private String is_follow;
        /**
         * Single nested object holding the share url, picture, title and wx_ fields; it can be
         * null.
         */
        private ShareBean share;
        /**
         * Ordered parts of the card body. The order of this list is the display order in a
         * multi-type adapter.
         */
        private List<DescriptionBean> description;
        /**
         * Employee and Coupon resolve to GetUserPostCard.Employee and GetUserPostCard.Coupon,
         * because nested classes of the outer class are in scope here.
         */
        private List<Employee> employee;
        private List<Coupon> coupon;
        /**
         * Uses UserPostCard.Seckill, whose coupon_id is a String, unlike the int coupon_id in
         * GetSecKill.SecKill.
         */
        private List<Seckill> seckill;

        public String getId() {
            return id;
        }

        public String getUid() {
            return uid;
        }

        public String getType() {
            return type;
        }

        public String getTypeid() {
            return typeid;
        }

        public String getStyle() {
            return style;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getTruename() {
            return truename;
        }

        public String getPosition() {
            return position;
        }

        public String getDuty() {
            return duty;
        }

        public String getCompany_cname() {
            return company_cname;
        }

        public String getConpany_id() {
            return conpany_id;
        }

        public String getMobile() {
            return mobile;
        }

        public String getTel() {
            return tel;
        }

        public String getAddress() {
            return address;
        }

        public String getDetailed_address() {
            return detailed_address;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public String getLink_url() {
            return link_url;
        }

        public int getLink_cateid() {
            return link_cateid;
        }

        public String getLink_text() {
            return link_text;
        }

        public List<String> getSlider() {
            return slider;
        }

        public List<String> getPhotos() {
            return photos;
        }

        public String getZan_times() {
            return zan_times;
        }

        public String getView_times() {
            return view_times;
        }

        public String getCollect_times() {
            return collect_times;
        }

        public String getFans() {
            return fans;
        }

        public String getIs_collect() {
            return is_collect;
        }

        public String getIs_like() {
            return is_like;
        }

        public String getIs_follow() {
            return is_follow;
        }

        public ShareBean getShare() {
            return share;
        }

        public List<DescriptionBean> getDescription() {
            return description;
        }

        public List<Employee> getEmployee() {
            return employee;
        }

        public List<Coupon> getCoupon() {
            return coupon;
        }

        public List<Seckill> getSeckill() {
            return seckill;
        }

        /**
         * All seven fields are plain strings read through getters; there is no setter, so values
         * come only from assigned fields.
         */
        public static class ShareBean {
            private String url;
            private String pic;
            private String title;
            private String wx_url;
            private String wx_page;
            private String wx_param;
            private String wx_username;

            public String getUrl() {
                return url;
            }

            public String getPic() {
                return pic;
            }

            public String getTitle() {
                return title;
            }

            public String getWx_url() {
                return wx_url;
            }

            public String getWx_page() {
                return wx_page;
            }

            public String getWx_param() {
                return wx_param;
            }

            public String getWx_username() {
                return wx_username;
            }
        }

        /**
         * The same fields as GetSecKill.SecKill, except that coupon_id is a String and there is no
         * uid.
         */
        public static class Seckill {
            private String coupon_id;
            private String title;
            private String main_pic;
            private String price;
            private String sk_price;
            private String stime;
            private String etime;

            public String getCoupon_id() {
                return coupon_id;
            }

            public String getTitle() {
                return title;
            }

            public String getMain_pic() {
                return main_pic;
            }

            public String getPrice() {
                return price;
            }

            public String getSk_price() {
                return sk_price;
            }

            public String getStime() {
                return stime;
            }

            public String getEtime() {
                return etime;
            }
        }

        /**
         * Each instance is one body part, and getItemType converts its type string into the layout
         * index the adapter switches on.
         */
        public static class DescriptionBean implements MultiItemEntity {
            /**
             * Maps the JSON key "type" onto typeX, so the Java field can carry a different name
             * while still being filled from "type".
             */
            @SerializedName("type")
            private String typeX;
            private String content;
            /**
             * duration is an int and is 0 when absent, which text and image parts can leave unset.
             */
            private int duration;

            /** Layout type from the part's type: video 0, voice 1, text 2, image 3. */
            @Override
            public int getItemType() {
                // Calling equals on the literal keeps this null-safe: a null or unrecognised typeX
                // skips every branch and falls through to 2.
                if ("video".equals(typeX)) {
                    return 0;
                } else if ("voice".equals(typeX)) {
                    return 1;
                } else if ("image".equals(typeX)) {
                    return 3;
                }
                return 2;
            }

            public String getTypeX() {
                return typeX;
            }

            public String getContent() {
                return content;
            }

            public int getDuration() {
                return duration;
            }
        }
    }

    /**
     * Declared directly in GetUserPostCard, so its qualified name is GetUserPostCard.Coupon, not
     * GetUserPostCard.UserPostCard.Coupon. The amounts and times are strings.
     */
    public static class Coupon {
        private String id;
        private String title;
        private String discount_amount;
        private String full_amount;
        private String start_time;
        private String end_time;
        private String remark;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDiscount_amount() {
            return discount_amount;
        }

        public String getFull_amount() {
            return full_amount;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getRemark() {
            return remark;
        }
    }

    /**
     * Declared directly in GetUserPostCard alongside Coupon. Each entry is read-only, with uid,
     * type, name, position, mobile and head_face strings.
     */
    public static class Employee {
        private String uid;
        private String user_type;
        private String username;
        private String position;
        private String mobile;
        private String head_face;

        public String getUid() {
            return uid;
        }

        public String getUser_type() {
            return user_type;
        }

        public String getUsername() {
            return username;
        }

        public String getPosition() {
            return position;
        }

        public String getMobile() {
            return mobile;
        }

        public String getHead_face() {
            return head_face;
        }
    }
}
