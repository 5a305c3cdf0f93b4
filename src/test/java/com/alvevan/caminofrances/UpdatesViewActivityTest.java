/*
 * Robolectric tests of downloading place updates. Each test serves answers from an UpdateServer,
 * or from a port with nothing listening, and passes its URL in the updates.url system property,
 * which stopServer clears after each test. The updates screen is opened through the list screen's
 * drawer; the test clicks the download button and waits on the latest toast or on the button
 * turning enabled again. A success writes update notes into the places table and stores the day of
 * the download, which keeps the button disabled for the rest of that day.
 */
package com.alvevan.caminofrances;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import app.db.AppState;
import app.db.AstorgaDbHelper;
import app.db.SystemValuesDb;

import com.alvevan.astorga.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Update downloads against a local HTTP server that stands in for the update server.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdatesViewActivityTest extends ScreenTestBase {

    public UpdateServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
        // The property is global to the JVM, so clearing it keeps one test's URL out of the next.
        System.clearProperty("updates.url");
    }

    /**
     * Opens the updates screen from the drawer of the list, as the app does.
     */
    public static UpdatesViewActivity openFromDrawer() {
        ListViewActivity list = start(ListViewActivity.class);
        com.google.android.material.navigation.NavigationView drawer = list.findViewById(R.id.navigation_view);
        // Choosing the menu item records an intent for the updates screen; the screen is then
        // started fresh, since the intent is not launched.
        drawer.getMenu().performIdentifierAction(R.id.menuUpdates, 0);
        assertEquals(UpdatesViewActivity.class.getName(), nextScreen(list));
        return start(UpdatesViewActivity.class);
    }

    @Test
    public void downloadStoresEachUpdateOnItsPlaceOncePerDay() throws Exception {
        install();
        server = new UpdateServer();
        server.add("AS", "1", "astorga", "San Javier closed", "2026-03-05 09:00:00");
        server.add("AS", "2", "benavente", "Municipal full", "2026-11-30 18:00:00");
        // A different camino's update for the same place checks that only the requested camino's
        // updates are stored.
        server.add("CF", "3", "astorga", "Not this camino", "2026-03-06 09:00:00");
        System.setProperty("updates.url", server.url());

        UpdatesViewActivity updates = openFromDrawer();
        Button button = updates.findViewById(R.id.buttonDownloadUpdates);
        button.performClick();
        // The button turns off at once while the download runs.
        assertFalse(button.isEnabled());
        waitUntil(() -> "Updates downloaded successfully.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        Context context = RuntimeEnvironment.getApplication();
        AstorgaDbHelper places = new AstorgaDbHelper(context);
        // Each text goes on the row whose place key matches, followed by its last update time as
        // day, short month and two-digit year. Astorga is row 7 and benavente is row 3.
        assertEquals("San Javier closed (05 Mar 26)", places.getFieldByIdFromTable(7, "update_info", "places"));
        assertEquals("Municipal full (30 Nov 26)", places.getFieldByIdFromTable(3, "update_info", "places"));
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // The stored date uses the same yyyy-MM-dd pattern and local time as today's date here.
        assertEquals(today, new SystemValuesDb(context).getSystemValue("LAST_UPDATE_DOWNLOAD_DATE"));
        assertFalse(button.isEnabled());

        // A new screen on the same day keeps the button off, so updates download once per day.
        assertFalse(((Button) start(UpdatesViewActivity.class).findViewById(R.id.buttonDownloadUpdates)).isEnabled());
        AppState.setLastVisitedPlace(6, context);
        // Place value 6 is row 7, so the detail notes show the update stored there.
        String notes = ((TextView) start(DetailViewActivity.class).findViewById(R.id.textViewPlaceNotesDetailView)).getText().toString();
        assertTrue(notes.contains("San Javier closed (05 Mar 26)"));
    }

    @Test
    public void malformedJsonGivesTheGeneralErrorAndStartAgain() throws Exception {
        install();
        server = new UpdateServer();
        // The JSON is cut off inside the list, so parsing fails.
        server.rawBody = "{\"updates\": [";
        System.setProperty("updates.url", server.url());

        UpdatesViewActivity updates = openFromDrawer();
        Button button = updates.findViewById(R.id.buttonDownloadUpdates);
        button.performClick();
        waitUntil(button::isEnabled);
        assertEquals("An error of type VAGUE has occurred. Pleas try again later.", ShadowToast.getTextOfLatestToast());
        // A failed download leaves the date at NEVER, so the button can be used again.
        assertEquals("NEVER", new SystemValuesDb(updates).getSystemValue("LAST_UPDATE_DOWNLOAD_DATE"));

        // A second try waits for its own result.
        server.rawBody = null;
        // With the delay, the earlier error toast stays the latest while the request runs, so the
        // wait ends only on this try's success.
        server.delayMillis = 1000;
        button.performClick();
        waitUntil(() -> "Updates downloaded successfully.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void noServerGivesTheConnectivityMessageAndStartAgain() throws Exception {
        install();
        int closedPort;
        // Binding port 0 and then closing the socket leaves a port with nothing listening, so the
        // connection fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("updates.url", "http://127.0.0.1:" + closedPort + "/api/api.php");

        UpdatesViewActivity updates = openFromDrawer();
        Button button = updates.findViewById(R.id.buttonDownloadUpdates);
        button.performClick();
        // A failed connection turns the button back on, and the toast asks about connectivity
        // rather than giving the general error.
        waitUntil(button::isEnabled);
        assertEquals("Check your network connectivity and try again.", ShadowToast.getTextOfLatestToast());
    }
}
