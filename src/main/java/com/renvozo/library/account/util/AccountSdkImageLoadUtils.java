/*
 * Downloads an image from a URL on a new thread and decodes it with BitmapFactory. The bitmap is
 * posted back through a Handler, so the listener runs on the thread that called onLoadImage. The
 * listener always receives null as imageUri.
 */
package com.renvozo.library.account.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class AccountSdkImageLoadUtils {
    public static void onLoadImage(final URL bitmapUrl,final OnLoadImageListener onLoadImageListener){
        // A Handler created without arguments binds to the calling thread's Looper, so that thread
        // must have one.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                onLoadImageListener.OnLoadImage((Bitmap)msg.obj,null);
            }
        };
        new Thread(new Runnable() {
            public void run() {
                try {
                    URL mURL = bitmapUrl;
                    HttpURLConnection conn = (HttpURLConnection) mURL.openConnection();
                    // decodeStream returns null for data it cannot decode, and that null is passed
                    // to the listener.
                    Bitmap bm = BitmapFactory.decodeStream(conn.getInputStream());
                    Message msg = new Message();
                    msg.obj =bm;
                    handler.sendMessage(msg);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 加载图片
     */
    public interface OnLoadImageListener {
    /**
     * 图片加载完毕方法
     *
     * @param bitmap   加载完毕的图片，如果解码失败，值为 null
     * @param imageUri 原始的图片路径
     */
    void OnLoadImage(Bitmap bitmap, String imageUri);
}
}
