/*
 * Installs itself as the process-wide default handler for uncaught exceptions. Each crash is
 * written to a timestamped log file under external storage, together with app and device details.
 * The exception then goes on to the handler that was installed before, or the process is killed if
 * there was none. init has to run once with a context before any crash, because the dump reads
 * mContext.
 */
package com.telriza.yjzs.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.telriza.kit.tools.HYDateUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录错误报告.
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String FILE_NAME = "crash";
    private static final String FILE_SUFFIX = ".log";

    /**
     * Resolved once when the class loads, not at the moment of each crash.
     */
    public static final String taskRootPath = Environment.getExternalStorageDirectory().toString();
    public static final String PATH = taskRootPath + "/dzzf/log";
    /**
     * CrashHandler实例
     */
    private static CrashHandler mInstance = new CrashHandler();

    //系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler mDefaultCrashHandler;

    //程序的Context对象
    private Context mContext;

    /**
     * 获取CrashHandler实例
     */
    public static CrashHandler getInstance() {
        return mInstance;
    }

    /**
     * 初始化
     */
    public void init(Context context) {

        // The previous handler is saved before being replaced, so uncaughtException can pass
        // crashes on to it.
        mDefaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();

        Thread.setDefaultUncaughtExceptionHandler(this);

        // The application context is kept so the handler does not hold on to whichever component
        // called init.
        mContext = context.getApplicationContext();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        //save the exception stack to local file
        dumpExceptionToSDcard(ex);
        ex.printStackTrace();
        // Passing the exception on lets the platform's usual crash handling finish the process.
        if (mDefaultCrashHandler != null) {
            //如果用户没有处理则让系统默认的异常处理器来处理
            mDefaultCrashHandler.uncaughtException(thread, ex);
        } else {
            //退出程序
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    //dump device info
    private void dumpDeviceInfo(PrintWriter pw) throws PackageManager.NameNotFoundException {

        PackageManager pm = mContext.getPackageManager();
        // Only versionName and versionCode are read from the returned info.
        PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);

        pw.println("App Version: " + pi.versionName + "_" + pi.versionCode);
        pw.println("Android OS Version: " + Build.VERSION.RELEASE + "_" + Build.VERSION.SDK_INT);
        pw.println("Vender: " + Build.MANUFACTURER);
        pw.println("Mode: " + Build.MODEL);
        pw.println("CPU API: " + Build.CPU_ABI);

    }

    private void dumpExceptionToSDcard(Throwable ex) {

        // When storage is not mounted no log is written, but the crash is still passed on.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }

        File dir = new File(PATH);

        if (!dir.exists()) {
            dir.mkdirs();
        }

        // The timestamp is both the first line of the log and part of the file name.
        final String now = HYDateUtils.getLongToDate2(System.currentTimeMillis());
        // Gives crash<timestamp>.log; a second crash with the same timestamp string overwrites it,
        // since FileWriter truncates.
        File file = new File(PATH + "/" + FILE_NAME + now + FILE_SUFFIX);
        try {
            PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(file)));

            pw.println(now);
            // Device info comes before the stack trace, so a NameNotFoundException there leaves
            // only the timestamp in the file.
            dumpDeviceInfo(pw);
            ex.printStackTrace(pw);

            pw.close();

            // Runs only after close, so the scan sees the complete file.
            FileScanner.scanFile(mContext, file);
        } catch (Exception e1) {
            // Any failure while writing is printed and dropped, so the crash is still passed on in
            // uncaughtException.
            e1.printStackTrace();
        }
    }
}
