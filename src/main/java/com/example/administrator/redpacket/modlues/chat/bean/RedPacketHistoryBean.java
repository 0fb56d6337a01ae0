package com.example.administrator.redpacket.modlues.chat.bean;

/**
 * 红包历史记录实体
 */
public class RedPacketHistoryBean {
}
