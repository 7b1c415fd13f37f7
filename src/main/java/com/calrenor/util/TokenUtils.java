package com.calrenor.util;

/**
 * Helpers around tokens and tasks.
 */
public class TokenUtils {

    /**
     * A task's class name without its "Task" ending, e.g. "ProfileTask" gives "Profile".
     */
    public static String formatLogTag(String className) {
        return className.endsWith("Task") ? className.substring(0, className.length() - 4) : className;
    }

    /**
     * True once the stored expiry time (epoch milliseconds) has been reached.
     */
    public static boolean isTokenExpired(long expiresAt) {
        return System.currentTimeMillis() >= expiresAt;
    }

    public static boolean isExpired(long expiresAt) {
        return isTokenExpired(expiresAt);
    }
}
