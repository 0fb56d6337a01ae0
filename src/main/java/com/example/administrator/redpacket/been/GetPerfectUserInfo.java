package com.example.administrator.redpacket.been;

/**
 * Reply of v_1_0_1/Business_Card/perfect.html: code 0 = ok; data.need = the next step of the
 * business card set-up (0 none, 1 card, 2 introduction, 3 card management).
 */
public class GetPerfectUserInfo {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int need;

        public int getNeed() {
            return need;
        }
    }
}
