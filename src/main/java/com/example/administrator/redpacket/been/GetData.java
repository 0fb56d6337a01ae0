package com.example.administrator.redpacket.been;

/**
 * A server reply: code, msg and a typed data payload.
 */
public class GetData<T> {
    private String code;
    private String msg;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
