/*
 * Application subclass that holds app-wide static helpers next to per-instance analytics trackers.
 * Its static endpoint, random source and timestamp are set once when the class loads. Callers read
 * HTTP responses with readStream, and build a request signature with buildSignature: it blanks
 * null user and token values, joins all the fields with fixed separators and hashes the result
 * with md5 into lowercase hex. getTracker creates and caches one Google Analytics tracker per
 * TrackerType. attachBaseContext installs MultiDex before the rest of the app's code runs.
 */
package www.easymobilerecharge.com.easymobilerecharge;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

public class GlobalUrl extends MultiDexApplication {
    /**
     * Public static and not final, so any class can read or reassign it.
     */
    public static String detailUrl = "https://www.topup-portal.example/emr_app_n/get_detail.php";

    /**
     * Bounds of the random range; with these values randomMax - randomMin + 1 = 999000.
     */
    public static int randomMin = 1000;
    public static int randomMax = 999999;
    public static Random random = new Random();

    static {
        // the drawn number is not kept
        random.nextInt(randomMax - randomMin + 1);
    }

    {
        new Random();
    }

    /**
     * The milliseconds field uses at least two digits, so the string is 16 characters, or 17 when
     * the milliseconds are 100 or more.
     */
    public static SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMddHHmmssSS", Locale.US);
    public static Date now = new Date();
    /**
     * Formatted once at class load from now, so every read returns the same value for the
     * process's life unless a caller reassigns it.
     */
    public static String timestamp = timestampFormat.format(now);



    /**
     * Reads the stream line by line, appending a newline after each line, including the last: an
     * input of "a\r\nb" comes back as "a\nb\n". Bytes are decoded with the platform default
     * charset.
     */
    public static String readStream(InputStream is) {

        BufferedReader reader = new BufferedReader(new InputStreamReader(is));

        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();

                sb.toString();

            } catch (IOException e) {

                e.printStackTrace();

            }
        }

        return sb.toString();

    }

    /**
     * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
     * characters. It returns "" only when MD5 is unavailable, and throws NullPointerException for
     * a null s.
     */
    static  final String md5(final String s) {
        final String MD5 = "MD5";
        try {

            MessageDigest digest = MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes());
            byte[] messageDigest = digest.digest();


            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF keeps negative bytes from sign-extending: byte -1 gives "ff",
                // not "ffffffff".
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                // Pads single-digit values, so byte 0x0A becomes "0a" and every byte adds exactly
                // two characters.
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Static, and overwritten by every buildSignature call, so it holds only the most recent
     * pre-hash string for all threads.
     */
    public static String signatureSource;


    /**
     * Field order is userId, rkey, token1-token2, appVersion, then type and data joined with no
     * separator. Only userId, token1 and token2 are normalised. A null rkey, appVersion, type or
     * data is concatenated as the text "null".
     */
    public  final static String buildSignature(String type, String data, String appVersion,
                                               String rkey, String userId,
                                               String token1, String token2) {
        String str1 = "xxxx-";
        String str2 = "-yy-";
        String str3 = "-bbbb-";
        String str4 = "-zzzz";
        // Both a real null and the literal string "null" become empty, so the two give the same
        // signature.
        if (userId == null||userId.equals("null")) {
            userId = "";
        }
        if (token1 == null||token1.equals("null")) {
            token1 = "";
        }
        if (token2 == null||token2.equals("null")) {
            token2 = "";
        }
        signatureSource = str1+ userId + str2 + rkey + str2 + token1 + "-" + token2 + str3 + appVersion  + "-" + type + data + str4;
        return md5(signatureSource.trim());
    }

    public enum TrackerType {
        APP_TRACKER, GLOBAL_TRACKER, ECOMMERCE_TRACKER
    }

    public HashMap<TrackerType, Tracker> trackers = new HashMap<TrackerType, Tracker>();
    /**
     * Synchronized so that two first calls for the same type can't create two trackers. Each later
     * call returns the cached instance.
     */
    public synchronized Tracker getTracker(TrackerType trackerId) {
        if (!trackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t;
            if (trackerId == TrackerType.APP_TRACKER) {
                // APP_TRACKER is built from a property id string. The other two types are built
                // from XML tracker configs.
                t = analytics.newTracker("UA-XXXXXXXX-XX");
            } else if (trackerId == TrackerType.GLOBAL_TRACKER) {
                t = analytics.newTracker(R.xml.global_tracker);
            } else { // trackerId == TrackerType.ECOMMERCE_TRACKER
                t = analytics.newTracker(R.xml.ecommerce_tracker);
            }
            trackers.put(trackerId, t);

        }
        return trackers.get(trackerId);

    }

    /**
     * MultiDex.install runs right after the base context is attached, so secondary dex files are
     * loadable before any other application code.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        MultiDex.install(this);
    }

}
