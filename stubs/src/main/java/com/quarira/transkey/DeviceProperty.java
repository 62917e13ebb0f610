/*
 * Stand-in for the secure-keypad SDK's DeviceProperty (the SDK is not served by any registry):
 * screen size, density and a coarse resolution class the keypad views size their keys by
 * (1-7 phones by the short side in pixels, 8 a 600dp tablet up to 1024px, 9 larger tablets).
 */
package com.quarira.transkey;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

public class DeviceProperty {
    public int m_resolution;
    public boolean m_bPortrait = true;
    public int majorOSVer;
    private int width;
    private int height;
    private float density = 1f;

    public void DetectResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
        density = dm.density;
        m_bPortrait = height >= width;
        String release = Build.VERSION.RELEASE == null ? "0" : Build.VERSION.RELEASE;
        try {
            majorOSVer = Integer.parseInt(release.split("\\.")[0]);
        } catch (NumberFormatException e) {
            majorOSVer = Build.VERSION.SDK_INT;
        }
        int shortSide = Math.min(width, height);
        int longSide = Math.max(width, height);
        if (shortSide / density >= 600) {
            m_resolution = longSide <= 1024 ? 8 : 9;
        } else if (shortSide <= 240) {
            m_resolution = 1;
        } else if (shortSide <= 320) {
            m_resolution = 2;
        } else if (shortSide <= 360) {
            m_resolution = 3;
        } else if (shortSide <= 400) {
            m_resolution = 4;
        } else if (shortSide <= 480) {
            m_resolution = 5;
        } else if (shortSide <= 540) {
            m_resolution = 6;
        } else {
            m_resolution = 7;
        }
    }

    public String getDeviceDescription() {
        return Build.MODEL + " " + width + "x" + height + " density=" + density + " class=" + m_resolution;
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public float getDensity() { return density; }

    public float getScale() { return density; }

    public boolean IsPortrait() { return m_bPortrait; }

    public boolean IsLandScape() { return !m_bPortrait; }
}
