package cn.com.chinatelecom.account.lib.manage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 请求类的基类：后台线程池。
 */
public class AuthRequestBase {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    protected static void runInBackground(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
