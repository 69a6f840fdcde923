/*
 * Drives each push channel through reflection: a channel id becomes a class name, the class is
 * loaded once and cached, and its static init, turnOnPush, turnOffPush or clearNotification method
 * is invoked. The array-walking methods skip null entries and channels whose class cannot be
 * loaded, then call the matching helper. Every reflective failure is logged and swallowed, so one
 * broken channel does not stop the others. Channel methods receive the context returned by the SDK
 * entry class's static getContext, whatever it is at call time.
 */
package com.renvozo.pushkit;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.info.PushChannel;

import java.lang.reflect.Method;

/**
 * 通过反射调用各推送通道的实现类
 *
 */
public class PushChannelProxy {


    /**
     * Maps channel id to loaded class; only successful loads are stored, so a missing class is
     * looked up again on every call.
     */
    private SparseArray<Class> clsArray = new SparseArray<>();

    public void init(PushChannel[] channels) {
        // One Bundle, holding only a "debug" flag from the inner config, is shared by every
        // channel; the channels array must be non-null.
        boolean debugEnable = InnerConfig.config().isDebuggable();
        Bundle bundle = new Bundle();
        bundle.putBoolean("debug", debugEnable);
        for (PushChannel channel : channels) {
            if (channel != null) {
                int pushChannelId = channel.getPushChannelId();
                Class cls = getPushChannelClass(pushChannelId);
                if (cls != null) {
                    PushkitUtil.log().d("start to init " + pushChannelId);
                    init(cls, bundle);
                } else {
                    PushkitUtil.log().d("init failed " + pushChannelId);
                }
            }
        }
    }

    /**
     * Returns null instead of throwing when the class is absent, logging only the exception
     * message; OSUtil.oppoOK relies on this.
     */
    public static Class loadPushChannelClass(String className) {
        Class cls = null;
        try {
            cls = Class.forName(className);
        } catch (Exception ex) {
            PushkitUtil.log().e("loadPushChannelClass failed!" + ex.getMessage());
        }
        return cls;
    }

    public void turnOnPush(PushChannel[] channels) {
        // Expects a non-null array, while turnOffPush also accepts null.
        for (PushChannel channel : channels) {
            if (channel != null) {
                int pushChannelId = channel.getPushChannelId();
                Class cls = getPushChannelClass(pushChannelId);
                if (cls != null) {
                    reflectTurnOnPush(cls);
                }
            }
        }
    }

    public void turnOffPush(PushChannel[] channels) {
        if (channels != null) {
            for (PushChannel channel : channels) {
                if (channel != null) {
                    int pushChannelId = channel.getPushChannelId();
                    Class cls = getPushChannelClass(pushChannelId);
                    if (cls != null) {
                        reflectTurnOffPush(cls);
                    }
                }
            }
        }
    }

    public void clearNotification() {
        int pushChannel = PushChannel.NONE.getPushChannelId();
        // Only manufacturer names containing one of the two checked words map to a channel; any
        // other leaves NONE and nothing is called. If that channel's class cannot be loaded,
        // getMethod on null throws and is logged like any reflective failure.
        String manufacturer = android.os.Build.MANUFACTURER.toLowerCase();
        if (manufacturer.contains("xiaomi")) {
            pushChannel = PushChannel.XIAO_MI.getPushChannelId();
        } else if (manufacturer.contains("meizu")) {
            pushChannel = PushChannel.MEI_ZU.getPushChannelId();
        }

        if (pushChannel != PushChannel.NONE.getPushChannelId()) {
            try {
                Class pushChannelCls = getPushChannelClass(pushChannel);
                Method method = pushChannelCls.getMethod("clearNotification", Context.class);
                method.invoke(null, MeituPush.getContext());
            } catch (Exception e) {
                PushkitUtil.log().e("reflectClearNotification failed!", e);
            }
        }

    }

    public void init(Class cls, Bundle bundle) {
        try {
            // Needs a public static init(Bundle): invoking with a null receiver works only for
            // static methods, so anything else fails and is logged.
            Method initFunc = cls.getMethod("init", Bundle.class);
            initFunc.invoke(null, bundle);
        } catch (Exception e) {
            PushkitUtil.log().e("reflectInit failed! " + (cls == null ? "null" : cls.getClass().getSimpleName()), e);
        }
    }

    public static void reflectTurnOnPush(@NonNull Class cls) {
        // The @NonNull hint is not enforced at run time, so this check still guards null.
        if (null == cls) {
            return;
        }
        try {
            Method turnOnPush = cls.getMethod("turnOnPush", Context.class);
            turnOnPush.invoke(null, MeituPush.getContext());
        } catch (Exception e) {
            PushkitUtil.log().d("PushChannelProxy reflectTurnOnPush failed! " + cls.getClass().getSimpleName(), e);
        }
    }

    public static void reflectTurnOffPush(@NonNull Class cls) {
        if (null == cls) {
            return;
        }
        try {
            Method turnOffPush = cls.getMethod("turnOffPush", Context.class);
            // The class is passed as receiver, which a static method ignores, so this acts like
            // the null receiver in reflectTurnOnPush.
            turnOffPush.invoke(cls, MeituPush.getContext());
        } catch (Exception e) {
            PushkitUtil.log().d("PushChannelProxy reflectTurnOffPush failed! " + cls.getClass().getSimpleName(), e);
        }
    }


    public Class getPushChannelClass(int index) {
        // Valid ids lie above NONE and up to VIVO, excluding APNS. The class name is the prefix
        // plus the id, so id 3 loads "com.renvozo.library.pushkit.PushChannel3".
        if (index <= PushChannel.NONE.getPushChannelId() || index > PushChannel.VIVO.getPushChannelId() || index == PushChannel.APNS.getPushChannelId()) {
            return null;
        } else {
            // The cache is consulted only after the range check, so out-of-range ids never touch
            // clsArray.
            Class scls = clsArray.get(index);
            if (null == scls) {
                scls = loadPushChannelClass(PushkitConst.PUSH_CHANNEL_CLASSPATH_PREFIX + index);
                if (null != scls) {
                    clsArray.put(index, scls);
                }
            }
            return scls;
        }
    }
}
