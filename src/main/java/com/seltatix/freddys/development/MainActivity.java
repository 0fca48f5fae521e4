/*
 * Pads the Capacitor web view's parent container so page content sits between the status bar and
 * the navigation bar. Padding is computed by updateWebViewPadding and applied once in
 * adjustWebViewForSystemBars, which also registers a global layout listener that reapplies it on
 * every layout pass. Only one listener is kept in the shared fields: each path that registers a
 * new one, and onDestroy, first removes the old one.
 */
package com.seltatix.freddys.development;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.getcapacitor.BridgeActivity;

import io.radar.sdk.Radar;

public class MainActivity extends BridgeActivity {
    private static final String RADAR_KEY = "YOUR_RADAR_PUBLISHABLE_KEY";

    private ViewGroup webviewContainer;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Radar is initialized before anything else, and the splash theme is set before
        // super.onCreate so the views created there pick it up.
        Radar.initialize(this, RADAR_KEY);
        setTheme(R.style.Theme_AppSplash);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart, so the bridge and its web view are set up when the container
        // is looked up.
        adjustWebViewForSystemBars();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Clean up existing listener
        if (webviewContainer != null && layoutListener != null) {
            webviewContainer.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }

        // Apply new padding after a short delay
        getWindow().getDecorView().postDelayed(() -> adjustWebViewForSystemBars(), 100);
    }

    private void adjustWebViewForSystemBars() {
        try {
            // onStart runs again after a stop; the listener it added before is removed first.
            if (webviewContainer != null && layoutListener != null) {
                webviewContainer.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
            // Get the parent container of the webview
            webviewContainer = (ViewGroup) bridge.getWebView().getParent();
            if (webviewContainer == null) {
                return;
            }

            // Apply initial padding
            updateWebViewPadding();

            // Set up listener for future layout changes
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Recomputes both heights on every global layout, so a bar that appears or
                    // resizes updates the padding.
                    updateWebViewPadding();
                }
            };

            webviewContainer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        } catch (Exception e) {
            // Any failure, such as a missing bridge or web view, is logged and leaves the current
            // padding and listener as they were.
            Log.w("MainActivity", "Could not adjust webview padding", e);
        }
    }

    private void updateWebViewPadding() {
        if (webviewContainer == null) {
            return;
        }

        int statusBarHeight = getStatusBarHeight();
        int navigationBarHeight = getActualNavigationBarHeight();

        webviewContainer.setPadding(
                0,
                statusBarHeight,
                0,
                navigationBarHeight);

        Log.d("MainActivity", "Applied status bar padding: " + statusBarHeight + "px, navigation bar padding: "
                + navigationBarHeight + "px");
    }

    private int getStatusBarHeight() {
        int result = 0;
        try {
            Resources res = getResources();
            // Looks up the platform's own status bar dimension by name; if it is not found, the id
            // is 0 and the height stays 0.
            int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = res.getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            Log.w("MainActivity", "Could not get status bar height", e);
        }
        Log.d("MainActivity", "Detected status bar height: " + result);
        return result;
    }

    private int getActualNavigationBarHeight() {
        // Try to get the actual navigation bar height by comparing display metrics
        View decorView = getWindow().getDecorView();
        Rect usableRect = new Rect();
        decorView.getWindowVisibleDisplayFrame(usableRect);
        Display display = getWindowManager().getDefaultDisplay();
        Point realSize = new Point();
        display.getRealSize(realSize);

        // Physical screen height minus the bottom of the visible frame, e.g. 2400 - 2274 = 126 px.
        int actualNavigationBarHeight = realSize.y - usableRect.bottom;

        // If no navigation bar is detected or it's very small, return 0
        if (actualNavigationBarHeight > 10) {
            Log.d("MainActivity", "Detected navigation bar height: " + actualNavigationBarHeight);
            return actualNavigationBarHeight;
        } else {
            return 0;
        }
    }

    @Override
    public void onDestroy() {
        // Detaches the listener so the observer stops calling back into this activity after it is
        // destroyed.
        if (webviewContainer != null && layoutListener != null) {
            webviewContainer.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        super.onDestroy();
    }
}
