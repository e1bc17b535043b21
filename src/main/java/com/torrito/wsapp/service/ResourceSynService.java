/*
 * Syncs a server-provided welcome page image each time the service starts. run fetches the
 * resource record and reads the last stored record from shared preferences. It then lets
 * compareVersion download the image when the server version is newer. The new record is saved only
 * after a successful download, so a failed download leaves the old version stored and the next
 * start tries again. All network work happens on a worker thread started from onStartCommand.
 */
package com.torrito.wsapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torrito.util.FileUtils;
import com.torrito.util.SharedPreferencesUtil;
import com.torrito.util.StringUtils;
import com.torrito.util.UrlPatternUtils;
import com.torrito.util.WebUtils;
import com.torrito.wsapp.activity.TLog;
import com.torrito.wsapp.activity.context.ConstantKey;
import com.torrito.wsapp.activity.context.UrlContext;
import com.torrito.wsapp.entity.AppSynres;

import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * 同步客户端本地特殊资源，比如：引导页等，每次启动请求一次服务端，如果有新版本，自动下载新版资源
 */
public class ResourceSynService extends Service implements Runnable{

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// Calling stopSelf right after starting the thread only ends the service; the thread keeps
		// running to completion.
		new Thread(this).start();
		stopSelf();
		return Service.START_NOT_STICKY;
	}

	@Override
	public void run() {
		String url=UrlContext.BASE_URL+"appResourceSync.do";
		JSONObject obj=WebUtils.sendReqJson(url, null);
		
		if(obj!=null){
			String type=obj.getString("type");
			if("1".equals(type)){
				final JSONObject data=obj.getJSONObject("data");
				if(data!=null){
					AppSynres appOldres=null;
					AppSynres appNewres= JSON.toJavaObject(data, AppSynres.class);
					 
					// An empty stored string means nothing has been downloaded yet, which leaves
					// appOldres null so any server record counts as new.
					String str=SharedPreferencesUtil.getString(ConstantKey.APP_SYN_RES_JSON, "");
					if(StringUtils.isNotBlank(str)){
						appOldres=JSONObject.parseObject(str, AppSynres.class);
					}
					// The Runnable captures the raw server JSON, so the stored copy matches
					// exactly the record whose image was downloaded.
					compareVersion(appOldres, appNewres, new Runnable(){
						@Override
						public void run(){
							SharedPreferencesUtil.putString(ConstantKey.APP_SYN_RES_JSON, data.toJSONString());
						}
					});
				}
			}
		}
	}
	
	/**
	 * 对比新旧版本：如果新版本号更高，下载新版
	 * @param oldres
	 * @param newres
	 * @param command 下载成功后执行
	 */
	public void compareVersion(AppSynres oldres, AppSynres newres, Runnable command){
		// Downloads when there is no old record or the new version is higher, e.g. stored 3 and
		// server 4; stored 4 and server 4 skips the download.
		if(newres!=null&&(oldres==null||newres.version>oldres.version)){
			String path= FileUtils.getPath(FileUtils.FolderType.GUIDE);
			FileUtils.createDirFile(path);
			// The file name comes from the welcomepager path, and the same path appended to
			// BASE_URL is the download address.
			String filename=UrlPatternUtils.getPattern(newres.welcomepager);
			String filepath=path+filename;
			
			boolean flag=downloadImage(UrlContext.BASE_URL+newres.welcomepager, filepath);
			// command runs on the calling thread, and only after downloadImage reported success.
			if(flag&&command!=null){
				command.run();
			}
		}
	}

	/**
	 * Returns true once a 200 response body has been copied into file; a non-200 status, a missing
	 * entity or an exception during the copy gives false.
	 */
	private boolean downloadImage(String url, String file) {  
	    boolean result = false;  
	    HttpClient client = new DefaultHttpClient();  
	    HttpGet getRequest = new HttpGet(url);  
	  
	    try {  
	        HttpConnectionParams.setConnectionTimeout(client.getParams(), 45 * 1000);//连接超时时间45秒  
	        HttpResponse response = client.execute(getRequest);  
	        final int statusCode = response.getStatusLine().getStatusCode();  
	        if (statusCode != HttpStatus.SC_OK) {  
	            TLog.w("Error " + statusCode + " while retrieving bitmap from " + url); 
	            return false;
	        }  
	  
	        final HttpEntity entity = response.getEntity();  
	        if (entity != null) {  
	            InputStream inputStream = null;  
	            FileOutputStream out = null;
	            try {  
	                inputStream = entity.getContent();  
	  
	                int len;  
	  
	                //read response, and write to file  
	                len = 0;  
	                DataInputStream in = new DataInputStream(inputStream);  
	                out = new FileOutputStream(file);  
	                byte[] buffer = new byte[2048];  
	                len = in.read(buffer);  
	                // read returns -1 at end of stream, and each pass writes only the len bytes
	                // actually read.
	                while (len != -1) {  
	                    out.write(buffer, 0, len);  
	                    buffer = new byte[2048];  
	                    len = in.read(buffer);  
	                }  
	                in.close();  
	                out.close();  
	                result = true;  
	            } finally {  
	                if (out != null) {
	                    out.close();
	                }
	                if (inputStream != null) {  
	                    inputStream.close();  
	                }  
	                entity.consumeContent();  
	            }  
	        }  
	    } catch (IOException e) {  
	        // Aborting drops the half-read connection before the outer finally shuts the client
	        // down.
	        getRequest.abort();  
	        TLog.w("I/O error while retrieving bitmap from " + url); 
	    } catch (IllegalStateException e) {  
	        getRequest.abort();  
	        TLog.w("Incorrect URL: " + url);  
	    } catch (Exception e) {  
	        getRequest.abort();  
	        TLog.w("Error while retrieving bitmap from " + url); 
	    } finally {  
	        // Runs on every path, including the early non-200 return, so each call's client is
	        // released.
	        client.getConnectionManager().shutdown();  
	    }  
	    return result;  
	}  
	
}
