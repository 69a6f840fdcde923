/*
 * Calls SslCertificate's declared inflateCertificateView(Context), which the static initializer
 * resolves once and makes accessible, and returns the View it produces.
 */
package com.renvozo.mobile.browser.lib.common.reflection;

import android.content.Context;
import android.net.http.SslCertificate;
import android.util.Log;
import android.view.View;

import java.lang.reflect.Method;

/**
 * {@link android.net.http.SslCertificate}
 */
public class SslCertificateReflector {

    private static final String TAG = "SslCertificate_R";

    private static Method inflateMethod;

    static {
        try {
            inflateMethod = SslCertificate.class.getDeclaredMethod("inflateCertificateView", Context.class);
            inflateMethod.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static View inflateCertificateView(SslCertificate thiz, Context context) {
        View view = null;
        try {
            // Failures, including a method that was never found, are logged at DEBUG rather than
            // ERROR, and the caller receives null.
            view = (View) inflateMethod.invoke(thiz, context);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "error " + e.toString());
        }
        return view;
    }
}
