/*
 * Wraps a web page's request for device resources such as the camera or microphone. Callers
 * inspect the origin and resource names, then grant a subset or deny. With a null request the
 * getters return null and the answers do nothing.
 */
package com.renvozo.mobile.browser.lib.webkit;

import android.net.Uri;

import com.qihoo.webkit.PermissionRequest;

public class PermissionRequestWrapper {

    /**
     * Resource names to compare against getResources and to pass back in the array given to grant.
     */
    public static final String VIDEO_CAPTURE = "android.webkit.resource.VIDEO_CAPTURE";
    public static final String AUDIO_CAPTURE = "android.webkit.resource.AUDIO_CAPTURE";
    public static final String PROTECTED_MEDIA_ID = "android.webkit.resource.PROTECTED_MEDIA_ID";
    public static final String MIDI_SYSEX = "android.webkit.resource.MIDI_SYSEX";

    private PermissionRequest request;

    private PermissionRequestWrapper(PermissionRequest request) {
        this.request = request;
    }

    public Uri getOrigin() {
        return request != null ? request.getOrigin() : null;
    }

    public String[] getResources() {
        return request != null ? request.getResources() : null;
    }

    /**
     * Only the names in the given array are granted.
     */
    public void grant(String[] resources) {
        if (request != null)
        {
            request.grant(resources);
        }
    }

    public void deny() {
        if (request != null)
        {
            request.deny();
        }
    }

    public static PermissionRequestWrapper wrap(PermissionRequest request) {
        return new PermissionRequestWrapper(request);
    }
}
