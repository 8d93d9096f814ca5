/*
 * Runs the real activity under Robolectric as an interactive session. main hands the server root
 * to the JUnit run, and run prepares the shadows a phone would supply, starts MainActivity and
 * loops over the input lines. perform turns each line into a user action or a reflective call on
 * the bridge object. report advances the main looper and prints only what is new since the last
 * report.
 */
package com.synenix.car;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Toast;

import com.synenix.data.Constants;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's start under Robolectric, not a test: runs MainActivity against the server at the root given
 * on the command line, then takes lines from standard input: a call that the page makes on "android"
 * (setValue("car","k1","color","red"), CC("s1","GetData")) or a user's action (back, leave, return,
 * menu exit, ok, cancel). After each line it prints what came back.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneStart {
    /**
     * Matches a name followed by everything inside the outer parentheses, with an optional
     * trailing semicolon: CC("s1","GetData"); gives CC and "s1","GetData".
     */
    private static final Pattern CALL = Pattern.compile("(\\w+)\\((.*)\\);?");
    /**
     * Finds each double- or single-quoted argument, keeping backslash escapes inside the quotes;
     * anything unquoted, such as a bare number, is skipped.
     */
    private static final Pattern ARGUMENT = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"|'((?:[^'\\\\]|\\\\.)*)'");

    public static void main(String[] args) {
        // JUnit creates its own instance, so the root travels as a system property rather than as
        // an argument; args[0] must be present.
        System.setProperty("car.root", args[0]);
        for (Failure failure : JUnitCore.runClasses(PhoneStart.class).getFailures()) {
            System.out.println(failure.getTrace());
        }
    }

    private ActivityController<MainActivity> controller;
    private WebView webView;
    /**
     * lastDialog, lastToast and playing remember what report already printed, so each dialog,
     * toast and start of sound is printed once.
     */
    private Dialog lastDialog;
    private Toast lastToast;
    /**
     * Set by the create listener to the shadow of the most recently created player.
     */
    private ShadowMediaPlayer player;
    private boolean playing;

    @Test
    public void run() throws Exception {
        // The parts of the phone that Robolectric leaves blank, as a phone has them
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.synenix.car/" + R.raw.newmsg), new MediaInfo());
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);

        Constants.root = System.getProperty("car.root");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        webView = controller.get().findViewById(R.id.mainWebView);
        report();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                perform(line.trim());
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            report();
        }
    }

    private void perform(String line) throws Exception {
        // Taken before any action, so ok and cancel press a button on the latest dialog. If there
        // is no dialog, or it is not an AlertDialog, the exception is printed as an error.
        Dialog dialog = ShadowDialog.getLatestDialog();
        switch (line) {
            case "back":
                controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                return;
            // leave and return walk the lifecycle: pause then stop, and restart then resume.
            case "leave":
                controller.pause().stop();
                return;
            case "return":
                controller.restart().resume();
                return;
            case "menu exit":
                shadowOf(controller.get()).clickMenuItem(R.id.menu_exit_sys);
                return;
            case "ok":
            case "cancel":
                ((AlertDialog) dialog).getButton(line.equals("ok") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
                return;
            default:
        }
        Matcher call = CALL.matcher(line);
        if (!call.matches()) {
            System.out.println("? " + line);
            return;
        }
        List<String> arguments = new ArrayList<>();
        Matcher argument = ARGUMENT.matcher(call.group(2));
        while (argument.find()) {
            String text = argument.group(1) != null ? argument.group(1) : argument.group(2);
            // Removes each backslash and keeps the character after it, so 'it\'s' becomes it's.
            arguments.add(text.replaceAll("\\\\(.)", "$1"));
        }
        Object android = shadowOf(webView).getJavascriptInterface("android");
        for (Method method : android.getClass().getMethods()) {
            // Overloads are told apart only by argument count: the first public method found with
            // the right name and count is invoked, with every argument passed as a String.
            if (method.getName().equals(call.group(1)) && method.getParameterCount() == arguments.size()) {
                method.invoke(android, arguments.toArray());
                return;
            }
        }
        System.out.println("? no call " + call.group(1) + " with " + arguments.size() + " arguments");
    }

    /** Runs the main looper as time passes, waiting a little for work in the background, and prints what came back. */
    private void report() throws InterruptedException {
        // Five rounds of 100 ms of looper time, each followed by 100 ms of real sleep, give
        // background threads time to post their results before the final idle.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf(webView).getLastLoadedUrl();
        if (url != null) {
            System.out.println("loaded: " + url);
            // Clears the shadow's last URL, so the next report prints only a newly loaded one.
            ReflectionHelpers.setField(shadowOf(webView), "lastUrl", null);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Printed only for a dialog not yet reported that is still showing; it is read as an
        // AlertDialog for its title and message.
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            lastDialog = dialog;
            System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getTitle() + " | " + shadowOf((AlertDialog) dialog).getMessage());
        }
        if (ShadowToast.getLatestToast() != lastToast) {
            lastToast = ShadowToast.getLatestToast();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Drains every started intent, printing its action, its data and, when set, its type.
        for (Intent intent = shadowOf(controller.get()).getNextStartedActivity(); intent != null;
                intent = shadowOf(controller.get()).getNextStartedActivity()) {
            System.out.println("started: " + intent.getAction() + " " + intent.getDataString() + (intent.getType() == null ? "" : " " + intent.getType()));
        }
        boolean started = player != null && player.getState() == ShadowMediaPlayer.State.STARTED;
        // Printed only on the change to started; playing then holds this report's state for the
        // next report.
        if (started && !playing) {
            System.out.println("playing: raw/newmsg");
        }
        playing = started;
        System.out.flush();
    }
}
