package com.alvevan.caminofrances;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import app.db.AppState;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Resets AppState's static fields around each test and waits for the app's timer threads.
 */
public abstract class ScreenTestBase {

    /**
     * Runs before and after each test: AppState fields are static and outlive the activities, so
     * one test's flags would carry into the next.
     */
    @Before
    @After
    public void resetAppState() {
        AppState.shouldRefresh = false;
        AppState.locationGranted = false;
        AppState.lastVisitedPlace = null;
        AppState.letterIndex = 0;
        AppState.currentSection = null;
        AppState.progressPercent = 0.0;
        AppState.elapsedSeconds = null;
        AppState.downloadCancelled = false;
        AppState.downloadFailed = false;
        AppState.paused = false;
        AppState.totalBytes = 0;
        AppState.finished = false;
        AppState.databaseReady = false;
        AppState.loadCount = 0;
        AppState.downloadInProgress = false;
        AppState.downloadStatus = 0;
        AppState.debugMode = false;
        AppState.failureNotified = false;
        AppState.downloadSucceeded = false;
    }

    /**
     * Starts the launcher on a fresh install and waits until its databases are built.
     */
    public static MainViewActivity install() throws InterruptedException {
        // The next button is enabled only once the databases are ready, so it serves as the ready
        // signal.
        MainViewActivity main = Robolectric.buildActivity(MainViewActivity.class).setup().get();
        Button next = main.findViewById(com.alvevan.astorga.R.id.buttonNextMainView);
        waitUntil(next::isEnabled);
        return main;
    }

    public static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /**
     * The class name of the screen that the activity started last, or null.
     */
    public static String nextScreen(Activity activity) {
        // getNextStartedActivity takes the intent off Robolectric's list, so a second call for the
        // same start returns null.
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Idles the main looper until the condition holds, for at most 20 seconds of real time.
     */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Real time, not looper time: the app's timer threads are not advanced by idling the
        // looper.
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            // Each round runs 50 ms of main-looper time, then sleeps 50 ms so background threads
            // can post their results.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("condition not reached in time");
    }
}
