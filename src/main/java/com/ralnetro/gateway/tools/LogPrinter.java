/*
 * Appends one timestamped line per call to a per-day log file under the fixed directory
 * /sdcard/libs/, named "<package>.<yyyy-MM-dd>.log". The method quietly returns without writing
 * when the package name is empty, external storage is not mounted, or the directory or file cannot
 * be created. Every exception and error is swallowed, so logging never reaches the caller.
 */
package com.ralnetro.gateway.tools;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogPrinter {
    public static final String TAG = "LogPrinter";

    public static final String SD_STORAGE_DIR = "/sdcard/libs/";

    /**
     * Static and synchronized, so calls from several threads take turns and their lines never
     * interleave within the shared file.
     */
    public static synchronized void log(final Context context, final String message){
        try {
            // At first this holds only the day stamp that picks the file; it is reused later for
            // the line text.
            String name = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
            String packageName = context.getPackageName();
            if(TextUtils.isEmpty(packageName)){
                return;
            }
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                return;
            }
            File destDir = new File(SD_STORAGE_DIR);
            if (!destDir.exists()) {
                // mkdir creates only the last path element, so if a parent of the directory is
                // missing the call returns without logging.
                if(!destDir.mkdir()){
                    return;
                }
            }
            FileOutputStream fout = null;
            try {
                File file = new File(SD_STORAGE_DIR + packageName + "." + name + ".log");
                if (!file.exists()) {
                    if(!file.createNewFile()){
                        return;
                    }
                }
                // Append mode keeps earlier lines from the same day.
                fout = new FileOutputStream(file, true);
                // Each line reads "yyyy-MM-dd HH:mm:ss:SSS|message" and ends with CRLF.
                name = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault()).format(new Date());
                name += "|";
                name += message;
                name += "\r\n";
                // getBytes uses the platform default charset.
                fout.write(name.getBytes());
            } catch (Exception e) {
            } finally {
                if (fout != null) {
                    try {
                        fout.close();
                    } catch (IOException e) {
                    }
                }
            }
        } catch (Throwable e) {
        }
    }
}
