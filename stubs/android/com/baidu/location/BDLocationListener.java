package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocationListener (a device service that no Maven
 * registry serves): receives the fixes that {@link LocationClient} hands on.
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
