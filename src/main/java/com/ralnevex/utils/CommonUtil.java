/*
 * Assorted helpers: a shared Handler for posting runnables, whole-string spans, cached decimal
 * formats, whitespace removal, thumbnail URL suffixes, count formatting in 万 and 亿 units,
 * rounding, process name lookup, reading a URL's text, and lock-screen and name checks. The only
 * shared state is the Handler and the two lazily created formats.
 */
package com.ralnevex.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;

import androidx.annotation.RequiresApi;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtil {
    /**
     * new Handler() binds to the Looper of the thread that initializes this class and fails if
     * that thread has none. All three post helpers run their work on that thread.
     */
    public static Handler mMainHandler = new Handler();
    private static DecimalFormat decimalFormat;
    private static DecimalFormat doubleDecimalFormat;

    public static void runOnUIThread(Runnable run) {
        mMainHandler.post(run);
    }

    public static void postDelayed(Runnable run, long delayMs) {
        mMainHandler.postDelayed(run, delayMs);
    }

    public static void removeCallbacks(Runnable run) {
        mMainHandler.removeCallbacks(run);
    }

    /**
     * Applies an absolute pixel size and a Typeface style to the whole string.
     */
    public static SpannableString getAbsolute_StyleSpanStr(int fontSize, int fontStyle, String str) {
        SpannableString mMatcherSpan = new SpannableString(str);
        mMatcherSpan.setSpan(new AbsoluteSizeSpan(fontSize), 0, mMatcherSpan.length(), 17);
        mMatcherSpan.setSpan(new StyleSpan(fontStyle), 0, mMatcherSpan.length(), 17);
        return mMatcherSpan;
    }

    public static DecimalFormat getDecimalFormat() {
        if (decimalFormat == null) {
            // Created on first use and then reused. Example: 12.345 formats as "12.3".
            decimalFormat = new DecimalFormat("##0.0");
        }

        return decimalFormat;
    }

    public static DecimalFormat getDoubleDecimalFormat() {
        if (doubleDecimalFormat == null) {
            // Keeps two decimals: 3.1 formats as "3.10".
            doubleDecimalFormat = new DecimalFormat("##0.00");
        }

        return doubleDecimalFormat;
    }

    public static String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            // \s* matches runs of any whitespace, which already covers tabs and line breaks, so "a
            // b<tab>c" becomes "abc". Null input returns an empty string.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }

        return dest;
    }

    public static int getResourceIdByName(Context context, String name) {
        // Looks only in the mipmap type of this app's package. Returns 0 when no resource has that
        // name.
        return context.getResources()
                .getIdentifier(name, "mipmap", context.getPackageName());
    }

    /**
     * 获取缩略图
     */
    public static String getThumbUrl(String url, int size) {
        // Empty input gives an empty string, and strings not starting with http are returned
        // unchanged. With size 50, an https URL gets "?x-oss-process=image/resize,p_50" appended,
        // and a plain http URL gets "@50p".
        String thumbUrl = "";
        if (TextUtils.isEmpty(url)) {
            return thumbUrl;
        } else {
            if (!url.startsWith("http")) {
                return url;
            }
            thumbUrl = url;
        }

        if (thumbUrl.startsWith("https")) {
            thumbUrl += "?x-oss-process=image/resize,p_" + size;
        } else if (thumbUrl.startsWith("http")) {
            thumbUrl += "@" + size + "p";
        }
        return thumbUrl;
    }

    /**
     * 将总数换算为eg:1.4万
     */
    public static String formatCount(long count) {
        // Below 10000 the raw digits are returned. For example, 15000 becomes "1.5万" and 123456789
        // becomes "1.2亿".
        if (count < 10000) {
            return String.valueOf(count);
        } else if (count > 10000 && count < 100000000) {
            String ratio = String.format(Locale.US, "%.1f", count / 10000.0);
            BigDecimal bigDecimal = new BigDecimal(ratio);
            bigDecimal = bigDecimal.setScale(1, RoundingMode.HALF_UP);
            // Rounding can carry over to 10000. 99999999 / 10000 = 9999.9999 prints as "10000.0",
            // so the result is shown as "1.0亿" rather than "10000.0万".
            if (bigDecimal.longValue() >= 10000) {
                return "1.0亿";
            }
            return bigDecimal + "万";
        } else if (count > 100000000L) {
            String ratio = String.format(Locale.US, "%.1f", count / 100000000.0);
            BigDecimal bigDecimal = new BigDecimal(ratio);
            bigDecimal = bigDecimal.setScale(1, RoundingMode.HALF_UP);
            return bigDecimal + "亿";
        } else {
            return String.valueOf(count);
        }
    }

    /**
     * Null gives 0.0. new BigDecimal(double) keeps the exact binary value before HALF_EVEN
     * rounding. So 1.25 at scale 1 is exact and rounds to 1.2, while 2.675 at scale 2 gives 2.67
     * because its binary value lies just below 2.675.
     */
    public static double scaleFormat(Double d, int scale) {
        if (d == null) {
            return BigDecimal.ZERO.doubleValue();
        }

        return new BigDecimal(d)
                .setScale(scale, BigDecimal.ROUND_HALF_EVEN)
                .doubleValue();
    }

    public static String getProcessName() {
        // Since API 28 the platform gives the name; /proc stays for older releases.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            return android.app.Application.getProcessName();
        }
        try {
            // /proc/<pid>/cmdline holds NUL-separated arguments; trim strips the trailing NULs and
            // leaves the process name. Any read failure is logged and gives null.
            File cmdline = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            BufferedReader reader = new BufferedReader(new FileReader(cmdline));
            String processName = reader.readLine().trim();
            reader.close();
            return processName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @RequiresApi(api = 3)
    private static String formatFileSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }

    /**
     * Lines are joined without separators, so line breaks are lost, and the stream is decoded with
     * the platform default charset. The whole download blocks the calling thread.
     */
    public static String readHtml(String httpUrl) {
        String result = "";
        BufferedReader reader = null;
        try {
            URL url = new URL(httpUrl);
            reader = new BufferedReader(new InputStreamReader(url.openStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                result += line;
            }
        } catch (MalformedURLException e) {
            // return what has been read so far
        } catch (IOException e) {
            // return what has been read so far
        } finally
        {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return result;
    }

    public static boolean isLockScreen(Context context) {
        KeyguardManager manager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // True while the keyguard restricts input, that is, while the lock screen is showing.
        return manager.inKeyguardRestrictedInputMode();
    }

    /**
     * 匹配名字
     */
    public static boolean matchName(String name) {
        // Accepts 2 to 15 characters drawn from Latin letters, the CJK ideograph range U+4E00 to
        // U+9FA5 and the middle dot U+00B7. Digits and spaces fail, and a null name throws.
        return name.matches("^[a-zA-Z\u4E00-\u9FA5\u00B7]{2,15}$");
    }

    private static final String TAG = "CommonUtil";
}
