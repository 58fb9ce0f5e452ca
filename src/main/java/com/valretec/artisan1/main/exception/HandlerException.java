/*
 * Process-wide crash handler built as an eager singleton. init installs it as the default
 * uncaught-exception handler and remembers the previous handler. Each uncaught exception is then
 * logged with its thread name and passed on to that earlier handler.
 */
package com.valretec.artisan1.main.exception;

import android.content.Context;
import android.util.Log;

/**
 * 全局崩溃处理：记录未捕获的异常，再交给系统原来的处理器。
 */
public class HandlerException implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "HandlerException";
    private static HandlerException instance = new HandlerException();
    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private HandlerException() {
    }

    public static HandlerException getInstance() {
        return instance;
    }

    /**
     * Calling this again updates the context but keeps the handler captured the first time,
     * because of the check below.
     */
    public void init(Context context) {
        mContext = context;
        // 已经装过时不再取自己当原处理器
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "程序崩溃，线程：" + thread.getName(), ex);
        // If no handler was installed before init, the exception is only logged and nothing
        // further runs.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
