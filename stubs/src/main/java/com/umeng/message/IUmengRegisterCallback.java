package com.umeng.message;

/** Stand-in for the Umeng push service: the outcome of a push registration. */
public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
