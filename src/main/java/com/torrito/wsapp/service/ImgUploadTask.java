/*
 * Uploads one bitmap as a multipart JPEG file field and hands the server's reply to a subclass.
 * Subclasses implement callback, which doInBackground calls on the worker thread, passing null on
 * I/O or parse failure.
 */
package com.torrito.wsapp.service;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.torrito.util.FormatTools;
import com.torrito.util.WebHttp;
import com.torrito.wsapp.activity.context.UrlContext;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.ParseException;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.impl.client.DefaultHttpClient;

public abstract class ImgUploadTask extends AsyncTask {
    
	WebHttp webHttp = new WebHttp();

	@Override
	protected Object doInBackground(Object... args) {
		// With no bitmap it returns without ever calling callback.
		if(args==null||args.length==0){
			return null;
		}
		Bitmap bitmap=(Bitmap)args[0];
		
		try {
			DefaultHttpClient httpclient = webHttp.createDefault();
			String url=UrlContext.upload_task_img_url;
			Map<String, ContentBody> dataMap = new HashMap<String, ContentBody>();
			
			InputStream inputStream = FormatTools.getInstance().Bitmap2InputStream(bitmap);
			// The server receives the upload under form field file with filename temp.jpg.
			InputStreamBody isb = new InputStreamBody(inputStream, "temp.jpg"); 
			dataMap.put("file", isb);

			String result = webHttp.postFile(httpclient, url, dataMap);
			callback(result);

		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			callback(null);
		} catch (ParseException e) {
			e.printStackTrace();
			callback(null);
		} catch (IOException e) {
			e.printStackTrace();
			callback(null);
		}
		// Always null, so results reach the caller only through callback, not through
		// onPostExecute.
		return null;
	}
	

	
	/**
	 * postFile方法调用之后的响应入口
	 */
	public abstract void callback(String result);    

}
