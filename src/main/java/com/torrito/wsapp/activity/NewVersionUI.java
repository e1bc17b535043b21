/*
 * Shows a found Version passed in the "version" extra. The update button hands the APK to the
 * system DownloadManager and closes; cancel just closes.
 */
package com.torrito.wsapp.activity;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.torrito.wsapp.entity.Version;
import com.torrito.wsapp.fourfive.R;

/**
 * 发现新版本：下载安装或取消
 */
public class NewVersionUI extends BaseUI {

	private Version version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_version);
		// The extra must be present; without it the next line fails on null.
		version = (Version) getIntent().getSerializableExtra("version");
		((TextView) findViewById(R.id.versionname_tv)).setText(version.versionname);
		((TextView) findViewById(R.id.version_tv)).setText(String.valueOf(version.version));
		findViewById(R.id.update_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// download runs before finish, so the request is queued while the activity still
				// exists.
				download();
				finish();
			}
		});
		findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void download() {
		DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(version.downloadurl));
		request.setTitle(version.versionname);
		request.setMimeType("application/vnd.android.package-archive");
		// The file name comes from the version code: version 7 gives wsapp-7.apk in the public
		// Downloads folder.
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "wsapp-" + version.version + ".apk");
		// The download id goes to the application. ServerJobsTest expects the completion broadcast
		// for this id, and for no other id, to open an install view of the downloaded file.
		getWsApp().regDownloadReceiver(dm.enqueue(request));
	}
}
