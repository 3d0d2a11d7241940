/*
 * Writes debug, error, warning and info lines to the Android log only while print is set through
 * setEnabled. Each call captures the stack, records the calling method, file and line in static
 * fields, and prefixes the message with them. The log tag is "NRData ====> " followed by the
 * source file.
 */
package com.payment.data;

import android.util.Log;

public final class NrLogger {

    /**
     * Off by default, so nothing is logged until setEnabled(true).
     */
    public static boolean print = false;
    /**
     * The caller location is held in shared static fields and is overwritten just before each
     * message is built; the log methods hold the class lock, so calls on other threads wait.
     */
    public static String methodName;
    public static int lineNumber;
    public static String sourceFile;

    public static String createLog(String log) {
        StringBuilder buffer = new StringBuilder();
        buffer.append(methodName);
        buffer.append(":  (").append(sourceFile).append(":").append(lineNumber).append(")  ");
        buffer.append(log);
        return buffer.toString();
    }

    public static synchronized void logDebug(String msg) {
        if (!isDebug()) {
            return;
        }
        // Created after the check, so disabled logging skips the stack capture.
        StackTraceElement[] trace = new Throwable().getStackTrace();
        getMethodNames(trace);
        Log.d("NRData ====> " + sourceFile, createLog(msg));
    }

    public static synchronized void logError(String msg) {
        if (!isDebug()) {
            return;
        }
        StackTraceElement[] trace = new Throwable().getStackTrace();
        getMethodNames(trace);
        Log.e("NRData ====> " + sourceFile, createLog(msg));
    }

    public static synchronized void logWarn(String msg) {
        if (!isDebug()) {
            return;
        }
        StackTraceElement[] trace = new Throwable().getStackTrace();
        getMethodNames(trace);
        Log.w("NRData ====> " + sourceFile, createLog(msg));
    }

    public static synchronized void logInfo(String msg) {
        if (!isDebug()) {
            return;
        }
        StackTraceElement[] trace = new Throwable().getStackTrace();
        getMethodNames(trace);
        Log.i("NRData ====> " + sourceFile, createLog(msg));
    }

    public static void getMethodNames(StackTraceElement[] stackTraceElements) {
        // Index 0 is the log method itself and index 1 its caller, so this must be called directly
        // from a method like logDebug. A logDebug call from onSuccess records onSuccess, its file
        // and its line.
        StackTraceElement thisMethodStack = stackTraceElements[1];
        sourceFile = thisMethodStack.getFileName();
        methodName = thisMethodStack.getMethodName();
        lineNumber = thisMethodStack.getLineNumber();
    }

    private static boolean isDebug() {
        return print;
    }

    /**
     * 设置logger日志状态(Set logger log status)
     */
    public static void setEnabled(boolean isOpen) {
        print = isOpen;
    }
}
