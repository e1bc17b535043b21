/*
 * Turns a Bitmap into an in-memory JPEG stream through one shared instance that holds no state;
 * the upload test compares stored files against exactly these bytes.
 */
package com.torrito.util;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 图片格式转换
 */
public class FormatTools {

    private static final FormatTools instance = new FormatTools();

    public static FormatTools getInstance() {
        return instance;
    }

    /**
     * Bitmap 转 JPEG 输入流
     */
    public InputStream Bitmap2InputStream(Bitmap bm) {
        // The whole JPEG at quality 100 is buffered in memory before the stream is returned, and
        // closing the returned stream is not required.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }
}
