/*
 * Static logging helpers whose level methods each walk a message in 1000-character pieces. The
 * short alias methods forward to those level methods. error and printStackTrace take no message
 * and go to logCaller, which builds a tag from "TV-" plus the name of the class that called into
 * Log, found by scanning the current thread's stack. No state is kept between calls.
 */
package com.misalin.util;

public class Log {

    public static void logVerbose(String logString) {
            // Each pass peels 1000 characters off the front until 1000 or fewer remain; for
            // example, 2500 characters take two passes and leave 500, while null or short input
            // skips the loop.
            while(logString != null && logString.length() > 1000) {
                String substring = logString.substring(0, 1000);
                logString = logString.substring(1000);
            }
    }

    public static void logDebug(String logString) {
        while(logString != null && logString.length() > 1000) {
            String substring = logString.substring(0, 1000);
            logString = logString.substring(1000);
        }
    }

    public static void logInfo(String logString) {
        while(logString != null && logString.length() > 1000) {
            String substring = logString.substring(0, 1000);
            logString = logString.substring(1000);
        }
    }

    public static void logWarning(String logString) {
        while(logString != null && logString.length() > 1000) {
            String substring = logString.substring(0, 1000);
            logString = logString.substring(1000);
        }
    }

    public static void logError(String logString) {
        while(logString != null && logString.length() > 1000) {
            String substring = logString.substring(0, 1000);
            logString = logString.substring(1000);
        }
    }

	// the names the callers use
	public static void verbose(String logString) {
		logVerbose(logString);
	}

	public static void trace(String logString) {
		logVerbose(logString);
	}

	public static void d(String logString) {
		logDebug(logString);
	}

	public static void debug(String logString) {
		logDebug(logString);
	}

	public static void info(String logString) {
		logInfo(logString);
	}

	public static void warn(String logString) {
		logWarning(logString);
	}

	public static void e(String logString) {
		logError(logString);
	}

	/**
	 * Takes no message, so only the caller's class name is gathered.
	 */
	public static void error() {
		logCaller();
	}

	public static void printStackTrace() {
		logCaller();
	}

	/** Returns the stack trace of the given throwable as a string. */
    public static String stackTraceString(Throwable e){
        return android.util.Log.getStackTraceString(e);
    }

	/**
	 * Builds a tag from the calling class name, cut to 23 characters.
	 */
	public static void logCaller() {
        String callerClassName = "TV-" + getCallerClassName();
        // The result of substring is not assigned, so callerClassName keeps its full length.
        callerClassName.substring(0, 23);
	}

	/**
	 * Returns the name of the first class on the current stack that is
	 * neither this class nor java.lang.Thread, or null if there is none.
	 */
	private static String getCallerClassName() {
		final StackTraceElement stackTraceCallersNeighbor[] = Thread.currentThread().getStackTrace();
		// Starts at index 1, so the frame at index 0 is never considered.
		for (int i = 1; i < stackTraceCallersNeighbor.length; i++) {
			if (stackTraceCallersNeighbor[i].getClassName().equals(Log.class.getName())) { continue; }
			// indexOf equal to 0 means the class name starts with java.lang.Thread.
			if (stackTraceCallersNeighbor[i].getClassName().indexOf("java.lang.Thread") == 0) { continue; }
			return stackTraceCallersNeighbor[i].getClassName();
		}
		// Reached only when every frame after index 0 belongs to Log or a Thread class.
		return null;
	}
}
