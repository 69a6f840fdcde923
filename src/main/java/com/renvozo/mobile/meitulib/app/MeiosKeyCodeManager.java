/*
 * Wraps the app's WindowManager in one lazily created shared instance and, through reflection,
 * asks its runtime class to enable or disable a key code for a given window. Any failure to find
 * or invoke that method only prints a stack trace, so callers get no result or error back.
 */
package com.renvozo.mobile.meitulib.app;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MeiosKeyCodeManager {
	
	private static final String TAG = MeiosKeyCodeManager.class.getSimpleName();
	private static final boolean DEBUG = false;
	private static MeiosKeyCodeManager sInstance = null;
	
	private Context mApplicationContext;
	private WindowManager mWms;

	private MeiosKeyCodeManager(Context context) {
		// Keeps the application context rather than the caller's, so the shared instance outlives
		// any one caller.
		mApplicationContext = context.getApplicationContext();
		mWms = (WindowManager)mApplicationContext.getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * Only the first call's context is used; later contexts are ignored.
	 */
	public static MeiosKeyCodeManager getInstance(Context context) {
		synchronized (MeiosKeyCodeManager.class) {
			if(sInstance == null) {
				sInstance = new MeiosKeyCodeManager(context);
			}
			
			return sInstance;
		}
	}
	
	public void setKeyCodeEnableForWindow(Window window, int keyCode, boolean enable) {
		Class mWmsClass = mWms.getClass();
		try {
			// Vendor-specific WindowManager method, only reachable through reflection
			Class[] params = new Class[] { Window.class, int.class, boolean.class };
			// getDeclaredMethod looks only at methods declared on the runtime class itself, not
			// inherited ones.
			Method method = mWmsClass.getDeclaredMethod("setKeyCodeEnableWithWindow", params);
			if(method != null) {
				method.invoke(mWms, window, keyCode, enable);
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("unused")
	private void log(Object message) {
	}
}
