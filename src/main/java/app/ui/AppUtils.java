/*
 * Static helpers for screens: text formatting and masking, pixel conversion, keyboard and window
 * handling, network and expiry checks, icon tinting, and a version number taken from the server's
 * about response in Prefs. The methods share no state.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import app.session.Prefs;

import com.fenmevex.sdk.apis.ras.global.responses.AboutResponse;

import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public class AppUtils {

  private static final AtomicInteger seq = new AtomicInteger(1);

  /**
   * For example, SignDocumentTask becomes Sign Document Task, then Sign Document with a trailing
   * space once Task is removed.
   */
  public static String toDisplayName(String theAction) {
    String display = AppUtils.splitCamelCase(theAction);
    return display.replace("Task", "");
  }

  /**
   * Inserts a space at three kinds of boundary: before the last capital of a capital run that is
   * followed by a lowercase letter (HTMLParser gives HTML Parser), before any capital that follows
   * a non-capital, and between a letter and a following non-letter (Task1 gives Task 1).
   */
  public static String splitCamelCase(String s) {
    return s.replaceAll(
        String.format("%s|%s|%s",
            "(?<=[A-Z])(?=[A-Z][a-z])",
            "(?<=[^A-Z])(?=[A-Z])",
            "(?<=[A-Za-z])(?=[^A-Za-z])"
        ), " ");
  }

  public static float dpToPx(float dp, Context context) {
    // DENSITY_DEFAULT is 160 dpi, so 10 dp on a 480 dpi screen gives 10 * 3 = 30 px.
    float px = dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    return px;
  }

  public static String getDeviceName() {
    String manufacturer = Build.MANUFACTURER;
    String model = Build.MODEL;
    // Avoids repeating the maker when the model string already begins with it.
    if (model.startsWith(manufacturer)) {
      return model;
    } else {
      return manufacturer + " " + model;
    }
  }

  /**
   * Keeps the first two characters of the local part, turns the rest into asterisks and strips
   * separators such as dots. For example, local part ab.cd becomes ab** before the @ and the
   * domain. When the local part has two or more characters, the address must contain an @.
   */
  public static String maskEmail(String email) {
    if (email != null) {
      String[] split = email.split("@");
      String maskedEmail;

      if (split[0].length() >= 2) {
        String s;
        s = split[0].substring(0, 2) + split[0].substring(2, split[0].length()).replaceAll("\\w", "*").replaceAll("[-+.^:,]", "");
        maskedEmail = s + "@" + split[1];
      } else {
        maskedEmail = email;
      }

      return maskedEmail;
    } else {
      return " ";
    }
  }

  /**
   * Masks every digit and plus sign except the last two characters, so +12345 becomes ****45. The
   * input must have at least two characters.
   */
  public static String maskPhone(String phone) {
    if (phone != null) {
      String last2Digits = phone.substring(phone.length() - 2);
      phone = phone.substring(0, phone.length() - 2);
      phone = phone.replaceAll("\\d", "*").replaceAll("\\+", "*");
      phone = phone + last2Digits;
    } else {
      phone = " ";
    }

    return phone;
  }

  /**
   * Takes at most the first two digits of the server version with dots removed, so 1.2.3 gives 123
   * and then 12. A missing about response or a null, empty or non-numeric version leaves the
   * default 62.
   */
  public static long getAppVersionCode() {
    long version = 62;
    AboutResponse serverAbout = Prefs.getServerAbout();
    try {
      String versionName = serverAbout.getVersion();

      if (versionName != null && !versionName.isEmpty()) {
        versionName = versionName.replace(".", "");

        if (versionName.length() > 2) {
          versionName = versionName.substring(0, 2);
        }
      }

      version = Long.parseLong(versionName);
    } catch (Exception ignored) {

    }

    return version;
  }

  public static void hideKeyboard(Activity activity) {
    View view = activity.getCurrentFocus();
    if (view != null) {
      InputMethodManager imm = (InputMethodManager) activity.getSystemService(
          Activity.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }

  /**
   * Hides the keyboard directly only when an EditText with a window token has focus. Otherwise it
   * sets the window's soft input mode to always hidden, and it swallows any exception.
   */
  public static void hideKeyboardOrAdjust(Activity activity) {
    try {
      InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
      View currentFocus = activity.getCurrentFocus();

      if (currentFocus == null) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
      } else {
        if (currentFocus.getWindowToken() != null && EditText.class.isAssignableFrom(currentFocus.getClass())) {
          imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        } else {
          activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
      }
    } catch (Exception ignored) {

    }
  }

  public static boolean isExpired(long expiresAt) {
    // Zero is treated as already expired. Any other value is epoch milliseconds compared with the
    // current time.
    if (expiresAt == 0) {
      return true;
    } else {
      Date expiry = new Date();
      expiry.setTime(expiresAt);
      return expiry.before(new Date());
    }
  }

  public static boolean containsHtml(String data) {
    if (data != null) {
      // DOTALL lets the match span newlines. Any < followed by at least one non-> character and
      // then > counts, so a <b> c matches, while a < b and <> do not.
      Pattern htmlPattern = Pattern.compile(".*\\<[^>]+>.*", Pattern.DOTALL);
      return htmlPattern.matcher(data).matches();
    } else {
      return false;
    }
  }

  public static boolean isNetworkAvailable(Activity activity) {
    ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    // Treats a network that is still connecting as available.
    return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
  }

  public static void tintBackground(ImageView imageView, int tintColor, Context context) {
    // SRC_ATOP paints the colour only over the opaque pixels of the background drawable.
    PorterDuffColorFilter filter = new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
    imageView.getBackground().setColorFilter(filter);
  }

  public static void toggleKeyboard(Activity activity) {
    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
    imm.toggleSoftInput(2, 0);
  }
}
