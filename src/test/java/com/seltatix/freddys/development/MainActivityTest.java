/*
 * Robolectric tests that start MainActivity from the manifest's launcher intent and check its
 * Radar setup, the web app it loads, the status and navigation bar padding on the WebView's
 * parent, the delayed repadding after a configuration change, and the removal of its layout
 * listener on destroy. Every test calls launch(), and the @Before method installs a WebView
 * package first. Padding is read straight from the container. layoutPass counts the "Applied" log
 * lines that one layout dispatch produces.
 */
package com.seltatix.freddys.development;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import io.radar.sdk.Radar;

import java.io.IOException;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void installWebView() {
        // A device has a WebView package; Capacitor reads its version.
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        webView.versionName = "120.0.0.0";
        ShadowWebView.setCurrentWebViewPackage(webView);
    }

    /** Starts MainActivity from the manifest's launcher intent, as Android does. */
    private static ActivityController<MainActivity> launch() {
        Context context = RuntimeEnvironment.getApplication();
        // If the manifest declares no launcher activity, this intent is null and the next line
        // fails the test.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // setup() drives the activity through create, start, postCreate, resume and visible, as a
        // real launch would.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private static ViewGroup container(ActivityController<MainActivity> controller) {
        // The container is taken to be the WebView's direct parent, and that parent must be a
        // ViewGroup.
        return (ViewGroup) controller.get().getBridge().getWebView().getParent();
    }

    /** Runs a layout pass and tells how many listeners padded the container. */
    private static long layoutPass(ViewTreeObserver observer) {
        // Clearing first keeps entries from earlier passes out of the count. A count above one
        // would mean that stale listeners also padded.
        ShadowLog.clear();
        observer.dispatchOnGlobalLayout();
        return ShadowLog.getLogsForTag("MainActivity").stream().filter(l -> l.msg.startsWith("Applied")).count();
    }

    private static void assertPadding(ViewGroup container, int top, int bottom) {
        assertEquals(0, container.getPaddingLeft());
        assertEquals(top, container.getPaddingTop());
        assertEquals(0, container.getPaddingRight());
        assertEquals(bottom, container.getPaddingBottom());
    }

    @Test
    public void launch_initialisesRadarAndLoadsTheWebApp() throws IOException {
        MainActivity activity = launch().get();

        assertTrue(Radar.isInitialized());
        // Radar keeps its key under "publishable_key" in its "RadarSDK" preferences, so this shows
        // which key the activity passed to Radar.
        assertEquals("YOUR_RADAR_PUBLISHABLE_KEY",
                activity.getSharedPreferences("RadarSDK", 0).getString("publishable_key", null));
        String pkg = activity.getPackageName();
        // Resolving both names proves that the splash theme and the no-action-bar theme exist in
        // the app's own package.
        assertEquals(pkg + ":style/Theme.AppSplash", activity.getResources().getResourceName(R.style.Theme_AppSplash));
        assertEquals(pkg + ":style/AppTheme.NoActionBar",
                activity.getResources().getResourceName(R.style.AppTheme_NoActionBar));
        WebView webView = activity.getBridge().getWebView();
        // The bridge's WebView must be the view holding the webview id from the io.radar.capacitor
        // R class.
        assertSame(webView, activity.findViewById(io.radar.capacitor.R.id.webview));
        assertEquals("https://localhost", shadowOf(webView).getLastLoadedUrl());

        // This is the smallest main-frame GET request for the root path, so it asks the bridge's
        // client for the start page.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://localhost/"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
        // The bridge's client answers through interception, so the page is read without any
        // network.
        byte[] page = activity.getBridge().getWebViewClient().shouldInterceptRequest(webView, request)
                .getData().readAllBytes();
        assertTrue(new String(page, "UTF-8").contains("<p>Development</p>"));

        // The version stored by the first launch is compared on the second.
        assertTrue(launch().get().getBridge().getWebView().isAttachedToWindow());
    }

    @Test
    public void start_padsForStatusAndNavigationBars() {
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        // This gives a real height of 596. The test expects the 126 beyond 470 as bottom padding
        // and 24 as top padding.
        display.setRealHeight(470 + 126);
        ActivityController<MainActivity> controller = launch();
        ViewGroup container = container(controller);
        assertPadding(container, 24, 126);

        // After a full restart, the padding is spoiled on purpose. The repadding and a count of
        // exactly one show that the restart left a single listener.
        controller.pause().stop().restart().resume();
        container.setPadding(5, 5, 5, 5);
        assertEquals(1, layoutPass(container.getViewTreeObserver()));
        assertPadding(container, 24, 126);

        // With a gap of only 10, a fresh launch expects a bottom padding of 0, while the top stays
        // 24.
        display.setRealHeight(470 + 10);
        assertPadding(container(launch()), 24, 0);
    }

    @Test
    public void configurationChange_repadsOnce100msLater() {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        ViewGroup container = container(controller);
        // The test copies the current configuration so that only the orientation differs.
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;

        long changed = SystemClock.uptimeMillis();
        controller.configurationChange(landscape);
        // The same instance means the activity took the change itself rather than being recreated.
        assertSame(activity, controller.get());
        container.setPadding(0, 0, 0, 0);
        // Right after the change, a layout pass pads nothing.
        assertEquals(0, layoutPass(container.getViewTreeObserver()));

        // The change itself lets the clock run; 99 ms are counted from the change.
        ShadowLooper.idleMainLooper(changed + 99 - SystemClock.uptimeMillis(), MILLISECONDS);
        assertPadding(container, 0, 0);
        // At 100 ms the padding returns as 24 on top and 0 at the bottom, because the default
        // display has no extra height.
        ShadowLooper.idleMainLooper(1, MILLISECONDS);
        assertPadding(container, 24, 0);
        assertEquals(1, layoutPass(container.getViewTreeObserver()));

        // A WebView without a parent at start is left alone by a change.
        container.removeView(activity.getBridge().getWebView());
        // The test passes as long as restarting, changing configuration and idling for 100 ms
        // raise nothing.
        controller.pause().stop().restart().resume().configurationChange(landscape);
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
    }

    @Test
    public void destroy_removesLayoutListener() {
        ActivityController<MainActivity> controller = launch();
        // The observer is captured before destroy so that the same observer can be dispatched
        // afterwards.
        ViewTreeObserver observer = container(controller).getViewTreeObserver();

        controller.destroy();
        assertTrue(controller.get().isDestroyed());
        // A count of zero shows that destroy unregistered the padding listener.
        assertEquals(0, layoutPass(observer));
    }
}
