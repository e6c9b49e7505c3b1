/*
 * Checks for a newer app build and installs it. CheckAppUpdate reads the update description on a
 * worker thread and posts askUpdate to the main thread. askUpdate builds the package address and
 * shows a confirm dialog, and download then streams the package to disk on another worker thread
 * while posting progress. install hands the finished file to the system installer. All UI work
 * goes through the main-looper handler, and fetch is the blocking HTTP helper used for both
 * requests.
 */
package com.telriza.kit.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telriza.kit.dialog.DialogMessage;
import com.telriza.kit.dialog.DownLoadProgressDialog;
import com.telriza.kit.httputil.Apis;
import com.telriza.kit.httputil.RetrofitUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 版本更新：读取 Apis.AppUpdateUrl 的更新说明
 * {"versionCode": 2, "versionName": "1.1", "url": "App/yjzs.apk", "content": "更新内容"}
 * （url 相对 Apis.HOST，也可是完整地址）。versionCode 大于已安装版本时询问，确定后把安装包下载到
 * dirPath/apkFileName 并显示进度，下载完交给系统安装。网络在子线程，界面回主线程。
 */
public class AppUpdateUtil {

    private final String dirPath;
    private final String apkFileName;
    private final Context context;
    /**
     * Bound to the main looper so that dialogs, progress updates and toasts posted from worker
     * threads run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AppUpdateUtil(String dirPath, String apkFileName, Context context) {
        this.dirPath = dirPath;
        this.apkFileName = apkFileName;
        this.context = context;
    }

    /**
     * Returns at once; when the installed build is current or any step fails, nothing is shown,
     * because errors are only logged.
     */
    public void CheckAppUpdate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A blocking call that must stay off the main thread; string() reads the whole
                    // body and closes it, and a non-2xx answer throws from fetch into the catch.
                    final JSONObject info = JSON.parseObject(fetch(Apis.AppUpdateUrl).string());
                    int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                    // getIntValue reads a missing versionCode as 0; e.g. remote 5 against
                    // installed 4 prompts, while 4 against 4 does not.
                    if (info != null && info.getIntValue("versionCode") > installed) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                askUpdate(info);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void askUpdate(JSONObject info) {
        // The check may finish after the user has left the screen; the prompt is then skipped
        // rather than shown on a closing Activity.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        String url = info.getString("url");
        // A relative path is appended to Apis.HOST as is, e.g. App/yjzs.apk becomes Apis.HOST
        // followed by App/yjzs.apk.
        final String apkUrl = url.startsWith("http://") || url.startsWith("https://") ? url : Apis.HOST + url;
        new DialogMessage(context, "发现新版本 " + info.getString("versionName"), info.getString("content"),
                new DialogMessage.OnClickListener() {
                    @Override
                    public void onClickListener(DialogMessage messageDialog, boolean flag) {
                        download(apkUrl);
                    }
                }).show();
    }

    private void download(final String apkUrl) {
        // Shown on the main thread before the worker starts, and dismissed on both the success and
        // the failure path.
        final DownLoadProgressDialog progressDialog = new DownLoadProgressDialog(context);
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // FileOutputStream overwrites any existing file at this path.
                final File apk = new File(dirPath, apkFileName);
                try {
                    ResponseBody body = fetch(apkUrl);
                    // OkHttp gives -1 when the server sends no length; progress then stays at 0
                    // until the final 100.
                    long total = body.contentLength();
                    File dir = apk.getParentFile();
                    OutputStream out;
                    // Directory creation and opening the file are guarded together, so the
                    // response body is closed if either fails before its stream is taken below.
                    try {
                        if (!dir.exists() && !dir.mkdirs()) {
                            throw new IOException("无法创建目录 " + dir);
                        }
                        out = new FileOutputStream(apk);
                    } catch (IOException e) {
                        body.close();
                        throw e;
                    }
                    InputStream in = body.byteStream();
                    try {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int lastPercent = -1;
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            // The long arithmetic avoids int overflow on large files; e.g. 3 MB
                            // done of 12 MB gives 25.
                            final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            // Posts only when the whole percent changes, so the main thread gets
                            // one update per percent step rather than one per buffer read.
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.setProgress(percent);
                                    }
                                });
                            }
                        }
                    } finally {
                        // Closing the body stream releases the HTTP response; the finally block
                        // runs whether the copy finishes or throws.
                        in.close();
                        out.close();
                    }
                    // Reached only after the whole body has been written and both streams are
                    // closed, so the installer gets a complete file.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.setProgress(100);
                            progressDialog.dismiss();
                            install(apk);
                        }
                    });
                } catch (final Exception e) {
                    e.printStackTrace();
                    // Any failure, from the HTTP status to disk writes, closes the dialog and
                    // shows one toast.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            HYToastUtils.showSHORTToast(context, "下载失败");
                        }
                    });
                }
            }
        }).start();
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // getUriForFile throws IllegalArgumentException unless a FileProvider declared with
            // the package name as its authority covers dirPath.
            uri = FileProvider.getUriForFile(context, context.getPackageName(), apk);
            // Gives the installer temporary read access to the content Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Required because context may be a non-Activity context, such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static ResponseBody fetch(String url) throws IOException {
        Response response = RetrofitUtil.getHttpClient().newCall(new Request.Builder().url(url).build()).execute();
        // Closed before throwing so that a failed request does not hold its connection; the status
        // code and URL go into the message.
        if (!response.isSuccessful() || response.body() == null) {
            response.close();
            throw new IOException("HTTP " + response.code() + " " + url);
        }
        // The caller owns the returned body and must close it; CheckAppUpdate does so through
        // string(), and download through its stream or directly when setup fails.
        return response.body();
    }
}
