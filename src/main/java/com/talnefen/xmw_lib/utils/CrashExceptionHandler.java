/*
 * Singleton crash hook: initCrashHandler stores the application context and remembers the current
 * default handler. uncaughtException then writes the stack trace through LogCollectionProcess
 * before passing the crash on.
 */
package com.talnefen.xmw_lib.utils;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes an uncaught exception into the urgent error log, then hands it to the handler that was
 * in place before.
 */
public class CrashExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static CrashExceptionHandler instance;
    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static synchronized CrashExceptionHandler getInstance() {
        if (instance == null) {
            instance = new CrashExceptionHandler();
        }
        return instance;
    }

    public void initCrashHandler(Context context) {
        // The application context is kept so that the singleton never holds on to an activity.
        this.context = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping itself stops a second init from saving this handler as its own successor, which
        // would call itself endlessly on a crash.
        if (current != this) {
            defaultHandler = current;
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            StringWriter trace = new StringWriter();
            ex.printStackTrace(new PrintWriter(trace));
            LogCollectionProcess.getInstance().collectLog(context, LogCollectionProcess.SYSTEM_EXCEPTION,
                    LogCollectionProcess.EXCEPTION_DES[0], trace.toString(), "urgency_log_exception",
                    "log_content", LogCollectionProcess.CODE_401);
        } catch (Exception e) {
            // A failure while logging is printed and swallowed, so the crash still reaches the
            // earlier handler.
            e.printStackTrace();
        }
        // With no earlier handler, the exception goes no further.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
