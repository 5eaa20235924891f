package com.ralnetro.gateway.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnetro.gateway.activity.AndroidOPermissionActivity;
import com.ralnetro.gateway.bean.HourMinteBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class Tools {

    private static final String DEFAULT_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String FILE_PROVIDER = "com.ralnetro.gateway.fileprovider";
    private static final int DAY_MINUTES = 24 * 60;

    /**
     * Lowercase hex MD5 of the UTF-8 bytes.
     */
    public static String md5(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return toHex(md.digest(s.getBytes(Charset.forName("UTF-8"))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16));
            sb.append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * Mainland mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isMobile(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String formatData(long time) {
        return formatTime(time, DEFAULT_TIME_PATTERN);
    }

    /**
     * Formats epoch milliseconds; a null pattern gives "yyyy-MM-dd HH:mm:ss".
     */
    public static String formatTime(long time, String pattern) {
        return new SimpleDateFormat(pattern == null ? DEFAULT_TIME_PATTERN : pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * Parses a server date; null when it does not match the pattern.
     */
    public static Date parseServerTime(String time, String pattern) {
        try {
            return new SimpleDateFormat(pattern == null ? DEFAULT_TIME_PATTERN : pattern, Locale.CHINA).parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null pattern gives month and day, e.g. "03月15日"; "E" gives the weekday.
     */
    public static String getDateStr(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern == null ? "MM月dd日" : pattern, Locale.CHINA).format(date);
    }

    /**
     * The minutes of the day (0-1439) a period covers, start included, end excluded. An end at or
     * before the start runs on past midnight into the next day.
     */
    public static ArrayList<Integer> minutesOf(HourMinteBean bean) {
        ArrayList<Integer> minutes = new ArrayList<>();
        if (bean == null) {
            return minutes;
        }
        int start = bean.getStartHour() * 60 + bean.getStartMinuter();
        int end = bean.getEndHour() * 60 + bean.getEndMinuter();
        if (end <= start) {
            end += DAY_MINUTES;
        }
        for (int m = start; m < end; m++) {
            minutes.add(m % DAY_MINUTES);
        }
        return minutes;
    }

    /**
     * True when the two lists share a value (two periods overlap).
     */
    public static boolean overlaps(List<Integer> list1, List<Integer> list2) {
        if (list1 == null || list2 == null || list1.isEmpty() || list2.isEmpty()) {
            return false;
        }
        Set<Integer> set = new HashSet<>(list1);
        for (Integer i : list2) {
            if (set.contains(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether bit number `bit` of value is set.
     */
    public static boolean isBitSet(int bit, int value) {
        return ((value >> bit) & 1) == 1;
    }

    /**
     * An ascending sorted copy; the argument is left as it was.
     */
    public static float[] getFloatSort(float[] values) {
        float[] sorted = Arrays.copyOf(values, values.length);
        Arrays.sort(sorted);
        return sorted;
    }

    /**
     * A round axis maximum strictly above max: the next multiple of the power of ten just below
     * it, e.g. 7 gives 8, 12 gives 20, 230 gives 300.
     */
    public static long getLongMax(long max) {
        if (max < 0) {
            max = 0;
        }
        long step = 1;
        while (step * 10 <= max) {
            step *= 10;
        }
        return (max / step + 1) * step;
    }

    public static String getVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static String getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getFileMD5(File file) throws NoSuchAlgorithmException, IOException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                md.update(buf, 0, len);
            }
        } finally {
            in.close();
        }
        return toHex(md.digest());
    }

    /**
     * Opens the package installer for the apk. On API 26+ without the right to install packages,
     * AndroidOPermissionActivity asks for it first and the install follows on success.
     */
    public static void install(final File apk, final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !context.getPackageManager().canRequestPackageInstalls()) {
            AndroidOPermissionActivity.sListener = new AndroidOPermissionActivity.AndroidOInstallPermissionListener() {
                @Override
                public void permissionSuccess() {
                    installApk(apk, context);
                }

                @Override
                public void permissionFail() {
                    Toast.makeText(context, "未允许安装应用，无法完成更新", Toast.LENGTH_SHORT).show();
                }
            };
            Intent intent = new Intent(context, AndroidOPermissionActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return;
        }
        installApk(apk, context);
    }

    private static void installApk(File apk, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, FILE_PROVIDER, apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static int getResId(Context context, String name, String defType) {
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }

    /**
     * The photo file of the ID-card camera; the same file on every call.
     */
    public static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }

    /**
     * Sets the list's height to that of all its rows, for a list inside a scrolling page.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int widthSpec = listView.getWidth() > 0
                ? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0)
                + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
    }

    /**
     * Shows text with span over the link part, clickable.
     */
    public static void LinkText(TextView textView, String text, String link, ClickableSpan span) {
        SpannableString ss = new SpannableString(text);
        int start = text.indexOf(link);
        if (start >= 0) {
            ss.setSpan(span, start, start + link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(ss);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
