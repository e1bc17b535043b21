/*
 * Two string helpers for URLs: one derives a suffixed name from the last path segment, the other
 * turns backslashes into forward slashes.
 */
package com.torrito.util;

/**
 * URL 工具类
 * 1、生成略缩图文件名
 * 2、将\\ -> /
 */
public class UrlPatternUtils {

    public static final String PATTERN = "t";

    /**
     * 取 url 最后一段并追加 PATTERN 后缀
     */
    public static String getPattern(String url){

        if(StringUtils.isNotBlank(url)){
            // For example, "a/b/pic.jpg" gives "pic.jpg" + "t" = "pic.jpgt". A blank URL, or one
            // with no "/", is returned unchanged.
            if(url.lastIndexOf("/")>-1){
                String suffix = url.substring(url.lastIndexOf("/")+1);
                return suffix + PATTERN;
            }
        }
        return url;
    }



    public static  String replaceUrl(String url){
        if(url!=null){
            // replaceAll takes a regex, so "\\\\" matches one literal backslash, and "a\b\c"
            // becomes "a/b/c".
            return url.replaceAll("\\\\", "/");
        }
        return url;
    }
}
