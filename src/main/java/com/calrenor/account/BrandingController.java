/*
 * Holds the branding colour strings from a branding response in static fields and turns them into
 * colour ints for views, falling back to theme colours when a string is absent or unreadable. It
 * also launches the contact list and package preparer screens and the background tasks that load
 * the profile and workflow details. applyBranding copies each colour level into a static field,
 * and the static getters read those fields through the static activity set by the constructor, so
 * one instance must exist before any getter runs. loadWorkflowDetails writes the language
 * preference, loads the profile, then fetches workflow details. It re-authenticates first whenever
 * the stored expiry counts as expired, and a 401 on that login finishes the activity.
 */
package com.calrenor.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;

import androidx.core.content.ContextCompat;

import com.calrenor.account.AppPreferences;
import com.calrenor.core.AppStrings;
import com.calrenor.core.ThemeColors;
import com.calrenor.util.TokenUtils;
import com.calrenor.sdk.activities.ContactList;
import com.calrenor.sdk.activities.PackagePreparer;
import com.calrenor.sdk.apis.authentication.responses.AuthenticationResponse;
import com.calrenor.sdk.apis.v3.account.Profile;
import com.calrenor.sdk.apis.v3.branding.BrandingResponse;
import com.calrenor.sdk.apis.v3.recipients.GetWorkflowDetails;
import com.calrenor.sdk.asynctasks.v3.account.ProfileTask;
import com.calrenor.sdk.asynctasks.v3.recipients.GetWorkflowDetailsTask;

import java.util.HashMap;
import java.util.Locale;

/**
 * All colour fields and the activity are static, so every instance shares them: the latest
 * constructor or setter call decides what every static getter returns.
 */
public class BrandingController {

    /**
     * Level strings go to Color.parseColor unchanged, so they need a form it accepts such as
     * #RRGGBB or #AARRGGBB; for example #1A73E8 becomes 0xFF1A73E8, with alpha filled in as fully
     * opaque.
     */
    public static String colorOne;

    public static String colorTwo;

    public static String colorThree;

    public static String colorFour;

    public static String colorFive;

    public static String colorSix;

    public static String colorSeven;

    public static String colorEight;

    public static String colorNine;

    public static String colorTen;

    public static String colorEleven;

    public static String colorTwelve;

    public static String colorThirteen;

    /**
     * Static, so the getters use whichever activity the latest constructor stored; until a
     * constructor runs it is null and ContextCompat.getColor in any getter fails.
     */
    private static Activity activity;

    /**
     * Set only through setLanguage and read only by applyLanguage; it stays null if setLanguage is
     * never called.
     */
    private String language;

    public BrandingController(Activity _activity) {
        activity = _activity;
    }

    /**
     * Only a non-null response with status 401 has an effect; any other failure leaves the
     * activity open and nothing is reported from here.
     */
    private void handleUnauthorized(AuthenticationResponse response) {
        if (response != null) {
            if (response.getStatusCode() == 401) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("ACCESS_TOKEN_EXPIRED",
                                      activity.getString(AppStrings.access_token_expired));
                // The result code is RESULT_OK even on expiry, so the calling activity has to
                // detect expiry from the ACCESS_TOKEN_EXPIRED extra, which carries the localized
                // message.
                activity.setResult(Activity.RESULT_OK, resultIntent);
                activity.finish();
            }
        }
    }

    // Each color getter falls back to the theme default when the branding value is missing or invalid.
    public static int getColorEight() {

        // The theme colour is read first so it is what gets returned whenever the string is null,
        // empty or rejected by parseColor.
        int colorId = ContextCompat.getColor(activity, ThemeColors.level_eight);

        try {
            if (BrandingController.colorEight != null && !BrandingController.colorEight.isEmpty()) {
                // Color.parseColor throws IllegalArgumentException for text such as "#12345" or an
                // unknown colour name; the catch swallows it and the theme colour from above is
                // kept.
                colorId = Color.parseColor(BrandingController.colorEight);
            }
        } catch (Exception ignored) {

        }

        return colorId;

    }

    public static int getColorFive() {

        int colorId = ContextCompat.getColor(activity, ThemeColors.level_five);

        try {
            if (BrandingController.colorFive != null && !BrandingController.colorFive.isEmpty()) {
                colorId = Color.parseColor(BrandingController.colorFive);
            }
        } catch (Exception ignored) {

        }

        return colorId;

    }

    public static int getColorNine() {

        int colorId = ContextCompat.getColor(activity, ThemeColors.level_nine);
        try {
            if (BrandingController.colorNine != null && !BrandingController.colorNine.isEmpty()) {
                colorId = Color.parseColor(BrandingController.colorNine);
            }
        } catch (Exception ignored) {

        }

        return colorId;

    }

    /** Dialog titles take the primary branding colour. */
    public static int getTitleColor() {
        return getColorOne();
    }

    /**
     * getTitleColor delegates here, so level one also sets the colour of dialog titles.
     */
    public static int getColorOne() {

        int colorId = ContextCompat.getColor(activity, ThemeColors.level_one);
        try {
            if (BrandingController.colorOne != null && !BrandingController.colorOne.isEmpty()) {
                colorId = Color.parseColor(BrandingController.colorOne);
            }
        } catch (Exception ignored) {

        }

        return colorId;

    }

    public static int getColorSeven() {

        int colorId = ContextCompat.getColor(activity, ThemeColors.level_seven);

        try {
            if (BrandingController.colorSeven != null && !BrandingController.colorSeven.isEmpty()) {
                colorId = Color.parseColor(BrandingController.colorSeven);
            }
        } catch (Exception ignored) {

        }

        return colorId;

    }

    public static int getColorThirteen() {

        int colorId = ContextCompat.getColor(activity, ThemeColors.level_thirteen);

        try {
            if (BrandingController.colorThirteen != null && !BrandingController.colorThirteen.isEmpty()) {
                colorId = Color.parseColor(BrandingController.colorThirteen);
            }
        } catch (Exception ignored) {

        }

        return colorId;

    }

    public static int getColorThree() {

        int colorId = ContextCompat.getColor(activity, ThemeColors.level_three);

        try {
            if (BrandingController.colorThree != null && !BrandingController.colorThree.isEmpty()) {
                colorId = Color.parseColor(BrandingController.colorThree);
            }
        } catch (Exception ignored) {

        }

        return colorId;

    }

    public static int getColorTwelve() {

        int colorId = ContextCompat.getColor(activity, ThemeColors.level_twelve);
        try {
            if (BrandingController.colorTwelve != null && !BrandingController.colorTwelve.isEmpty()) {
                colorId = Color.parseColor(BrandingController.colorTwelve);
            }
        } catch (Exception ignored) {

        }

        return colorId;

    }

    public static int getColorTwo() {

        int colorId = ContextCompat.getColor(activity, ThemeColors.level_two);

        try {
            if (BrandingController.colorTwo != null && !BrandingController.colorTwo.isEmpty()) {
                colorId = Color.parseColor(BrandingController.colorTwo);
            }
        } catch (Exception ignored) {

        }

        return colorId;

    }

    /**
     * TokenUtils is initialised with the activity before the preference writes; the value left
     * under "language" is the one from getLocaleTag, which is null for device languages missing
     * from its map.
     */
    private void applyLanguage() {
        TokenUtils.init(activity);
        AppPreferences.put("language", language);
        AppPreferences.put("language", getLocaleTag());
    }

    private void refreshProfile() {

        // expires_in reads as 0 when it was never stored; the expiry test picks between refreshing
        // the login first and loading the profile at once.
        if (TokenUtils.isTokenExpired(AppPreferences.getLong("expires_in", 0L))) {

            LoginManager.getInstance().startLoginWithUser(activity, "refresh_token");

            LoginManager.getInstance().authenticate(new LoginManager.LoginCallback() {
                @Override
                public void onFailure(AuthenticationResponse response) {
                    handleUnauthorized(response);
                }

                @Override
                public void onSuccess(AuthenticationResponse response) {
                    // On the expired path the profile task only starts from onSuccess, after the
                    // refresh login has reported success.
                    ProfileTask task = new ProfileTask(activity);
                    task.execute(new Profile());
                }
            });

        } else {
            ProfileTask task = new ProfileTask(activity);
            task.execute(new Profile());
        }

    }

    public void setColorTen(String colorTen) {
        BrandingController.colorTen = colorTen;
    }

    public void setColorThirteen(String colorThirteen) {
        BrandingController.colorThirteen = colorThirteen;
    }

    public void setColorThree(String colorThree) {
        BrandingController.colorThree = colorThree;
    }

    public void setColorTwelve(String colorTwelve) {
        BrandingController.colorTwelve = colorTwelve;
    }

    public void setColorTwo(String colorTwo) {
        BrandingController.colorTwo = colorTwo;
    }

    /**
     * The result comes back to the host activity's onActivityResult with request code 0, which the
     * host must keep distinct from 12 used by openPackagePreparer.
     */
    public void openContactList(boolean delegateSigning) {
        Intent intent = new Intent(activity, ContactList.class);
        intent.putExtra("delegate_signing", delegateSigning);
        activity.startActivityForResult(intent, 0);
    }

    public void openPackagePreparer() {
        // reset runs before the intent is built, so the preparer opens with the shared
        // PackageCreator already reset rather than holding whatever an earlier flow left in it.
        PackageCreator.getInstance(activity).reset();
        Intent intent = new Intent(activity, PackagePreparer.class);
        activity.startActivityForResult(intent, 12);
    }

    // Maps the device language to a full locale tag; null for unsupported languages.
    public String getLocaleTag() {
        // Built fresh on each call; keys are two-letter codes from Locale.getLanguage, so a device
        // locale de_AT gives "de" and returns "de-DE", while Italian gives "it", has no entry and
        // returns null.
        HashMap<String, String> languagesMap = new HashMap<>();
        languagesMap.put("ar", "ar-AE");
        languagesMap.put("de", "de-DE");
        languagesMap.put("el", "el-GR");
        languagesMap.put("en", "en-US");
        languagesMap.put("es", "es-ES");
        languagesMap.put("fr", "fr-FR");
        languagesMap.put("hi", "hi-IN");
        languagesMap.put("id", "id-ID");
        languagesMap.put("ja", "ja-JP");
        languagesMap.put("lv", "lv-LV");
        languagesMap.put("nb", "nb-NO");
        languagesMap.put("nl", "nl-NL");
        languagesMap.put("pt", "pt-Pt");
        languagesMap.put("ro", "ro-RO");
        languagesMap.put("ru", "ru-RU");
        languagesMap.put("sr", "sr-CR");
        languagesMap.put("th", "th-TH");
        languagesMap.put("tr", "tr-TR");
        languagesMap.put("vi", "vi-VN");
        languagesMap.put("zh", "zh-CN");

        return languagesMap.get(Locale.getDefault().getLanguage());

    }

    /**
     * Steps run in this order: the language preference is written, the profile load is started,
     * and then the workflow fetch is started, each fetch waiting for a refresh login only when the
     * stored expiry counts as expired.
     */
    public void loadWorkflowDetails(final String workflowId) {

        applyLanguage();

        refreshProfile();

        if (TokenUtils.isTokenExpired(AppPreferences.getLong("expires_in", 0L))) {

            LoginManager.getInstance().startLoginWithUser(activity, "refresh_token");

            LoginManager.getInstance().authenticate(new LoginManager.LoginCallback() {
                @Override
                public void onFailure(AuthenticationResponse response) {
                    handleUnauthorized(response);
                }

                @Override
                public void onSuccess(AuthenticationResponse response) {
                    GetWorkflowDetails workflowDetails = new GetWorkflowDetails(workflowId);

                    GetWorkflowDetailsTask workflowDetailsTask = new GetWorkflowDetailsTask(activity);
                    workflowDetailsTask.setDialogShow(true);
                    // executeOnExecutor with THREAD_POOL_EXECUTOR lets this task run in parallel
                    // instead of queueing behind tasks started with plain execute, which share one
                    // serial executor.
                    workflowDetailsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, workflowDetails);
                }
            });

        } else {

            GetWorkflowDetails workflowDetails = new GetWorkflowDetails(workflowId);

            GetWorkflowDetailsTask workflowDetailsTask = new GetWorkflowDetailsTask(activity);
            workflowDetailsTask.setDialogShow(true);
            workflowDetailsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, workflowDetails);

        }

    }

    /**
     * response and its getColors() must be non-null or the first line throws; null level values
     * are stored as they are and make the matching getter fall back to the theme colour. Each
     * level N goes to colorN, for example getLevelEight() to colorEight, which getColorEight
     * reads.
     */
    public void applyBranding(BrandingResponse response) {

        setColorOne(response.getColors().getLevelOne());
        setColorTwo(response.getColors().getLevelTwo());
        setColorThree(response.getColors().getLevelThree());
        setColorFour(response.getColors().getLevelFour());
        setColorFive(response.getColors().getLevelFive());
        setColorSix(response.getColors().getLevelSix());
        setColorSeven(response.getColors().getLevelSeven());
        setColorEight(response.getColors().getLevelEight());
        setColorNine(response.getColors().getLevelNine());
        setColorTen(response.getColors().getLevelTen());
        setColorEleven(response.getColors().getLevelEleven());
        setColorTwelve(response.getColors().getLevelTwelve());
        setColorThirteen(response.getColors().getLevelThirteen());

    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setColorEight(String colorEight) {
        BrandingController.colorEight = colorEight;
    }

    public void setColorEleven(String colorEleven) {
        BrandingController.colorEleven = colorEleven;
    }

    public void setColorFive(String colorFive) {
        BrandingController.colorFive = colorFive;
    }

    public void setColorFour(String colorFour) {
        BrandingController.colorFour = colorFour;
    }

    public void setColorNine(String colorNine) {
        BrandingController.colorNine = colorNine;
    }

    /**
     * Changing level one also changes what getTitleColor returns, since it delegates to
     * getColorOne.
     */
    public void setColorOne(String colorOne) {
        BrandingController.colorOne = colorOne;
    }

    public void setColorSeven(String colorSeven) {
        BrandingController.colorSeven = colorSeven;
    }

    public void setColorSix(String colorSix) {
        BrandingController.colorSix = colorSix;
    }
}
