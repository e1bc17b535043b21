package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's answer base class.
 */
public abstract class BaseResp {

    public int errCode;

    public String errStr;

    public abstract int getType();
}
