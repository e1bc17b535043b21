/*
 * Sends multipart POSTs with Apache HttpClient. createDefault builds a client with 45-second
 * connect and read timeouts, and postFile uses that client for one request and then shuts it down.
 */
package com.torrito.util;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * multipart 文件上传
 */
public class WebHttp {

    public DefaultHttpClient createDefault() {
        DefaultHttpClient client = new DefaultHttpClient();
        // 45 * 1000 = 45000 ms, used both for connecting and for waiting on data.
        HttpConnectionParams.setConnectionTimeout(client.getParams(), 45 * 1000);
        HttpConnectionParams.setSoTimeout(client.getParams(), 45 * 1000);
        return client;
    }

    /**
     * @return 应答文本
     */
    public String postFile(DefaultHttpClient client, String url, Map<String, ContentBody> parts) throws IOException {
        try {
            HttpPost post = new HttpPost(url);
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            // Parts are added in the map's iteration order; two parts cannot share a name because
            // map keys are unique.
            for (Map.Entry<String, ContentBody> e : parts.entrySet()) {
                builder.addPart(e.getKey(), e.getValue());
            }
            post.setEntity(builder.build());
            HttpResponse response = client.execute(post);
            // The body is decoded as UTF-8 while the connection is still open, before finally
            // runs.
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        } finally {
            // This runs even when execute throws, so a client is finished after one call; pass a
            // fresh createDefault() each time.
            client.getConnectionManager().shutdown();
        }
    }
}
