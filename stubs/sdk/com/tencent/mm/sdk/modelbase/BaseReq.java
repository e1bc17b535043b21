package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's request base class (no WeChat SDK jar is served by a registry).
 */
public abstract class BaseReq {

    public abstract int getType();
}
