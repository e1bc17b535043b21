/*
 * Builds folder paths under the app's internal files directory, one per FolderType, and creates
 * missing folders on demand. getPath never touches the disk, so createDirFile must run before
 * anything is written there.
 */
package com.torrito.util;

import com.torrito.wsapp.WsApplication;

import java.io.File;

/**
 * 本地文件目录工具类
 */
public class FileUtils {

    public enum FolderType {
        GUIDE
    }

    /**
     * 目录路径，以 / 结尾
     */
    public static String getPath(FolderType type) {
        // GUIDE gives "<filesDir>/guide/". The trailing slash lets callers append a file name
        // directly, as in getPath(GUIDE) + "welcome.pngt".
        return WsApplication.getInstance().getFilesDir().getPath() + "/" + type.name().toLowerCase() + "/";
    }

    public static void createDirFile(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
