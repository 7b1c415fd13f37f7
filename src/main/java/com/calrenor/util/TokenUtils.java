package com.calrenor.util;

import android.app.Activity;
import android.content.Context;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.google.gson.Gson;

import java.io.File;

import app.ui.AppUtils;

/**
 * Helpers of the calrenor screens and tasks; those app.ui.AppUtils has already are passed to it.
 */
public class TokenUtils {

    /**
     * A task's class name without its "Task" ending, e.g. "ProfileTask" gives "Profile".
     */
    public static String formatLogTag(String className) {
        return className.endsWith("Task") ? className.substring(0, className.length() - 4) : className;
    }

    public static boolean isTokenExpired(long expiresAt) {
        return AppUtils.isExpired(expiresAt);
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

    public static String maskMobileNumber(String mobileNumber) {
        return AppUtils.maskPhone(mobileNumber);
    }

    public static void tintView(ImageView imageView, int color, Context context) {
        AppUtils.tintBackground(imageView, color, context);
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
        AppUtils.hideKeyboard(activity);
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null)
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
