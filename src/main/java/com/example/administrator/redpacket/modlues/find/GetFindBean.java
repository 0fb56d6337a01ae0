/*
 * Holds a feed reply as a list of posts. Each post carries author fields, an optional ad with
 * pictures, video and sub-items, an optional seckill coupon, likes, replies and receivers'
 * avatars. Setters exist only on dolike, reply and text_state of a post and on parts of ads, likes
 * and replies, so those pieces can be changed after loading without fetching again. Counters and
 * flags arrive as strings.
 */
package com.example.administrator.redpacket.modlues.find;

import java.util.List;

public class GetFindBean {
    private List<FindBean> data;

    public List<FindBean> getData() { return data; }

    /**
     * One feed post; receive_nums, receive_enable and dolike stay as the server's text and must be
     * parsed before any arithmetic or flag test.
     */
    public static class FindBean {
        private String id;
        private String uid;
        private String nickname;
        private String avatar;
        private String user_type;
        private String company_cname;
        private String position;
        private String receive_nums;
        private String receive_enable;
        private String address;
        private String atime;
        private String dolike;
        /**
         * The nested objects and lists below stay null unless the reply supplies them, so check
         * them before dereferencing.
         */
        private AuthorBean author;
        private AdsBean ads;
        private SeckillCouponBean seckill_coupon;
        private List<LaudBean> laud;
        private ReplyBean reply;
        private List<ReviceUserBean> revice_user;
        /**
         * Starts at -1 instead of Java's default 0, so a post reports -1 from getText_state until
         * the reply or setText_state sets it.
         */
        private int text_state = -1;

        public String getId() { return id; }
        public String getUid() { return uid; }
        public String getNickname() { return nickname; }
        public String getAvatar() { return avatar; }
        public String getUser_type() { return user_type; }
        public String getCompany_cname() { return company_cname; }
        public String getPosition() { return position; }
        public String getReceive_nums() { return receive_nums; }
        public String getReceive_enable() { return receive_enable; }
        public String getAddress() { return address; }
        public String getAtime() { return atime; }
        public String getDolike() { return dolike; }
        /**
         * Lets the like flag be changed in place without reloading the post.
         */
        public void setDolike(String dolike) { this.dolike = dolike; }
        public AuthorBean getAuthor() { return author; }
        public AdsBean getAds() { return ads; }
        public SeckillCouponBean getSeckill_coupon() { return seckill_coupon; }
        public List<LaudBean> getLaud() { return laud; }
        public ReplyBean getReply() { return reply; }
        /**
         * Replaces the whole reply block at once instead of adding single items.
         */
        public void setReply(ReplyBean reply) { this.reply = reply; }
        public List<ReviceUserBean> getRevice_user() { return revice_user; }
        public int getText_state() { return text_state; }
        public void setText_state(int text_state) { this.text_state = text_state; }
    }

    /**
     * The author object reduced to its uid.
     */
    public static class AuthorBean {
        private String uid;

        public String getUid() { return uid; }
    }

    /**
     * A coupon kept as just its id and title.
     */
    public static class SeckillCouponBean {
        private String id;
        private String title;

        public String getId() { return id; }
        public String getTitle() { return title; }
    }

    /**
     * Each receiver reduced to an avatar.
     */
    public static class ReviceUserBean {
        private String avatar;

        public String getAvatar() { return avatar; }
    }

    /**
     * Ad content: pics and video_path are separate fields, so an ad can hold either or both, and
     * lists adds further items, each with its own title, text and pictures.
     */
    public static class AdsBean {
        private String title;
        private String content;
        private List<String> pics;
        private String video_path;
        private List<AdsItemBean> lists;

        public String getTitle() { return title; }
        public String getContent() { return content; }
        public List<String> getPics() { return pics; }
        public String getVideo_path() { return video_path; }
        public List<AdsItemBean> getLists() { return lists; }
        public void setLists(List<AdsItemBean> lists) { this.lists = lists; }
    }

    /**
     * Every field here has a setter, so sub-items can be built or edited locally.
     */
    public static class AdsItemBean {
        private String title;
        private String content;
        private List<String> pics;

        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
        public List<String> getPics() { return pics; }
        public void setPics(List<String> pics) { this.pics = pics; }
    }

    /**
     * nickname has package access, unlike the other fields, so classes in this package can set it
     * directly as well as through setNickname.
     */
    public static class LaudBean {
        private String uid;
        String nickname;
        private String user_type;

        public String getUid() { return uid; }
        public void setUid(String uid) { this.uid = uid; }
        public String getNickname() { return nickname; }
        public void setNickname(String nickname) { this.nickname = nickname; }
        public String getUser_type() { return user_type; }
    }

    /**
     * Wraps the reply list in an object with a lists field, following the reply's own nesting.
     */
    public static class ReplyBean {
        private List<ReplyItemBean> lists;

        public List<ReplyItemBean> getLists() { return lists; }
    }

    /**
     * One reply: parent gives the uid and user_type of a replied-to user, while parent_user is
     * kept separately as text.
     */
    public static class ReplyItemBean {
        private String id;
        private String uid;
        private String avatar;
        private String nickname;
        private String user_type;
        private String content;
        private String parent_user;
        private ParentBean parent;

        public String getId() { return id; }
        public String getUid() { return uid; }
        public void setUid(String uid) { this.uid = uid; }
        public void setAvatar(String avatar) { this.avatar = avatar; }
        public String getNickname() { return nickname; }
        public void setNickname(String nickname) { this.nickname = nickname; }
        public String getUser_type() { return user_type; }
        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
        public String getParent_user() { return parent_user; }
        public ParentBean getParent() { return parent; }
    }

    public static class ParentBean {
        private String uid;
        private String user_type;

        public String getUid() { return uid; }
        public String getUser_type() { return user_type; }
    }
}
