package com.tencent.common.http;

import android.webkit.MimeTypeMap;

/** MIME types by file extension, from the system's MimeTypeMap. */
public class MimeTypes {
    private static final MimeTypes sInstance = new MimeTypes();

    public static MimeTypes getInstance() {
        return sInstance;
    }

    /**
     * Takes the extension without its dot; null when the system knows no type for it.
     */
    public String getMimeType(String extension) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }
}
