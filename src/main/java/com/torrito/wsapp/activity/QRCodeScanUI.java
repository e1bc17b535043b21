/*
 * Opens the camera once the preview surface exists, feeds every preview frame to a QRCodeReader
 * and returns the first decoded text. onResume and surfaceCreated both lead to startPreview, and
 * hasSurface decides which of the two does it. onPause always releases the camera, so each resume
 * opens it again.
 */
package com.torrito.wsapp.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.torrito.wsapp.fourfive.R;

/**
 * 二维码扫描：相机预览帧交给 zxing 解码，结果通过 RESULT 返回
 */
public class QRCodeScanUI extends BaseUI implements SurfaceHolder.Callback, Camera.PreviewCallback {

	public static final String RESULT = "result";

	private Camera camera;
	private SurfaceHolder holder;
	/**
	 * True between surfaceCreated and surfaceDestroyed.
	 */
	private boolean hasSurface;
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the first resume the surface is not ready yet, so the preview waits for
		// surfaceCreated.
		if (hasSurface) {
			startPreview();
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// The preview callback is cleared first, so no frame is delivered to a camera that has
			// been released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void startPreview() {
		try {
			// Opens the default camera. On failure a toast is shown and camera stays null, so no
			// frames ever arrive.
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			TLog.w("camera unavailable: " + e);
			showToastMsg("无法打开相机");
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard stops a second startPreview when onResume has already started one.
		if (!hasSurface) {
			hasSurface = true;
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Uses the whole frame as the crop. With the default NV21 preview format the first
		// width*height bytes are the luminance plane, so a 640x480 preview reads 307200 bytes.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		try {
			String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
			// The first frame that decodes ends the scan; MainTabActivity reads the text under
			// RESULT for request code 11.
			setResult(RESULT_OK, new Intent().putExtra(RESULT, text));
			finish();
		} catch (ReaderException e) {
			// 本帧没有二维码，继续等下一帧
		}
	}
}
