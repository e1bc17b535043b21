package com.torrito.util;

import com.alibaba.fastjson.JSONObject;
import com.torrito.wsapp.entity.JPushMessages;

public class JPushMsgUtil {


    /**
     * 处理通知栏推送消息
     */
    public static String handleNotificationMsg(String msg) {
        JSONObject jo = JSONObject.parseObject(msg);
        if(jo==null){
            return null;
        }
        return jo.getString("data");
    }

    /**
     * 处理webview透传消息
     */
    public static String handleMsg(String msg) {
        JSONObject jo = JSONObject.parseObject(msg);
        if(jo==null){
            return null;
        }
        JPushMessages jo2 = null;
        try{
            jo2 = FastJsonUtils.toBean(msg, JPushMessages.class);
        }catch(Exception e){
        }
        return jo2==null?null: FastJsonUtils.toJsonString(jo2.getData()) ;
    }

}
