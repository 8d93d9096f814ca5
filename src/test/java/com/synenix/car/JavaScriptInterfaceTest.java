/*
 * Drives the page bridge directly under Robolectric against a TestServer whose root replaces
 * Constants.root. Each test calls the bridge object registered as android on the WebView, runs the
 * main looper and reads the last javascript: URL the app loaded, since that is how the answers
 * checked here reach the page. value() unwraps that URL's argument. Sync commands run in the
 * background, so synced() polls until their completion call appears. The server's answers map
 * decides what each path returns, and its requests list records what the app asked for.
 */
package com.synenix.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.synenix.data.Constants;
import com.synenix.db.DataStore;
import com.synenix.db.LogStore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.util.DataSource;

/** The page's calls on the bridge object "android", and the app's menu, keys and resume. */
@RunWith(RobolectricTestRunner.class)
public class JavaScriptInterfaceTest {
    /**
     * Kept separate so tests can cut it out. With it removed, the changes hold only updates; with
     * the list cut off at it, the list ends on a delete.
     */
    private static final String DELETE_K3 = ",{\"tb_data_id\":8,\"action_code\":\"delete\",\"tb_name\":\"car\",\"key_value\":\"k3\"}";
    /**
     * Five changes for table car with tb_data_id 5 to 9: updates to k1, k2 and k3, a delete of k3,
     * and an update to k4. Each col_name_values is JSON text inside a string, and A'1 carries an
     * apostrophe through storage. The tests expect getTable to list rows with the latest
     * show_order_date first.
     */
    private static final String CHANGES = "{\"Table\":["
            + "{\"tb_data_id\":5,\"action_code\":\"update\",\"tb_name\":\"car\",\"key_value\":\"k1\",\"col_name_values\":\"{\\\"no\\\":\\\"A'1\\\"}\",\"show_order_date\":\"2026-01-01 08:00:00\"},"
            + "{\"tb_data_id\":6,\"action_code\":\"update\",\"tb_name\":\"car\",\"key_value\":\"k2\",\"col_name_values\":\"{\\\"no\\\":\\\"B2\\\"}\",\"show_order_date\":\"2026-01-02 08:00:00\"},"
            + "{\"tb_data_id\":7,\"action_code\":\"update\",\"tb_name\":\"car\",\"key_value\":\"k3\",\"col_name_values\":\"{\\\"no\\\":\\\"C3\\\"}\",\"show_order_date\":\"2026-01-03 08:00:00\"}"
            + DELETE_K3 + ",{\"tb_data_id\":9,\"action_code\":\"update\",\"tb_name\":\"car\",\"key_value\":\"k4\",\"col_name_values\":\"{\\\"no\\\":\\\"D4\\\"}\",\"show_order_date\":\"2025-12-31 08:00:00\"}]}";

    private TestServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView webView;
    /**
     * The object the activity registered under the name android, called here as the page's script
     * would call it.
     */
    private MainActivity.JavaScriptInterface android;

    @Before
    public void startApp() throws Exception {
        server = new TestServer();
        // Set before the activity is built, so that its startup and sync requests go to this
        // server.
        Constants.root = server.root();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        webView = activity.findViewById(R.id.mainWebView);
        android = (MainActivity.JavaScriptInterface) shadowOf(webView).getJavascriptInterface("android");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** What the app loaded into the WebView once the main looper has run. */
    private String loaded() {
        // Running the main looper first lets any answer the app posted reach the WebView before
        // the last URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** The text that the app handed to the page's function, read as the page's script reads it. */
    private String value() throws JSONException {
        String url = loaded();
        // For javascript:got("green"); the text between the first ( and the last ) is "green".
        // Wrapped in brackets, it parses as a one-element JSON array whose string is green.
        return new JSONArray("[" + url.substring(url.indexOf('(') + 1, url.lastIndexOf(')')) + "]").getString(0);
    }

    /** What the app loaded once the sync cmdCode, which runs in the background, has completed. */
    private String synced(String cmdCode) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart, which is about five seconds, and each loaded() call
        // also runs the main looper. On a timeout it returns whatever was loaded last, so a
        // failing assertion shows that URL.
        for (int i = 0; i < 100 && !loaded().equals("javascript:androidCompleteCC('" + cmdCode + "')"); i++) {
            Thread.sleep(50);
        }
        return loaded();
    }

    @Test
    public void setValueInsertsThenUpdatesTheCell() throws Exception {
        // Four arguments answer through androidReturnValue; a fifth names the page function to
        // call instead.
        android.setValue("car", "k1", "color", "red");
        assertEquals("javascript:androidReturnValue('')", loaded());
        android.setValue("car", "k2", "color", "green");
        // Writing the same table, key and column again replaces the value.
        android.setValue("car", "k1", "color", "it's blue", "saved");
        assertEquals("javascript:saved('')", loaded());
        android.getValue("car", "k1", "color");
        // getValue answers with a double-quoted string, and a missing column reads as empty.
        assertEquals("javascript:androidReturnValue(\"it's blue\");", loaded());
        android.getValue("car", "k2", "color", "got");
        assertEquals("javascript:got(\"green\");", loaded());
        android.getValue("car", "k1", "size");
        assertEquals("", value());
    }

    @Test
    public void getRowsBuildsEachMatchingRowFromItsCells() throws Exception {
        android.setValue("car", "k1", "color", "red");
        android.setValue("car", "k1", "size", "L");
        android.setValue("car", "k2", "color", "green");
        // A row is made of all its cells, not just the matching column, so k1 comes back with size
        // as well.
        android.getRows("car", "color", "red");
        assertEquals("{tb_name:car,key_value:k1,color:red,size:L}", value());
        android.setValue("car", "k2", "color", "red");
        android.getRows("car", "color", "red");
        // One match comes back as a single object and two as an array of objects; an unknown table
        // gives empty text.
        assertEquals("[{tb_name:car,key_value:k1,color:red,size:L},{tb_name:car,key_value:k2,color:red}]", value());
        android.getRows("bus", "color", "red");
        assertEquals("", value());
    }

    @Test
    public void deletesRowTableAndAll() throws Exception {
        android.setValue("car", "k1", "color", "red");
        android.setValue("car", "k2", "color", "red");
        android.setValue("bus", "k1", "color", "red");
        android.setValue("van", "k1", "color", "red");
        // delRow removes only car/k1, delTable removes only the car table, and clearTable removes
        // every table, each with its own answer function.
        android.delRow("car", "k1");
        assertEquals("javascript:androidReturnDelRow('')", loaded());
        android.getRows("car", "color", "red");
        assertEquals("{tb_name:car,key_value:k2,color:red}", value());
        android.delTable("car");
        assertEquals("javascript:androidReturnValue('')", loaded());
        android.getValue("car", "k2", "color");
        assertEquals("", value());
        android.getValue("bus", "k1", "color");
        assertEquals("red", value());
        android.clearTable();
        assertEquals("javascript:androidReturnDelAll()", loaded());
        android.getValue("van", "k1", "color");
        assertEquals("", value());
    }

    @Test
    public void getDataAppliesTheServersChanges() throws Exception {
        android.setValue("car", "k3", "color", "red");
        server.answers.put("android/API/GetData.ashx", CHANGES);
        // While the latch is held the sync has not finished: the old value is still there and no
        // reset has been asked for, so CC returns before the background work does.
        server.hold = new CountDownLatch(1);
        android.CC("s1", "GetData");
        android.getValue("car", "k3", "color");
        assertEquals("red", value());
        assertFalse(server.requests.toString().contains("ResetGetData"));
        server.hold.countDown();
        assertEquals("javascript:androidCompleteCC('GetData')", synced("GetData"));
        assertTrue(server.requests.contains("/android/API/GetData.ashx?SysId=s1"));
        // The reset carries the last change's tb_data_id, which is 9.
        assertTrue(server.requests.contains("/android/API/ResetGetData.ashx?SysId=s1&TbDataId=9"));
        android.getTable("car");
        // k3 was updated and then deleted, so it is gone, along with the color cell set before the
        // sync.
        assertEquals("{\"Table\":[{\"no\":\"B2\"},{\"no\":\"A'1\"},{\"no\":\"D4\"}]}", value());
        android.getRow("car", "k2");
        assertEquals("{\"no\":\"B2\"}", value());
        android.getRow("car", "k3");
        assertEquals("", value());
        android.getValue("car", "k3", "color");
        assertEquals("", value());
    }

    @Test
    public void getDataEndingInDeleteResetsOnce() throws Exception {
        android.setValue("car", "k3", "color", "red");
        // Cutting at the last ",{" drops the k4 update, so the list ends on the delete with id 8.
        server.answers.put("android/API/GetData.ashx", CHANGES.substring(0, CHANGES.lastIndexOf(",{")) + "]}");
        android.CC("s1", "GetData");
        synced("GetData");
        // Exactly one reset is sent, and it names the delete's id.
        assertEquals(1, server.requests.stream().filter(r -> r.contains("ResetGetData")).count());
        assertTrue(server.requests.contains("/android/API/ResetGetData.ashx?SysId=s1&TbDataId=8"));
    }

    @Test
    public void getAllDataLoadsEveryRowOnce() throws Exception {
        server.answers.put("android/API/GetAllData.ashx", CHANGES.replace(DELETE_K3, ""));
        android.CC("s1", "GetAllData");
        assertEquals("javascript:androidCompleteCC('GetAllData')", synced("GetAllData"));
        assertTrue(server.requests.contains("/android/API/ResetGetData.ashx?SysId=s1&TbDataId=9"));
        String everyRow = "{\"Table\":[{\"no\":\"C3\"},{\"no\":\"B2\"},{\"no\":\"A'1\"},{\"no\":\"D4\"}]}";
        android.getTable("car");
        assertEquals(everyRow, value());
        // A second full load leaves the same four rows, with no duplicates.
        android.CC("s1", "GetAllData");
        synced("GetAllData");
        android.getTable("car");
        assertEquals(everyRow, value());
    }

    @Test
    public void syncWithoutJsonStillCompletes() throws Exception {
        // A reply that is not JSON still ends in the completion call for both commands, and
        // nothing is stored.
        server.answers.put("android/API/GetData.ashx", "not json");
        android.CC("s1", "GetData");
        assertEquals("javascript:androidCompleteCC('GetData')", synced("GetData"));
        android.CC("s1", "GetAllData");
        assertEquals("javascript:androidCompleteCC('GetAllData')", synced("GetAllData"));
        android.getTable("car");
        assertEquals("", value());
    }

    @Test
    public void storesFindTheirTablesInTheSharedDatabase() throws Exception {
        android.setValue("car", "k1", "color", "red");
        // loaded() lets the write finish; LogStore then reads its table without error and finds no
        // entries.
        loaded();
        assertTrue(new LogStore(activity).getAllLog().isEmpty());
        DataStore store = new DataStore(activity);
        // The upgrade from version 1 to 2 leaves the value written above reading as empty.
        store.onUpgrade(store.getWritableDatabase(), 1, 2);
        store.close();
        android.getValue("car", "k1", "color");
        assertEquals("", value());
    }

    @Test
    public void alertShowsOneAtATimeAndConfirmAnswers() {
        android.alert("one");
        // The second alert does not open a second dialog while the first one is showing.
        android.alert("two");
        loaded();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("系统消息", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals("one", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        android.confirm("sure?");
        loaded();
        // Each confirm answers androidReturnConfirm, with Y for the positive button and N for the
        // negative one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("javascript:androidReturnConfirm('Y')", loaded());
        android.confirm("sure?");
        loaded();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("javascript:androidReturnConfirm('N')", loaded());
    }

    @Test
    public void waitingAndShowHtml() {
        android.showWaiting();
        loaded();
        Dialog waiting = ShadowProgressDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        assertEquals("数据加载中...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        android.hideWaiting();
        loaded();
        assertFalse(waiting.isShowing());

        // The WebView starts hidden; showHtml shows it and hides the welcome image.
        assertEquals(View.GONE, webView.getVisibility());
        android.showHtml();
        loaded();
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.welcome_imageview).getVisibility());
    }

    @Test
    public void deviceFactsAndClearCache() {
        android.getVersionName();
        assertEquals("javascript:androidReturnValue('1.0')", loaded());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
        android.getUniqueID();
        assertEquals("javascript:androidReturnValue('860000000000001')", loaded());
        android.getIP();
        // getIP answers with the first 20 characters of Constants.root.
        assertEquals("javascript:androidReturnValue('" + Constants.root.substring(0, 20) + "')", loaded());
        android.clearCache();
        assertEquals("javascript:androidReturnClearCache('')", loaded());
        assertTrue(shadowOf(webView).wasClearCacheCalled());
    }

    @Test
    public void callTelCallsAfterConfirm() {
        // callTel answers the callback at once, before the user confirms; the call intent starts
        // only after the positive button is pressed.
        android.callTel("10086", "拨打10086？", "called");
        assertEquals("javascript:called('')", loaded());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("拨打10086？", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        loaded();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());
    }

    @Test
    public void soundRemindPlaysNewMessage() {
        // Registers the newmsg resource with ShadowMediaPlayer so that playing it has media info
        // to use.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.synenix.car/" + R.raw.newmsg), new MediaInfo());
        List<ShadowMediaPlayer> played = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> played.add(shadow));
        android.soundRemind();
        android.soundRemind();
        loaded();
        // Two reminders in a row create only one player, and that player is left started.
        assertEquals(1, played.size());
        assertEquals(R.raw.newmsg, played.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, played.get(0).getState());
    }

    @Test
    public void backKeyResumeAndExitMenu() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back is handed to the page's goback(), and resuming after a pause calls
        // registerSingalR().
        assertEquals("javascript:goback();", loaded());
        controller.pause().resume();
        assertEquals("javascript:registerSingalR()", loaded());

        shadowOf(activity).clickMenuItem(R.id.menu_exit_sys);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示", shadowOf(dialog).getTitle());
        assertEquals("确认退出吗？", shadowOf(dialog).getMessage());
        assertEquals("确认", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
    }
}
