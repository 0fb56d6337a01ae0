package com.tencent.mm.opensdk.modelbase;

/** Stand-in for the WeChat OpenSDK service: base of the requests handed to IWXAPI.sendReq. */
public abstract class BaseReq {
}
