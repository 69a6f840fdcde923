/*
 * Creates Dsp instances by reflection from a fully qualified class name, using the class's
 * no-argument constructor. Instances come only from create(), and each buildDsp call makes a new
 * object, with nothing cached.
 */
package com.renvozo.business.ads.core.dsp.factory;

import android.text.TextUtils;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.dsp.Dsp;

/**
 * 通过反射按全类名创建Dsp
 */
public final class DspFactoryImpl implements DspFactory {

    private static final String TAG = "DspFactoryImpl";
    private static final boolean DEBUG = LogUtils.enabled;


    private DspFactoryImpl() {
    }

    public static DspFactoryImpl create() {
        return new DspFactoryImpl();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Dsp> T buildDsp(final String name) {
        if (DEBUG) {
            LogUtils.info(TAG, "buildDsp className : " + name);
        }

        if (TextUtils.isEmpty(name)) {
            throw new RuntimeException("Dsp name is empty!");
        }

        //判断是否是全包名+dsp名称
        if (!name.contains(".")) {
            throw new RuntimeException("Please fill in the full package name + dsp name!");
        }

        // Any lookup or instantiation failure is logged and yields null. This covers a missing
        // class, no usable no-argument constructor, or a class that is not a Dsp.
        Dsp dsp = null;
        try {
            Class classDsp = Class.forName(name);
            dsp = (Dsp) classDsp.newInstance();
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.debug(TAG, "buildDsp() called with: Exception " + " className = [" + name + "] Exception = " + e.toString());
            }
        }
        return (T) dsp;
    }
}
