/*
 * Gets fixes from the registrations made by MPositionService and keeps the best one seen, judged
 * by age and accuracy. Every accepted fix is published to Constant.currentLocation, used to
 * refresh the distances in DZXCMainActivity.YhdList, and then uploaded as a one-element JSON track
 * array through TrackHttpUtils. isBetterLocation compares each new fix with mLocation, the last
 * accepted fix, and showLocation then calls calculateDis before startUpload. The static
 * hasPositioned and flag are read and written by class name, so every instance shares them.
 */
package com.telriza.yjzs.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telriza.kit.constants.Constant;
import com.telriza.kit.entity.FXFFQEntity;
import com.telriza.kit.tools.HYAppUtils;
import com.telriza.yjzs.modules.dzxc.DZXCMainActivity;
import com.telriza.yjzs.tools.MathUtil;
import com.telriza.yjzs.tools.TrackHttpUtils;
import com.telriza.yjzs.tools.UserInfoKeeper;

public class PositionLocationListener implements LocationListener {

    /**
     * 120000 ms; a gap larger than this decides the comparison on time alone.
     */
    private static final int TWO_MINUTES = 1000 * 60 * 2;
    private static final double maxDis = 500.0;
    /**
     * Set at the first accepted fix and never cleared in this class.
     */
    public static boolean hasPositioned = false;
    /**
     * Reset to 0 after each distance pass over the list.
     */
    public static int flag = 0;
    private int num = 0;


    private LocationManager locationManager;
    private Context context;

    public PositionLocationListener(Context context, LocationManager locationManager) {
        this.context = context;
        this.locationManager = locationManager;
    }

    /**
     * 定位监听
     */
    @Override
    public void onLocationChanged(Location location) {


        // mLocation belongs to this instance, and each service start makes a new listener, so the
        // first fix after a start is always accepted.
        if (isBetterLocation(location, mLocation)) {
            mLocation = location;
            showLocation(mLocation);
        }

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        System.out.println("-------onStatusChanged-->>" + provider + "----" + status);
    }

    @Override
    public void onProviderEnabled(String provider) {

        System.out.println("------------------onProviderEnabled");
    }

    @Override
    public void onProviderDisabled(String provider) {
        System.out.println("------------------onProviderDisabled");
    }

    private Location mLocation = null;

    /**
     * Example: the current fix is 10 m accurate; a fix 30 s later from the same provider at 150 m
     * gives an accuracyDelta of 140, which is less accurate but within 200, so it is accepted; the
     * same fix from the other provider is rejected.
     */
    protected boolean isBetterLocation(Location location,
                                       Location currentBestLocation) {
        if (currentBestLocation == null) {
            // A new location is always better than no location
            return true;
        }

        // Check whether the new location fix is newer or older
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        // If it's been more than two minutes since the current location, use
        // the new location because the user has likely moved
        boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
        // If the new location is more than two minutes older, it must be worse
        boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
        boolean isNewer = timeDelta > 0;
        if (isSignificantlyNewer) {
            return true;
        } else if (isSignificantlyOlder) {
            return false;
        }

        // Check whether the new location fix is more or less accurate
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation
                .getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;
        boolean isFromSameProvider = isSameProvider(location.getProvider(),
                currentBestLocation.getProvider());
        // Determine location quality using a combination of timeliness and
        // accuracy
        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate
                && isFromSameProvider) {
            return true;
        }
        return false;
    }

    /**
     * Null-safe equality; two null providers count as the same.
     */
    private boolean isSameProvider(String provider1, String provider2) {
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    public void showLocation(Location location) {
        if (location == null) {
            return;
        }

        Constant.currentLocation = location;

        double lat = location.getLatitude();
        double lng = location.getLongitude();

        // WKT point with longitude first, wrapped in &FLAG& markers; latitude 30.5 and longitude
        // 114.3 give "&FLAG&POINT(114.3 30.5)&FLAG&".
        String geo = "&FLAG&" + "POINT(" + lng + " " + lat + ")" + "&FLAG&";

        hasPositioned = true;

        double speed = location.getSpeed();
        double direction = location.getBearing();
        long timelong = location.getTime();

        // Distances are refreshed before the upload is handed off.
        calculateDis(lng, lat);
        startUpload(direction, geo, speed, timelong);
    }

    public void calculateDis(double lng, double lat) {
        // Entries with an empty getLsfxdw get distance 0; the others are parsed, with index 0 used
        // as longitude and index 1 as latitude, and a handler message 0 is sent once per entry.
        for (int i = 0, size = DZXCMainActivity.YhdList.size(); i < size; i++) {
            FXFFQEntity entity = DZXCMainActivity.YhdList.get(i);
            if (entity.getLsfxdw().equals("")) {
                DZXCMainActivity.YhdList.get(i).setDistance(0.00);
            } else {
                double[] poi = MathUtil.parsePoint(entity.getLsfxdw());
                float[] distance = new float[3];
                // distanceBetween writes the distance in meters to distance[0], and bearings to
                // the later slots when the array has room for them.
                Location.distanceBetween(lat, lng, poi[1], poi[0], distance);
                // Rounded to whole meters, so 12.5 m becomes 13.
                int distance2 = Math.round(distance[0]);
                DZXCMainActivity.YhdList.get(i).setDistance(distance2);
            }
            DZXCMainActivity.handler.sendEmptyMessage(0);
        }
        flag = 0;
    }

    /**
     * Packs one point, with device id, bearing, speed, fix time and the current user's phone and
     * id, into a one-element array and passes it with the user's token and an empty third
     * argument.
     */
    public void startUpload(double direction, String geo, double speed, long timelong) {

        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("deviceId", HYAppUtils.getIMEI(context));
        jsonObject.put("direction", direction);
        jsonObject.put("geo", geo);
        jsonObject.put("speed", speed);

        jsonObject.put("tel", UserInfoKeeper.getCurrentUser().getPhone());
        jsonObject.put("timelong", timelong);

        jsonObject.put("createId", UserInfoKeeper.getCurrentUser().getUserid());
        jsonArray.add(jsonObject);

        TrackHttpUtils.uploadPositions(
                jsonArray.toJSONString(), UserInfoKeeper.getCurrentUser().getToken(), "");

    }
}
