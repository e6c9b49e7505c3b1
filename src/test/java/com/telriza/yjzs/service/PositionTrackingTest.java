/*
 * Logs in a test user, has the app start its tracking service, feeds three location fixes through
 * Robolectric's shadow LocationManager and reads the stored points back from the server over HTTP.
 * The service is driven by hand through a ServiceController built from the intent the app
 * recorded, so create, both start commands and destroy happen only when the test calls them. At
 * the end it checks that stopTrack stops the service and that destroying it leaves no location
 * listener registered.
 */
package com.telriza.yjzs.service;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.telriza.yjzs.BaseApplication;
import com.telriza.yjzs.activity.TestLogin;
import com.telriza.yjzs.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Background position tracking against the stub server (system property yjzs.server): started by
 * BaseApplication.startTrack, the better fixes are uploaded through TrackHttpUtils, stopTrack stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class PositionTrackingTest {

    @Test
    public void startTrackUploadsBetterFixesUntilStopTrack() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        String token = TestLogin.login("13800000001").getToken();

        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        app.startTrack();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MPositionService.class.getName(), started.getComponent().getClassName());
        // Flags 0 and start id 1; the call below sends start id 2 to the same instance, as a
        // repeated startService would.
        ServiceController<MPositionService> service = Robolectric.buildService(MPositionService.class, started).create().startCommand(0, 1);
        service.startCommand(0, 2); // started again: one listener still

        long now = System.currentTimeMillis();
        // The last three digits of the clock set the decimals: a clock ending in 437 gives 30 +
        // 437 / 10000.0 = 30.0437.
        double lat = 30 + now % 1000 / 10000.0;  // points of this run only
        shadowOf(lm).simulateLocation(fix(LocationManager.GPS_PROVIDER, lat, 120.1, 20, now, 1));
        // more than two minutes older than the kept fix: dropped
        shadowOf(lm).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, lat, 120.5, 5, now - 180000, 2));
        // six minutes later: taken
        shadowOf(lm).simulateLocation(fix(LocationManager.GPS_PROVIDER, lat, 120.2, 20, now + 360000, 7));
        // Well-known text puts longitude first, so the expected strings read POINT(lon lat); each
        // check sends two requests.
        TestUtil.waitUntil("both track points on the server",
                () -> tracks(token).contains("POINT(120.1 " + lat + ")") && tracks(token).contains("POINT(120.2 " + lat + ")"));
        assertFalse(tracks(token).contains("POINT(120.5 " + lat + ")"));

        app.stopTrack();
        assertEquals(MPositionService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    /**
     * The elapsed-realtime clock comes from the minute argument (7 gives 420_000_000_000 ns),
     * apart from the wall time, so across the three fixes it runs 1, 2, 7 minutes while the second
     * fix's wall time steps back three minutes; the long literal keeps the product out of int
     * range.
     */
    private static Location fix(String provider, double lat, double lon, float accuracy, long time, int minute) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(accuracy);
        location.setTime(time);
        location.setElapsedRealtimeNanos(minute * 60_000_000_000L);
        return location;
    }

    /** The track points the server holds for the user (read-back endpoint of the stub server). */
    private static String tracks(String token) throws Exception {
        // The property value is joined to the path as is, so it must end with a slash.
        URL url = new URL(System.getProperty("yjzs.server") + "ReportServer/rest/ext_universal/getGPSData?token=" + token);
        // The \A delimiter matches only at the start of input, so next returns the whole body as
        // one token, and an empty body gives an empty string.
        try (InputStream in = url.openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }
}
