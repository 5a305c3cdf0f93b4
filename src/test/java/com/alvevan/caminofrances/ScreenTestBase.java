package com.alvevan.caminofrances;

import static org.junit.Assert.fail;

import android.os.Looper;

import app.db.AppState;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

/**
 * Resets AppState's static fields around each test and waits for the app's timer threads.
 */
public abstract class ScreenTestBase {

    @Before
    @After
    public void resetAppState() {
        AppState.shouldRefresh = false;
        AppState.locationGranted = false;
        AppState.lastVisitedPlace = null;
        AppState.sectionIndex = 0;
        AppState.currentSection = null;
        AppState.progressPercent = 0.0;
        AppState.elapsedSeconds = null;
        AppState.downloadCancelled = false;
        AppState.downloadFailed = false;
        AppState.paused = false;
        AppState.totalBytes = 0;
        AppState.finished = false;
        AppState.mapReady = false;
        AppState.loadCount = 0;
        AppState.downloadInProgress = false;
        AppState.downloadStatus = 0;
        AppState.debugMode = false;
        AppState.failureNotified = false;
        AppState.downloadSucceeded = false;
    }

    /**
     * Idles the main looper until the condition holds, for at most 20 seconds of real time.
     */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("condition not reached in time");
    }
}
