package de.norrolio.nfclib.Helpers;

import android.util.Log;

/**
 * This class provides a short debug log that names the calling class and method by itself.
 */
public class xLog
{
    /** Position of the caller of d() in the stack trace: getStackTrace, log, d, caller. */
    private static final int CALLER_DEPTH = 3;

    /************************************
     * PUBLIC METHODS
     ************************************/

    /**
     * Logs the name of the calling method, tagged with the simple name of the calling class.
     */
    public static void d()
    {
        log(null);
    }

    /**
     * Logs the name of the calling method followed by a message, tagged with the simple name of the calling class.
     * 
     * @param message
     *            the message
     */
    public static void d(final String message)
    {
        log(message);
    }

    /************************************
     * PRIVATE METHODS
     ************************************/

    /**
     * Finds the caller of d() in the current thread's stack trace and writes the log line.
     * 
     * @param message
     *            the message, null for the method name only
     */
    private static void log(final String message)
    {
        final StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        String tag = "xLog";
        String text = "";

        // The depth holds only while d() calls log() directly; another wrapper level would shift
        // the caller. On a shorter stack the tag stays "xLog" and the text is empty.
        if (stack.length > CALLER_DEPTH)
        {
            final StackTraceElement caller = stack[CALLER_DEPTH];
            // For a nested class the tag keeps the Outer$Inner form, since only the part up to the
            // last dot is cut.
            final String className = caller.getClassName();
            // simple name: everything after the package
            tag = className.substring(className.lastIndexOf('.') + 1);
            text = caller.getMethodName();
        }

        // With no caller found and a message given, the text starts with ": ".
        if (message != null)
        {
            text += ": " + message;
        }

        Log.d(tag, text);
    }
}
