/*
 * Holds a list of ad red packet entries. Each entry carries its ad, counts, rate, time, scope,
 * accuracy, id, amount, and an int text_state that records whether the entry's text is collapsed
 * or expanded. Ads describes one ad through title, content and pics, and can hold several ads as a
 * list of Ad. Every numeric-looking value is kept as a String, so callers parse it themselves.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

public class GetAdRedPacketContent {

    /**
     * The list stays null until setData is called; getData returns this same reference, not a
     * copy.
     */
    List<AdRedPacketContent> data;

    public List<AdRedPacketContent> getData() {
        return data;
    }

    public void setData(List<AdRedPacketContent> data) {
        this.data = data;
    }

    /**
     * One red packet entry. Receive count, rate and amount are Strings, so "0.5" or "" must be
     * parsed and checked by the caller before any arithmetic.
     */
    public static class AdRedPacketContent{
        Ads ads;

        //领取人数
        String receive_nums;
        //领取比率
        String receive_rate;

        //红包发放时间
        String atime;

        //广告场景
        String scope;

        //精准度
        String accurate;

        //广告内容id
        String rpid;

        //红包金额
        String amount;

        //内容是否已展开或收起
        int text_state = STATE_UNKNOW;

        /**
         * A new entry returns STATE_UNKNOW (-1), because the field initializer uses that constant.
         * After that it returns whatever setText_state stored, which is expected to be one of the
         * four STATE_ values.
         */
        public int getText_state() {
            return text_state;
        }

        /**
         * No range check is made: any int is stored, including values that match none of the
         * STATE_ constants.
         */
        public void setText_state(int text_state) {
            this.text_state = text_state;
        }

        public Ads getAds() {
            return ads;
        }
        public void setAds(Ads ads) {
            this.ads = ads;
        }
        /**
         * The four states are distinct ints. -1 marks "not yet measured", so a caller can tell an
         * entry it has never measured from one it has found short (1), collapsed (2) or expanded
         * (3).
         */
        public static final int MAX_LINE_COUNT = 3;//最大显示行数
        public static final int STATE_UNKNOW = -1;//未知
        public static final int STATE_NOT_OVERFLOW = 1;//文本行数未超过最大显示行数
        public static final int STATE_COLLAPSED = 2;//收起（文本行数超过最大显示行数时）
        public static final int STATE_EXPANDED = 3;//展开（文本行数超过最大显示行数时）

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getReceive_nums() {
            return receive_nums;
        }

        public void setReceive_nums(String receive_nums) {
            this.receive_nums = receive_nums;
        }

        public String getReceive_rate() {
            return receive_rate;
        }

        public void setReceive_rate(String receive_rate) {
            this.receive_rate = receive_rate;
        }

        public String getAtime() {
            return atime;
        }

        public void setAtime(String atime) {
            this.atime = atime;
        }

        public String getScope() {
            return scope;
        }

        public void setScope(String scope) {
            this.scope = scope;
        }

        public String getAccurate() {
            return accurate;
        }

        public void setAccurate(String accurate) {
            this.accurate = accurate;
        }

        public String getRpid() {
            return rpid;
        }

        public void setRpid(String rpid) {
            this.rpid = rpid;
        }
    }

    /**
     * Ad payload. A single ad uses title, content and pics; a multi-ad payload fills lists with Ad
     * items instead. nums is kept as a String.
     */
    public static class Ads{
        String nums;
        String title;
        String content;
        /**
         * Picture entries are Strings. This list, like lists below, is null unless the setter or
         * parser fills it.
         */
        List<String> pics;

        //多广告
        List<Ad> lists;
        public String getTitle() {
            return title;
        }
        public void setTitle(String title) {
            this.title = title;
        }
        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public List<String> getPics() {
            return pics;
        }
        public void setPics(List<String> pics) {
            this.pics = pics;
        }

        public List<Ad> getLists() {
            return lists;
        }

        public void setLists(List<Ad> lists) {
            this.lists = lists;
        }

        public String getNums() {
            return nums;
        }

        public void setNums(String nums) {
            this.nums = nums;
        }
    }

    /**
     * One item of Ads.lists. It has the same title, content and pics fields as Ads, but no nums
     * and no nested lists.
     */
    public static class Ad{
        String title ;
        String content ;
        List<String> pics ;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public List<String> getPics() {
            return pics;
        }

        public void setPics(List<String> pics) {
            this.pics = pics;
        }
    }
}
