/*
 * Downloads an APK with OkHttp on a background thread and streams it to a file while a horizontal
 * progress dialog shows the percentage. On success it closes the dialog on the UI thread and
 * launches the system installer. Every failure path closes the same dialog and shows a toast.
 * update creates and shows the dialog before enqueueing, and the callbacks, showFail and the
 * success step all use that one field.
 */
package com.valretec.artisan1.main.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载新版本安装包，下载时显示进度，完成后打开安装界面。
 */
public class DownloadUtil {
    private Activity activity;
    private ProgressDialog progressDialog;

    public DownloadUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * 把 url 的安装包下载为 fileName（放在应用的外部下载目录），完成后安装
     */
    public void update(String fileName, String url) {
        // The app's own external downloads folder. An existing file of the same name is truncated
        // and overwritten once writing starts.
        final File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在下载新版本…");
        // Not cancelable, so the user waits until success or failure dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        Request request = new Request.Builder().url(url).build();
        Call call = new OkHttpClient().newCall(request);
        // Callbacks run on an OkHttp worker thread, so every dialog or toast change below is
        // posted with runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                showFail();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // On a status outside 2xx, the body is closed unread and the failure path runs.
                if (!response.isSuccessful()) {
                    response.body().close();
                    showFail();
                    return;
                }
                // The length is -1 when the server sends none. In that case the loop writes
                // without progress updates and the bar stays at 0.
                final long total = response.body().contentLength();
                InputStream in = response.body().byteStream();
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        done += len;
                        if (total > 0) {
                            // Computed in long before the cast, so large files do not overflow.
                            // For example, 3,000,000 of 12,000,000 bytes gives 25.
                            final int percent = (int) (done * 100 / total);
                            // Posts one UI update per chunk read, at most 8 KB each.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.setProgress(percent);
                                }
                            });
                        }
                    }
                } catch (IOException e) {
                    // On a read or write error, finally still closes both streams. The partly
                    // written file stays until the next download with the same name overwrites it.
                    showFail();
                    return;
                } finally {
                    if (out != null) {
                        out.close();
                    }
                    in.close();
                }
                // Reached only after the whole body is written and both streams are closed.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        install(file);
                    }
                });
            }
        });
    }

    private void showFail() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Opens the file with the APK MIME type. NEW_TASK lets the installer start as its own
        // task.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
