package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's LocationClientOption (a device service that no Maven
 * registry serves): how often {@link LocationClient} asks for fixes and whether GPS is used.
 */
public class LocationClientOption {

    int scanSpan;
    boolean openGps;

    /** Milliseconds between fixes; below 1000 the client stops after the first fix. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    /** Whether the GPS provider is asked as well as the network provider. */
    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }
}
