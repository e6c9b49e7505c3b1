/*
 * Opens a remote document given by the "url" and "name" extras. It downloads the file into the
 * app's external files directory under that name, then shows it in an embedded PDF view, or hands
 * it to another app when the URL ends in .doc or .docx. The download runs in an AsyncTask that
 * resumes from the existing file length with an HTTP Range request, and a progress dialog covers
 * the gap between startShowPdf and onPostExecute. A failed download, a rejected name or a missing
 * viewer app each end the screen with a toast.
 */
package com.telriza.yjzs.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.telriza.kit.views.TitleBuilder;
import com.telriza.yjzs.R;
import com.telriza.yjzs.base.BaseActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDetailActivity extends BaseActivity {
    private PDFView pdfView;
    private String url;
    /**
     * 0 means PDF, shown in pdfView; 1 means Word, passed to an external viewer. Set once in
     * onCreate from the URL suffix.
     */
    private int type = 0;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pdf);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        //设置type的值
        //如果是word
        if (url.endsWith(".doc")||url.endsWith(".docx")){
            type = 1;
        }else {
            type = 0;
        }
        name = intent.getStringExtra("name");
        System.out.println("------>>"+url);
        init(url);
    }

    private void init(String url) {
        initTitle();
        pdfView = findViewById(R.id.pdfview);
        //下载完毕后再展示
        startShowPdf();
    }

    private void startShowPdf() {
        showProgressDialog();
        new DownPdfFileTask().execute(url);
    }

    /**
     * 展示word
     */
    private void showWord() {
        //加载本地文件路径word文件
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        Uri uri = null;
        // From API 24 a file Uri can't be shared with another app, so a content Uri from
        // FileProvider is used, with the package name as its authority, and read access is
        // granted.
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName(),
                    new File(getExternalFilesDir(null), name));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }else {
            uri = Uri.fromFile(new File(getExternalFilesDir(null), name));

        }
        // The msword MIME type is sent for .docx as well. If no app handles it, startActivity
        // throws and the toast is shown; the screen finishes in both cases.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            intent.setDataAndType(uri, "application/msword");
            startActivity(intent);
            finish();
        } catch (Exception e) {
            Toast.makeText(this, "找不到可以打开该文件的程序", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void showPdf() {
        try {
            pdfView
                    .fromFile(new File(getExternalFilesDir(null),name)).defaultPage(0)
                    .enableSwipe(true)
                    .load();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * doInBackground returns "" when the copy completes and null on failure. On failure
     * onPostExecute says so and closes the screen; otherwise it shows the file.
     */
    private class DownPdfFileTask extends AsyncTask<String, Integer, String> {
        /**
         * Stays null unless the copy loop completes, so any caught exception reaches onPostExecute
         * as null.
         */
        String result = null;
        private File pdfFile;

        @Override
        protected String doInBackground(String... params) {
            InputStream inputStream = null;
            RandomAccessFile accessFile = null;
            try {
                //使用输入流读取url中的数据
                accessFile = new RandomAccessFile(getDownloadFile(), "rw");
                URL url = new URL(params[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // Asks only for the bytes past what is already on disk; e.g. with 4096 bytes saved
                // the header is "bytes=4096-", and a fresh file sends "bytes=0-".
                connection.setRequestProperty("Range", "bytes=" + accessFile.length() + "-");
                // For a 302, the Location target is requested again with the same Range. Its
                // response gets the same 416 and 200 handling, but any other status goes straight
                // to reading the body.
                if (connection.getResponseCode() == 302) {
                    connection.setInstanceFollowRedirects(false);
                    String Strurl = connection.getHeaderField("Location");
                    url = new URL(Strurl);
                    HttpURLConnection connection1 = (HttpURLConnection) url.openConnection();
                    connection1.setRequestProperty("Range", "bytes=" + accessFile.length() + "-");
                    if (416 == connection1.getResponseCode() && accessFile.length() > 0) {
                        return "";
                    }
                    if (200 == connection1.getResponseCode()) {
                        // A 200 carries the whole file, so the existing bytes are cut off first to
                        // avoid appending a second copy after them.
                        accessFile.setLength(0);
                    }
                    inputStream = new BufferedInputStream(connection1.getInputStream());
                } else {

                    // 200 (whole file) and 206 (partial) are accepted; 416 on a non-empty file means
                    // it is already complete. Any other status stops the task.
                    if (200 == connection.getResponseCode() || 206 == connection.getResponseCode()) {
                        if (200 == connection.getResponseCode()) {
                            accessFile.setLength(0);
                        }
                        inputStream = new BufferedInputStream(connection.getInputStream());
                    } else if (416 == connection.getResponseCode() && accessFile.length() > 0) {
                        return "";
                    } else {
                        return null;
                    }
                }
                // Writing starts at the current end, which is 0 after a 200 truncation and the old
                // length for a 206 continuation.
                accessFile.seek(accessFile.length());
                byte[] bytes = new byte[1024];
                int len = 0;
                while ((len = inputStream.read(bytes)) != -1) {
                    // A cancelled task stops copying but keeps what was already written, so a
                    // later run resumes from that length.
                    if (isCancelled()) {
                        break;
                    }
                    accessFile.write(bytes, 0, len);

                }
                accessFile.close();
                result = "";
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (accessFile != null) {
                        accessFile.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dismissProgressDialog();
            if (s == null) {
                Toast.makeText(FileDetailActivity.this, "文件不存在", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // onPostExecute already runs on the main thread, so this Runnable runs immediately;
            // type picks the viewer.
            FileDetailActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (type == 0) {
                        showPdf();
                    } else {
                        showWord();
                    }
                }
            });

        }
    }

    /**
     * Resolves name inside the external files directory and rejects any name whose canonical path
     * falls outside it, e.g. "../x.pdf". The IOException lands in doInBackground's catch, and the
     * task returns null.
     */
    private File getDownloadFile() throws IOException {
        File base = new File(String.valueOf(getExternalFilesDir(null)));
        File file = new File(base, name);
        String basePath = base.getCanonicalPath();
        if (!file.getCanonicalPath().startsWith(basePath + File.separator)) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }

    /**
     * False when the file is missing or has zero length.
     */
    private boolean checkFileExist() {
        File file = new File(getExternalFilesDir(null), name);
        if (!file.exists()) {
            return false;
        } else {
            if (file.length() == 0)
                return false;
        }
        return true;
    }


    /**
     * The title shows the file name, and the back icon finishes the screen.
     */
    public void initTitle() {
        new TitleBuilder(this)
                .setTitleText(name)
                .setLeftImage(R.mipmap.back_icon)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).build();
    }
}
