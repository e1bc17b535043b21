/*
 * Extracts the payload from JPush message text. Notification messages yield the raw "data" string,
 * while pass-through messages are mapped to JPushMessages and their data is re-serialized as JSON.
 */
package com.torrito.util;

import com.alibaba.fastjson.JSONObject;
import com.torrito.wsapp.entity.JPushMessages;

public class JPushMsgUtil {


    /**
     * 处理通知栏推送消息
     */
    public static String handleNotificationMsg(String msg) {
        JSONObject jo = JSONObject.parseObject(msg);
        // A message that parses to null yields null, and nothing further is read.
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
        // The bean mapping is a second parse of the same text, separate from the JSONObject check
        // above.
        JPushMessages message = null;
        try{
            message = FastJsonUtils.toBean(msg, JPushMessages.class);
        }catch(Exception e){
        }
        // A failed mapping yields null; otherwise only the data part goes back to the caller, as
        // JSON text.
        return message==null?null: FastJsonUtils.toJsonString(message.getData()) ;
    }

}
