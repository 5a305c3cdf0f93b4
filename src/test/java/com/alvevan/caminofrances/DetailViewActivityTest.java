/*
 * Drives DetailViewActivity over the installed sample places. The screen shows the place at
 * AppState's last visited position. nextScreen gives the class name of the activity a screen asked
 * to start, or null when it started none. The tests cover the notes text, the map button, and how
 * stepping between places stops at the first and last positions.
 */
package com.alvevan.caminofrances;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import app.db.AppState;
import app.db.AstorgaDbHelper;

import com.alvevan.astorga.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailViewActivityTest extends ScreenTestBase {

    @Test
    public void showsThePlaceAndItsLinksAndTheMapButtonOpensTheMap() throws Exception {
        install();
        Context context = RuntimeEnvironment.getApplication();
        // An update note stored under the key "astorga" appears in that place's notes.
        new AstorgaDbHelper(context).setUpdateInfo("astorga", "San Javier closed (05 Mar 26)");
        // Position 6 is the seventh and last seeded place, Astorga.
        AppState.setLastVisitedPlace(6, context);

        DetailViewActivity detail = start(DetailViewActivity.class);
        // The title is the place's distance followed by its name.
        assertEquals("25.1 km Astorga", detail.getSupportActionBar().getTitle().toString());
        String notes = ((TextView) detail.findViewById(R.id.textViewPlaceNotesDetailView)).getText().toString();
        assertTrue(notes.contains("Altitude 871m"));
        assertTrue(notes.contains("San Javier closed (05 Mar 26)"));
        assertTrue(notes.contains("www.southtrailbooking.example/booking/astorga"));
        assertTrue(notes.contains("Astorga Cathedral: en.wikipedia.org/wiki/Astorga_Cathedral"));
        // Place notes, with "Open 11:00" in 12-hour time.
        assertTrue(notes.contains("Plaza San Francisco"));
        // Place notes pass through the 12-hour conversion, so "11:00" shows as "11AM".
        assertTrue(notes.contains("Open 11AM"));

        detail.findViewById(R.id.buttonNextDetailView).performClick();
        // This button opens the map screen, not the next place.
        assertEquals(OSMDroidMapViewActivity.class.getName(), nextScreen(detail));
    }

    @Test
    public void nextAndPreviousPlaceStopAtTheEnds() throws Exception {
        install();
        Context context = RuntimeEnvironment.getApplication();
        AppState.setLastVisitedPlace(6, context);
        DetailViewActivity last = start(DetailViewActivity.class);
        // At the last position Next only shows a toast and starts nothing. Previous restarts the
        // screen with the stored position stepped down to 5.
        last.findViewById(R.id.buttonGoToNextDetailView).performClick();
        assertEquals("You have reached the end.", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen(last));
        last.findViewById(R.id.buttonGoToPreviousDetailView).performClick();
        assertEquals(DetailViewActivity.class.getName(), nextScreen(last));
        assertEquals(Integer.valueOf(5), AppState.getLastVisitedPlace(context));

        // Position 0 is the first place. Previous stops there with a toast, and Next moves the
        // stored position to 1.
        AppState.setLastVisitedPlace(0, context);
        DetailViewActivity first = start(DetailViewActivity.class);
        assertEquals("Granja de Moreruela", first.getSupportActionBar().getTitle().toString());
        first.findViewById(R.id.buttonGoToPreviousDetailView).performClick();
        assertEquals("You have reached the beginning.", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen(first));
        first.findViewById(R.id.buttonGoToNextDetailView).performClick();
        assertEquals(DetailViewActivity.class.getName(), nextScreen(first));
        assertEquals(Integer.valueOf(1), AppState.getLastVisitedPlace(context));
    }
}
