/*
 * Checks how MainActivity starts under Robolectric: which page loads, how links are routed, the
 * toast shown without a network, and the update offer built from the server's version number,
 * through to the installer intent. Each test points Constants.root at a fresh TestServer before
 * building the activity and stops the server afterwards.
 */
package com.synenix.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.synenix.data.Constants;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private TestServer server;

    @Before
    public void startServer() throws Exception {
        server = new TestServer();
        // This must come before the activity is built, because the first page and the version
        // check read Constants.root.
        Constants.root = server.root();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void startLoadsTheServersPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.mainWebView);
        assertTrue(RuntimeEnvironment.getApplication() instanceof CarApplication);
        assertEquals(Constants.root + Constants.server, shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Links under Constants.root stay in the WebView, which loads them itself, and any other
        // link goes to an ACTION_VIEW intent. Both calls return true.
        assertTrue(client.shouldOverrideUrlLoading(webView, Constants.root + "android/Car.aspx"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://example.com/"));
        assertEquals(Constants.root + "android/Car.aspx", shadowOf(webView).getLastLoadedUrl());
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.com/", browser.getDataString());
        // A normal start with a network shows neither a toast nor a dialog.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void startWithoutNetworkShowsToast() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network is what NetworkUtils reads as no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("网络故障，请检查您的网络情况！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newerVersionOffersDownloadAndInstalls() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server.answers.put(Constants.getAppVersionNumber, "2");
        server.answers.put(Constants.getAppFile, "APK");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本更新", shadowOf(dialog).getTitle());
        // The installed versionCode is 1 and the server says 2, so the dialog offers the update,
        // its lines joined by newlines as showUpdateDialog builds them.
        assertEquals("发现新版本，是否下载更新？\n当前版本：1\n最新版本：2", shadowOf(dialog).getMessage());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent installer = null;
        // The download runs on its own thread and posts the install back, so this polls up to 100
        // times, 50 ms apart, running the main looper each time.
        for (int i = 0; i < 100 && installer == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            installer = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The installer points at the file that now holds the server's bytes.
        assertEquals("APK", new String(Files.readAllBytes(new File(installer.getData().getPath()).toPath())));
    }

    @Test
    public void sameVersionOrNoServerShowsNothing() {
        server.answers.put(Constants.getAppVersionNumber, "1");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With the server gone, the version request yields empty text, which fails to parse, so no
        // dialog appears; the page URL is still loaded.
        server.stop();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Constants.root + Constants.server, shadowOf((WebView) activity.findViewById(R.id.mainWebView)).getLastLoadedUrl());
    }
}
