/*
 * Write-side holder for an outgoing frame: the sender sets an action and a DataBean, then the
 * whole object is serialized; of all the fields, only action can be read back through a getter.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

/** A WebSocket frame: an action and its data. */
public class SocketDataBean {
    private String action;
    private DataBean data;
    public String getAction() { return action; }
    public void setAction(String action) { this.action = action; }
    public void setData(DataBean data) { this.data = data; }

    /**
     * Payload of one frame, with setters only; any field never set keeps Java's default of null.
     */
    public static class DataBean {
        private String touid;
        private String qid;
        private String token;
        private String msg;
        private String timestamp;
        private String type;
        public void setTouid(String touid) { this.touid = touid; }
        public void setQid(String qid) { this.qid = qid; }
        public void setToken(String token) { this.token = token; }
        public void setMsg(String msg) { this.msg = msg; }
        public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
        public void setType(String type) { this.type = type; }
    }
}
