package com.calrenor.util;

import android.app.Activity;
import android.content.Context;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;

import java.io.File;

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

    /**
     * A length measured against "from" re-measured against "to", e.g. a field's x on the PDF page
     * to pixels of the page bitmap.
     */
    public static int scale(double value, double from, double to) {
        return (int) (value * to / from);
    }

    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }

    public static void ensureDirectory(File directory) {
        if (!directory.exists())
            directory.mkdirs();
    }

    public static void showKeyboard(Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(activity.getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Activity activity) {
        hideKeyboard(activity, activity.getCurrentFocus());
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null)
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
