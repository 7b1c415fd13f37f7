/*
 * Static helpers that parse and reformat date strings with English-locale SimpleDateFormat, and
 * load per-language JSON assets. Several methods rewrite the letters 'm', 'M' and 't' in caller
 * patterns before handing them to SimpleDateFormat. Most methods fail softly, returning the input
 * unchanged, an empty string or null instead of throwing.
 */
package com.calrenor.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;

import org.json.JSONObject;

public class DateUtils {
    public static String formatIsoDateTime(String isoFormat) {
        // DateFormat.parse(String) ignores trailing text, so the first pattern also accepts input
        // with milliseconds and the second is tried only when the first throws; if neither parses,
        // the input is returned unchanged.
        String[] dateFormats = new String[]{"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss.SSS"};
        for (int i = 0; i <= 1; i++) {
            String dateFormat = dateFormats[i];
            SimpleDateFormat localFormat = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
            try {
                Date localDate = localFormat.parse(isoFormat);
                SimpleDateFormat historyFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                return historyFormat.format(localDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return isoFormat;
    }

    // Converts a "date:time" pattern: 'm' becomes month in the date part, 'M' becomes minute and 't' becomes am/pm in the time part
    public static String convertTimePattern(String dateTimePattern) {
        // Only the first two colon-separated tokens are used, and empty tokens are skipped, so
        // "dd-mm-yyyy:hh.MM t" gives "dd-MM-yyyy:hh.mm a" while anything after a second colon is
        // dropped.
        StringTokenizer dateTimeTokenizer = new StringTokenizer(dateTimePattern, ":");
        String datePattern = dateTimeTokenizer.hasMoreTokens() ? dateTimeTokenizer.nextToken() : "";
        String timePattern = dateTimeTokenizer.hasMoreTokens() ? dateTimeTokenizer.nextToken() : "";
        return datePattern.replace('m', 'M') + ":" + timePattern.replace('M', 'm').replaceAll("t", "a");
    }

    public static String getTimezoneValue(String timezoneKey, Context context) {
        String timezoneValue = null;
        try {
            // Always reads the en-US table, matches keys without regard to case and keeps the last
            // match; returns null when nothing matches or the asset is empty or not valid JSON.
            JSONObject jsonObject = new JSONObject(readLocalizedAsset("TIMEZONE", "en-US", context));
            Iterator<String> jsonKeys = jsonObject.keys();
            while (jsonKeys.hasNext()) {
                String key = jsonKeys.next();
                if (key.equalsIgnoreCase(timezoneKey)) {
                    timezoneValue = jsonObject.getString(key);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return timezoneValue;
    }

    public static String readLocalizedAsset(String name, String language, Context context) {
        try {
            // Tries name/language.json, then name/en-US.json, and returns an empty string when
            // both fail. Bytes are decoded with the platform default charset.
            InputStream buffer = context.getAssets().open(name + "/" + language + ".json");
            int size = buffer.available();
            byte[] data = new byte[size];
            buffer.read(data);
            buffer.close();
            return new String(data);
        } catch (IOException ex) {
            try {
                InputStream buffer = context.getAssets().open(name + "/" + "en-US" + ".json");
                int size = buffer.available();
                byte[] data = new byte[size];
                buffer.read(data);
                buffer.close();
                return new String(data);
            } catch (IOException ex2) {
                ex2.printStackTrace();
            }
        }
        return "";
    }

    public static String formatCurrentDate(String dateTimeFormat) {
        // Only 'm' is rewritten, to the month letter, before the current time is formatted in the
        // default time zone.
        dateTimeFormat = dateTimeFormat.replace('m', 'M');
        Calendar dateTime = Calendar.getInstance(Locale.ENGLISH);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateTimeFormat, Locale.ENGLISH);
        return simpleDateFormat.format(new Date());
    }

    public static String reformatDate(String inputDate, String outputDateFormat, String inputDateFormat) {
        try {
            // Only the output pattern gets the 'm' to 'M' rewrite, so the input pattern must
            // already use Java letters; any failure, including an invalid pattern, returns
            // inputDate.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(outputDateFormat.replace('m', 'M'), Locale.ENGLISH);

            String rawDate = inputDate;
            SimpleDateFormat sdf = new SimpleDateFormat(inputDateFormat, Locale.ENGLISH);

            Date date = sdf.parse(rawDate);
            String formattedDate = simpleDateFormat.format(date);
            return formattedDate;
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception dateException) {
            dateException.printStackTrace();
        }
        return inputDate;
    }

    public static Date parseDateTime(String inputDate) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss",
                Locale.ENGLISH);

        String rawDate = inputDate;
        Date parsedDate = null;

        try {
            // Null comes back when inputDate does not start with a yyyy-MM-dd HH:mm:ss value.
            parsedDate = simpleDateFormat.parse(rawDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return parsedDate;
    }

    public static String reformatDateWithPattern(String inputDate, String pattern, String inputDateFormat) {
        String nativePattern = DateUtils.convertTimePattern(pattern);
        // Built outside the try, so an invalid converted pattern throws IllegalArgumentException
        // to the caller, while a parse failure returns inputDate.
        DateFormat simpleDateFormat = new SimpleDateFormat(nativePattern, Locale.ENGLISH);

        try {
            SimpleDateFormat sourceSimpleDate = new SimpleDateFormat(inputDateFormat, Locale.ENGLISH);
            Date date = sourceSimpleDate.parse(inputDate);
            String formattedDate = simpleDateFormat.format(date);
            return formattedDate;

        } catch (ParseException e) {
            e.printStackTrace();

        } catch (Exception dateException) {
            dateException.printStackTrace();
        }
        return inputDate;
    }

    public static String convertDateFormat(String inputDate, String inputPattern, String outputPattern) {
        String formattedDate = "";
        // Both patterns get 't' turned into 'a' and 'M' into 'm', so "hh:MM t" becomes "hh:mm a".
        // A parse failure returns an empty string, while an invalid pattern throws from the
        // constructor.
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern.replaceAll("t", "a").replaceAll("M", "m"), Locale.ENGLISH);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern.replaceAll("t", "a").replaceAll("M", "m"), Locale.ENGLISH);
        try {
            formattedDate = outputFormat.format(inputFormat.parse(inputDate));
        } catch (ParseException e) {
            formattedDate = "";
        }
        return formattedDate;
    }
}
