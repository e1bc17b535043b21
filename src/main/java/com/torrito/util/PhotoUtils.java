/*
 * Starts the camera or the gallery picker for a result. TAKE_PICTURE and SELECT_PHOTO are the
 * request codes that MainTabActivity.onActivityResult checks for.
 */
package com.torrito.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照 / 相册选图
 */
public class PhotoUtils {

    public static final int TAKE_PICTURE = 1;

    public static final int SELECT_PHOTO = 2;

    /**
     * 启动相机，返回照片保存路径
     */
    public static String takePicture(Activity activity) {
        // The camera writes straight into a file in this DCIM folder. The returned path is the
        // only record of that file, so the caller must keep it until the result arrives.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        // The millisecond clock makes the name, as in wsapp_<millis>.jpg, differ from one capture
        // to the next.
        File file = new File(dir, "wsapp_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, TAKE_PICTURE);
        return file.getPath();
    }

    public static void selectPhoto(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, SELECT_PHOTO);
    }
}
