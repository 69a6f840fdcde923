package com.tencent.common.http;

public class UrlUtils {

    /** The lower-case extension of the URL's last path segment ("png" for "/a/b.PNG?x=1"), or null. */
    public static String getFileExtension(String url) {
        if (url == null) {
            return null;
        }
        int end = url.length();
        // The earlier of '?' and '#' ends the path; "a.png#x?y" gives "a.png".
        for (char c : new char[] {'?', '#'}) {
            int i = url.indexOf(c);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        String path = url.substring(0, end);
        int dot = path.lastIndexOf('.');
        // A dot in a directory name or at the very end gives null, as for "/a.b/c" or "/c.".
        if (dot < 0 || dot < path.lastIndexOf('/') || dot == path.length() - 1) {
            return null;
        }
        return path.substring(dot + 1).toLowerCase();
    }
}
