/*
 * Callbacks that report a tagged transfer's progress, its failure and the server it reached.
 */
package com.renvozo.grace.http.base;

import java.net.InetAddress;

public interface ProgressListener {

    void onProgress(String tag, float progress);

    void onError(String tag, Exception e);

    void onConnected(String tag, InetAddress serverIpAddress, int serverPort);

}
