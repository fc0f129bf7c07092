/*
 * Stateless static helpers for network and permission checks, keyboard hiding, stream reading,
 * /Date(millis)/ conversion, refresh timing, price formatting, locale switching and input
 * validation. The two refresh checks share isDue and differ only in the period they pass.
 */
package cz.zalvador.app.data.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the screens, the web service classes and the local storage.
 */
public class Utils {

    // Cached copies are refreshed at most once a day, the banner once a week.
    private static final long DATABASE_UPDATE_PERIOD = 24L * 60 * 60 * 1000;
    private static final long BANNER_UPDATE_PERIOD = 7L * 24 * 60 * 60 * 1000;

    // .NET JSON date: /Date(1488704832000)/ or /Date(1488704832000+0100)/
    private static final Pattern NET_DATE = Pattern.compile("/Date\\((-?\\d+)([+-]\\d{4})?\\)/");

    /**
     * No active network (a null info) and a network that is not connected both give false.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * null, "12a" and values past the int range such as "2147483648" throw NumberFormatException
     * and so give false.
     */
    public static boolean isInteger(String s) {
        try {
            Integer.parseInt(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Copies 4096-byte chunks until read returns -1, then decodes all the bytes at once as UTF-8,
     * so a character split between two chunks still decodes correctly. A null stream is an
     * IOException, not an empty string.
     */
    public static String StreamToString(InputStream is) throws IOException {
        if (is == null) {
            throw new IOException("No response body");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = is.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        is.close();
        return out.toString("UTF-8");
    }

    public static boolean checkPermission(String permission, Context ctx) {
        return ContextCompat.checkSelfPermission(ctx, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * find() matches anywhere in the text and the offset in group 2 is ignored, so both forms in
     * the pattern's comment give Date(1488704832000). Null or non-matching text gives null.
     */
    public static Date fromNETtoDate(String netDate) {
        if (netDate == null) {
            return null;
        }
        Matcher matcher = NET_DATE.matcher(netDate);
        if (!matcher.find()) {
            return null;
        }
        return new Date(Long.parseLong(matcher.group(1)));
    }

    /**
     * Writes no offset, and fromNETtoDate reads the result back to the same milliseconds.
     */
    public static String dateToString(Date date) {
        if (date == null) {
            return null;
        }
        return "/Date(" + date.getTime() + ")/";
    }

    public static boolean checkIfUpdateDatabase(Date lastSave) {
        return isDue(lastSave, DATABASE_UPDATE_PERIOD);
    }

    public static boolean checkIfUpdateBanner(Date lastSave) {
        return isDue(lastSave, BANNER_UPDATE_PERIOD);
    }

    /**
     * lastSave must not be null. With the daily period, a save 25 hours ago gives 90,000,000 >=
     * 86,400,000, so true. A lastSave in the future gives a negative age and so false.
     */
    private static boolean isDue(Date lastSave, long period) {
        long age = new Date().getTime() - lastSave.getTime();
        return age >= period;
    }

    /**
     * Pattern #,##0 drops fractions with half-even rounding and groups with the space separator:
     * "1234567" gives "1 234 567" and "1234.5" gives "1 234". Text BigDecimal cannot parse comes
     * back unchanged.
     */
    public static String numberToPrice(String number) {
        if (number == null) {
            return "";
        }
        try {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            symbols.setGroupingSeparator(' ');
            return new DecimalFormat("#,##0", symbols).format(new BigDecimal(number));
        } catch (NumberFormatException e) {
            return number;
        }
    }

    public static void setLocale(String locale, Context ctx) {
        Locale l = new Locale(locale);
        Locale.setDefault(l);
        Resources res = ctx.getResources();
        Configuration config = res.getConfiguration();
        config.locale = l;
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /**
     * After spaces are removed, an optional plus and 9 to 12 digits must remain: "+420 123 456
     * 789" leaves 12 digits and passes. phone must not be null.
     */
    public static boolean isPhoneValid(String phone) {
        return phone.replace(" ", "").matches("\\+?[0-9]{9,12}");
    }

    public static boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static File getDataFolder(Context ctx) {
        File dir = ctx.getFilesDir();
        dir.mkdirs();
        return dir;
    }
}
