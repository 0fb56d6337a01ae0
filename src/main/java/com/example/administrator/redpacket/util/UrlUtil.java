/*
 * Declares only public static final constants and no methods: a server host address, a base URL, a
 * port number, and a set of string keys that callers read directly by name.
 */
package com.example.administrator.redpacket.util;

public class UrlUtil {
    /**
     * The host, base URL and port are separate constants; nothing in this class joins them into
     * one address.
     */
    public static final String IP = "203.0.113.1";
    public static final String BASEURL = "http://app.redpacket.example";
    public static final int PORT = 1105;
    public static final String PHONE_NUMBER = "phone_number";
    public static final String PASS_WORD = "pass_word";
    public static final String USER_NAME = "user_name";
    /**
     * The stored string is "config", not the constant's name, so search by value when tracing
     * where it is used.
     */
    public static final String USER_MESSAGE = "config";
    public static final String POST_REFRESH_KEY = "post_refresh_key";
    public static final String COLLECTION_REFRESH_KEY = "collection_refresh_key";
    public static final String MESSAGE_REFRESH_KEY = "message_refresh_key";
    public static final String MYPOST_REFRESH_KEY = "mypost_refresh_key";
    public static final String SYSTEM_REFRESH_KEY = "system_refresh_key";
    public static final String FIRST_REFRESH_KEY = "first_refresh_key";
    public static final String MINEJOIN_REFRESH_KEY = "minejoin_refresh_key";
    public static final String SECTION_REFRESH_KEY = "section_refresh_key";
    public static final String LOGIN_STATUS = "login_status";
    public static final String RECORD_REFRESH = "record_refresh";
    /**
     * The value differs in spelling from the constant's name, so any reader of this key must go
     * through the constant, not retype its name.
     */
    public static final String AUTO_LOGIN = "AUOT_LOGIN";
    public static final String RENMERVER_PASSWORD = "RENMERVER_PASSWORD";
    public static final String closePostcard = "closePostcard";
    public static final String SEARCH_REFRESH_KEY = "search_refresh_key";
    public static final String OPEN_SALE_PRIVATE = "OPEN_SALE_PRIVATE";
    public static final String SEARCHKEY = "SEARCHKEY";
    public static final String date = "date";
    public static final String TOKEN = "TOKEN";
    public static final String timeout = "timeout";
    public static final String IMG_ICON = "img_icon";
    //判断是否打开声音通知
    public static final String OPEN_VOICE_NOTICE = "OPEN_VOICE_NOTICE";
    /**
     * These lowercase constants hold values equal to their own names.
     */
    public static final String noticeDate = "noticeDate";
    public static final String ids = "ids";
}
