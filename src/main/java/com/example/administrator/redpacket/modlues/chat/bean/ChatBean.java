package com.example.administrator.redpacket.modlues.chat.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/** One message bubble of a private or group chat; itemType 1 = mine, 2 = the other side. */
public class ChatBean implements MultiItemEntity {
    private String uid;
    private String user_type;
    private String type;
    private String time;
    private String time2;
    private String time3;
    private String content;
    private String fileName;
    private String vid;
    private String title;
    private String rpid;
    private String pic;
    private String sendID;
    private String sendName;
    private String sendHead;
    private String name;
    private String attress;
    private String longitude;
    private String latitude;
    private String paperId;
    private String money;
    private String nickName;
    private String avator;
    private String giftFlag;
    private String user_status;
    private String ravatar;
    private String rnickname;
    private String rtime;
    private float duringTime;
    private int itemType = 1;
    private boolean hide;
    private boolean readed;
    private boolean playing;
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getUser_type() { return user_type; }
    public void setUser_type(String user_type) { this.user_type = user_type; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public void setTime2(String time2) { this.time2 = time2; }
    public void setTime3(String time3) { this.time3 = time3; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getVid() { return vid; }
    public void setVid(String vid) { this.vid = vid; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getRpid() { return rpid; }
    public void setRpid(String rpid) { this.rpid = rpid; }
    public String getPic() { return pic; }
    public void setPic(String pic) { this.pic = pic; }
    public String getSendID() { return sendID; }
    public void setSendID(String sendID) { this.sendID = sendID; }
    public String getSendName() { return sendName; }
    public void setSendName(String sendName) { this.sendName = sendName; }
    public String getSendHead() { return sendHead; }
    public void setSendHead(String sendHead) { this.sendHead = sendHead; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAttress() { return attress; }
    public void setAttress(String attress) { this.attress = attress; }
    public String getLongitude() { return longitude; }
    public void setLongitude(String longitude) { this.longitude = longitude; }
    public String getLatitude() { return latitude; }
    public void setLatitude(String latitude) { this.latitude = latitude; }
    public String getPaperId() { return paperId; }
    public void setPaperId(String paperId) { this.paperId = paperId; }
    public String getMoney() { return money; }
    public void setMoney(String money) { this.money = money; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getAvator() { return avator; }
    public void setAvator(String avator) { this.avator = avator; }
    public String getGiftFlag() { return giftFlag; }
    public void setGiftFlag(String giftFlag) { this.giftFlag = giftFlag; }
    public String getUser_status() { return user_status; }
    public void setUser_status(String user_status) { this.user_status = user_status; }
    public String getRavatar() { return ravatar; }
    public void setRavatar(String ravatar) { this.ravatar = ravatar; }
    public String getRnickname() { return rnickname; }
    public void setRnickname(String rnickname) { this.rnickname = rnickname; }
    public String getRtime() { return rtime; }
    public void setRtime(String rtime) { this.rtime = rtime; }
    public float getDuringTime() { return duringTime; }
    public void setDuringTime(float duringTime) { this.duringTime = duringTime; }
    @Override
    public int getItemType() { return itemType; }
    public void setItemType(int itemType) { this.itemType = itemType; }
    public boolean isHide() { return hide; }
    public void setHide(boolean hide) { this.hide = hide; }
    public boolean isReaded() { return readed; }
    public void setReaded(boolean readed) { this.readed = readed; }
    public boolean isPlaying() { return playing; }
    public void setPlaying(boolean playing) { this.playing = playing; }
}
