// Stand-in for the camera library's button click listener.
package com.cjt2325.cameralibrary.listener;

public interface ClickListener {
    void onClick();
}
