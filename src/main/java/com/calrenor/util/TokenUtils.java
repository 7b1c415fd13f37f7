package com.calrenor.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrenor.account.SigningSession;
import com.calrenor.core.AppStrings;
import com.calrenor.core.interfaces.FieldListener;
import com.calrenor.sdk.activities.CommonActivity;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.common.Page;
import com.calrenor.sdk.apis.v3.settings.responses.SignatureSettingsResponse;
import com.calrenor.sdk.views.FieldViewHelper;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Collection;

import app.session.ContextApplication;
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

    /**
     * True for a 200 or 201 response. A 401 goes to the screen's handleUnauthorized (CommonActivity);
     * any other failure shows the server's message, or the generic error when there is none.
     */
    public static boolean isResponseValid(Response response, Activity activity) {
        if (response != null && (response.getStatusCode() == 200 || response.getStatusCode() == 201))
            return true;
        if (activity == null || activity.isFinishing() || activity.isDestroyed())
            return false;
        if (response != null && response.getStatusCode() == 401) {
            if (activity instanceof CommonActivity) ((CommonActivity) activity).handleUnauthorized(response);
        } else {
            DialogUtils.showInfoDialog(activity, response != null && response.getMessage() != null ? response.getMessage()
                    : activity.getString(AppStrings.genericError));
        }
        return false;
    }

    public static boolean checkResponse(Response response, Activity activity) {
        return isResponseValid(response, activity);
    }

    public static boolean isValidResponse(Response response, Activity activity) {
        return isResponseValid(response, activity);
    }

    public static boolean isSuccessful(Response response, Activity activity) {
        return isResponseValid(response, activity);
    }

    /** Makes the preferences usable from this screen on: they live in the application context. */
    public static void init(Activity activity) {
        ContextApplication.setContext(activity.getApplicationContext());
    }

    public static void initialize(Activity activity) {
        init(activity);
    }

    /** Drops the tokens of the finished remote (CSC) signing. */
    public static void clear(Activity activity) {
        SigningSession.accessToken = null;
        SigningSession.authorizationHeader = null;
        SigningSession.accountToken = null;
        SigningSession.sad = null;
        SigningSession.signingToken = null;
    }

    /** The photo's bare Base64, without a "data:image/...;base64," prefix. */
    public static String decodePhoto(String photo) {
        return photo.substring(photo.indexOf(',') + 1).trim();
    }

    public static String toSignerPhoto(String photo) {
        return decodePhoto(photo);
    }

    public static String decodeImage(String photo) {
        return decodePhoto(photo);
    }

    /** The cached image of the page (AppTempImages/image{pageIndex}.png); null while it is not there. */
    public static Bitmap getPageBitmap(Context host, int pageIndex, int page) {
        return BitmapFactory.decodeFile(new File(host.getFilesDir(), "AppTempImages/image" + pageIndex + ".png").getPath());
    }

    /** Levels joined by ", ", the form FieldSettings splits again. */
    public static String joinLevelsOfAssurance(String[] levels) {
        return levels == null ? "" : TextUtils.join(", ", levels);
    }

    public static String encodeLevels(Collection<String> levels) {
        return joinLevelsOfAssurance(levels.toArray(new String[0]));
    }

    /** "QUALIFIED_ELECTRONIC_SIGNATURE, ELECTRONIC_SEAL" shown as "Qualified Electronic Signature, Electronic Seal". */
    public static String formatLevelOfAssurance(Context context, String levels) {
        StringBuilder out = new StringBuilder(levels.toLowerCase().replace('_', ' '));
        for (int i = 0; i < out.length(); i++)
            if (i == 0 || out.charAt(i - 1) == ' ')
                out.setCharAt(i, Character.toUpperCase(out.charAt(i)));
        return out.toString();
    }

    /** The stored signature settings (see toJson); null when none are stored. */
    public static Object fromJson(String json) {
        return new Gson().fromJson(json, SignatureSettingsResponse.class);
    }

    public static Object deserialize(String json) {
        return fromJson(json);
    }

    /** The image shown, as Base64 PNG. */
    public static String getImageBase64(ImageView imageView) {
        return toBase64(((BitmapDrawable) imageView.getDrawable()).getBitmap());
    }

    /** The text view drawn as it is shown, as Base64 PNG. */
    public static String getTextImage(TextView textView) {
        Bitmap bitmap = Bitmap.createBitmap(textView.getWidth(), textView.getHeight(), Bitmap.Config.ARGB_8888);
        textView.draw(new Canvas(bitmap));
        return toBase64(bitmap);
    }

    private static String toBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** A bitmap saved in the app's internal file of that name; null when there is none. */
    public static Bitmap loadBitmap(Context context, String name) {
        try (InputStream in = context.openFileInput(name)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The point size as the PDF page takes it: the size in pixels on this screen, measured against
     * the screen width, re-measured against the page width.
     */
    public static double calculateEmbeddedSize(int size, Page page, Context context) {
        return AppUtils.dpToPx(size, context) * page.getWidth() / context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Loads the image at url into the view; without a url the view keeps its own image. */
    public static void loadLogo(ImageView imageView, String url, Activity activity) {
        if (url == null || url.isEmpty())
            return;
        new FieldViewHelper().loadImage(url, imageView, new FieldListener() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {
            }

            @Override
            public void onImageFailed() {
            }
        });
    }
}
