/*
 * Downloads one URL to a file on external storage with OkHttp and reports progress, success or
 * failure to a listener. get() returns one shared instance holding a single client. download
 * queues the call, and the callback writes the body into saveDir under external storage. The file
 * is named after the URL's last path segment, and a percentage is reported after each buffer read.
 */
package com.ralnetro.gateway.ui;

import android.os.Environment;
import android.support.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {

    /**
     * Created on the first get() call and reused after that.
     */
    private static DownloadUtil downloadUtil;
    /**
     * One client serves every download, so they share its connection pool.
     */
    private final OkHttpClient okHttpClient;

    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    private DownloadUtil() {
        okHttpClient = new OkHttpClient();
    }

    /**
     * @param url      下载连接
     * @param saveDir  储存下载文件的SDCard目录
     * @param listener 下载监听
     */
    public void download(final String url, final String saveDir, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        // enqueue returns at once, and the callbacks run on an OkHttp worker thread, so a listener
        // that touches views must post back to the UI thread.
        okHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // 下载失败
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                File file = null;
                try {
                    // An error status such as 404 is a failed download, not the file.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    String savePath = prepareDir(saveDir);
          // 储存下载文件的目录

                    file = new File(savePath, getNameFromUrl(url));
                    // A file with the same name is deleted and created again empty before writing.
                    if(file.exists()){
                        file.delete();
                        file.createNewFile();
                    }
                    is = response.body().byteStream();
                    // Read before the loop because every progress value is divided by it.
                    long total = response.body().contentLength();
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    // Reads 2048 bytes at a time and calls onDownloading after each read, so the
                    // same percent can be reported many times.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Percent of the declared length, e.g. 1024 of 4096 bytes gives 25. When
                        // the server sends no length, contentLength is -1 and the value stays 0.
                        int progress = total > 0 ? (int) (sum * 1.0f / total * 100) : 0;
                        // 下载中
                        listener.onDownloading(progress);
                    }
                    // Flushes before reporting success; the streams are closed in finally, after
                    // onDownloadSuccess returns.
                    fos.flush();
                    // 下载完成
                    listener.onDownloadSuccess(file);
                } catch (Exception e) {
                    // A partial file is deleted. If onDownloadSuccess itself throws, the finished
                    // file is deleted too and onDownloadFailed follows.
                    if (file != null) {
                        file.delete();
                    }
                    listener.onDownloadFailed();
                } finally {
                    // Closes the body also when no stream was opened from it.
                    response.close();
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * 准备下载目录，返回其绝对路径
     */
    private String prepareDir(String saveDir) throws IOException {
        // 下载位置
        File downloadDir = new File(Environment.getExternalStorageDirectory(), saveDir);
        // mkdirs returns false when the directory already exists; createNewFile then returns false
        // as well and changes nothing.
        if (!downloadDir.mkdirs()) {
            downloadDir.createNewFile();
        }
        return downloadDir.getAbsolutePath();
    }

    /**
     * @return 从下载连接中解析出文件名
     */
    @NonNull
    private String getNameFromUrl(String url) {
        // Keeps the text after the last slash, e.g. "a/b/app.apk" gives "app.apk". With no slash
        // it keeps the whole string, and a trailing slash gives an empty name.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(File file);

        /**
         * @param progress 下载进度
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed();
    }
}
