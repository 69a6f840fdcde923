/*
 * Switches a non-root activity's window into and out of translucent mode by calling hidden
 * Activity methods through reflection. makeTranslucent finds Activity's nested listener interface
 * by name, builds a do-nothing dynamic proxy of it, and passes that proxy to convertToTranslucent.
 * From Lollipop on it also passes the activity's own options. restoreFromTranslucent calls
 * convertFromTranslucent. The listener class and proxy are cached in static fields shared by all
 * calls, so once a lookup succeeds it is not repeated. Every reflective failure is swallowed, so
 * where these hidden methods are absent both calls do nothing.
 */
package com.renvozo.mobile.browser.lib.common.util;

import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Build;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ActivityTranslucentUtil {
    /**
     * Nested Activity type whose simple name contains TranslucentConversionListener. It stays null
     * if no nested class matches, and the search is then retried on the next call.
     */
    private static Class translucentListenerClass;
    /**
     * Proxy implementing that listener and shared by every activity converted in the process.
     */
    private static Object translucentListener;

    public static void makeTranslucent(Activity activity) {
        //沉淀浸润的兼容处理
        if (!activity.isTaskRoot()) {//非任务栈根Activity时才处理
            try {
                if (translucentListenerClass == null) {
                    Class[] classes = Activity.class.getDeclaredClasses();//获取Activity的内部类
                    // The loop does not stop at a match, so if several nested class names contain
                    // the text, the last one wins.
                    for (Class targetClass : classes) {
                        String className = targetClass.getSimpleName();//获取内部类的类名
                        if (className.contains("TranslucentConversionListener")) {//判断是否是想要的类
                            translucentListenerClass = targetClass;//缓存
                        }
                    }
                }

                //这一步是创建translucentListener实例
                if (translucentListener == null && translucentListenerClass != null) {
                    Object localObject = Proxy.newProxyInstance(
                            translucentListenerClass.getClassLoader(),
                            new Class[]{translucentListenerClass},
                            new InvocationHandler() {
                                // Ignores every listener callback and returns null, so
                                // conversion-complete notifications have no effect.
                                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                                    return null;
                                }
                            });// 实际初始化操作:创建一个初始化Activity的translucentListener的实例
                    translucentListener = localObject; //缓存这个实例
                }


                // From Lollipop on, the two-argument signature taking ActivityOptions is looked
                // up; below it, the one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Object activityOptions = null;
                    try {
                        Method method = Activity.class.getDeclaredMethod("getActivityOptions");//getActivityOptions是Activity的隐藏方法，它的作用是能够获得这个Activity的ActivityOption
                        method.setAccessible(true);
                        // If getActivityOptions cannot be read, activityOptions stays null and
                        // null is passed as the options argument.
                        activityOptions = method.invoke(activity);//activity调用getActivityOptions
                    } catch (Exception localException) {
                    }
                    //找到对应的Activity的方法convertToTranslucent
                    Method method = Activity.class.getDeclaredMethod("convertToTranslucent",
                            translucentListenerClass,
                            ActivityOptions.class);
                    method.setAccessible(true);//设置是可访问的
                    method.invoke(activity,
                            translucentListener,
                            activityOptions);////实际执行convertToTranslucent方法
                } else {//低于5.0的版本
                    Method method = Activity.class.getDeclaredMethod("convertToTranslucent",
                            translucentListenerClass);
                    method.setAccessible(true);//设置是可访问的
                    method.invoke(activity,
                            translucentListener);////实际执行convertToTranslucent方法
                }
            } catch (Throwable localThrowable) {
            }
        }
    }

    /**
     * Undoes makeTranslucent through the hidden convertFromTranslucent. It does not use the cached
     * listener, so it works even if makeTranslucent never ran.
     */
    public static void restoreFromTranslucent(Activity activity) {
        if (!activity.isTaskRoot()) {//非任务栈根Activity时才处理
            try {
                Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");//获取convertFromTranslucent
                method.setAccessible(true);//设置是可访问的
                method.invoke(activity);////实际执行convertFromTranslucent方法
            } catch (Throwable localThrowable) {
            }
        }
    }
}
