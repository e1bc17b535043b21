/*
 * Posts URL-encoded form fields and parses the answer as a fastjson JSONObject. Any failure, from
 * no connection to an unreadable answer, collapses to null after a warning log.
 */
package com.torrito.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torrito.wsapp.activity.TLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 表单 POST 请求，应答解析为 JSON
 */
public class WebUtils {

    /**
     * @return 应答 JSON，请求失败或应答不是 JSON 时为 null
     */
    public static JSONObject sendReqJson(String url, Map<String, String> params) {
        // Reuses WebHttp's 45-second timeouts; the client lives only for this one call.
        DefaultHttpClient client = new WebHttp().createDefault();
        try {
            HttpPost post = new HttpPost(url);
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            // A null map sends an empty form.
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
                }
            }
            post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
            HttpResponse response = client.execute(post);
            // An answer that cannot be parsed throws, and the catch turns that into null, so
            // callers cannot tell a bad answer from a missing server.
            return JSON.parseObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
        } catch (Exception e) {
            // Catches every exception, including connection failures and timeouts.
            TLog.w("request failed: " + url + " " + e);
            return null;
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * Pairs keys[i] with values[i]. values needs at least keys.length entries, or the loop throws
     * outside sendReqJson's catch; extra values are ignored, and a repeated key keeps its last
     * value. For example, {"clientOsType"} with "1" posts clientOsType=1.
     */
    public static JSONObject sendReqJson(String url, String[] keys, String... values) {
        Map<String, String> params = new HashMap<String, String>();
        for (int i = 0; i < keys.length; i++) {
            params.put(keys[i], values[i]);
        }
        return sendReqJson(url, params);
    }
}
