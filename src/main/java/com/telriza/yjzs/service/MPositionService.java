/*
 * Runs location tracking as a started foreground service: each start command removes the listener
 * left by an earlier start, builds a fresh LocationManager and PositionLocationListener, shows a
 * low-importance notification that opens DZXCMainActivity, then registers the listener with both
 * the GPS and network providers. The static start and stop helpers are the entry points, and
 * onDestroy unregisters the listener and removes the notification. START_STICKY asks the system to
 * recreate the service after it is killed.
 */
package com.telriza.yjzs.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;

import com.telriza.yjzs.R;
import com.telriza.yjzs.modules.dzxc.DZXCMainActivity;
import com.telriza.yjzs.tools.Config;
import com.telriza.yjzs.tools.MyActivityManager;

public class MPositionService extends Service {

    /**
     * Gets fixes from both providers; replaced on every onStartCommand, so this field always holds
     * the instance that stopGPSPositioning has to remove.
     */
    private PositionLocationListener gpsLocationListener;
    private LocationManager locationManager = null;                      //LocationManager对象

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Must run before startPositioning, which dereferences locationManager and passes
     * gpsLocationListener to it.
     */
    private void initData() {
        //获取系统级LocationManager服务
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        gpsLocationListener = new PositionLocationListener(this, locationManager);
    }

    //开始定位
    private void startPositioning() {

        // Without fine-location permission no updates are registered on this start; the request
        // goes to the activity that MyActivityManager reports as current, with request code 1, and
        // registration waits for a later onStartCommand.
        if (checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
            // minTime is Config.GPS_TIME_OUT (300000 ms, five minutes) and minDistance is 0, so
            // any movement qualifies; both providers feed one listener, which keeps the better
            // fix.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, Config.GPS_TIME_OUT, 0, gpsLocationListener);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, Config.GPS_TIME_OUT, 0, gpsLocationListener);
        } else {
            ActivityCompat.requestPermissions(MyActivityManager.getInstance().getCurrentActivity(),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
    }

    @Override
    public void onDestroy() {
        System.out.println("------------MPositionService onDestroy");
        // Below API 18 neither listener removal nor stopForeground runs here, and destruction goes
        // straight to super.
        if (Build.VERSION.SDK_INT >= 18) {
            stopGPSPositioning();
            stopForeground(true);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing the previous listener before initData replaces the fields keeps repeated start
        // calls from stacking registrations; on the very first start the listener is still null
        // and nothing is removed.
        stopGPSPositioning();
        initData();

        Intent notificationIntent = new Intent(this, DZXCMainActivity.class);
        Notification mNotification = null;
        // From Android O a notification must name an existing channel, so the channel is created
        // before the builder uses its id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "loaction";
            String name = "loaction";
            NotificationChannel mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW);

            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(mChannel);

            Notification.Builder mBuilder = new Notification.Builder(this, id);
            PendingIntent intent2 = PendingIntent.getActivity(this, 0, notificationIntent, 0);
            Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
            mBuilder
                    .setContentIntent(intent2)
                    .setLargeIcon(bitmap)
                    .setContentTitle(getString(R.string.app_name))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentText("为您持续定位中...")
                    .setWhen(System.currentTimeMillis());
            mNotification = mBuilder.build();
        } else {
            mNotification = new Notification.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText("为您持续定位中...")
                    .setContentIntent(PendingIntent.getActivity(this, 0, notificationIntent, 0))
                    .build();
        }

        // Id 110 marks this ongoing notification; startForeground must come before
        // startPositioning so the service is in the foreground while it tracks.
        startForeground(110, mNotification);

        startPositioning();

        // The system restarts the service after killing it, and that restart reruns this method.
        return START_STICKY;
    }

    //停止定位
    private void stopGPSPositioning() {
        // Also guards against a stop arriving before any start has created the listener.
        if (null != gpsLocationListener) {
            locationManager.removeUpdates(gpsLocationListener);
        }
    }


    /**
     * Each call reaches onStartCommand again, which re-registers from scratch.
     */
    public static void start(Context context) {
        System.out.println("------------MPositionService start");
        context.startService(new Intent(context, MPositionService.class));
    }

    /**
     * Stopping leads to onDestroy, where updates are removed.
     */
    public static void stop(Context context) {
        System.out.println("-------stopPostion-->>");
        context.stopService(new Intent(context, MPositionService.class));
    }
}
