/*
 * Starts the app through install() at MainViewActivity and checks what a fresh install seeds:
 * seven places, 32 facility rows, 12 wiki rows, 5 index rows, VERSION "28" and the LIGHT
 * appearance. A second start with matching data forwards at once to the storage page. A stored
 * VERSION of "27" instead makes the screen rebuild the databases before Next is enabled.
 */
package com.alvevan.caminofrances;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Button;


import app.db.AstorgaDbHelper;
import app.db.SystemValuesDb;

import com.alvevan.astorga.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its launcher does: MainViewActivity. `mvn -B test -Dtest=LaunchTest` is the
 * start command.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends ScreenTestBase {

    @Test
    public void freshInstallBuildsTheDatabasesAndNextOpensTheStoragePage() throws Exception {
        MainViewActivity main = install();
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = new AstorgaDbHelper(context).getReadableDatabase();
        assertEquals(7, DatabaseUtils.queryNumEntries(db, "places"));
        assertEquals(32, DatabaseUtils.queryNumEntries(db, "facilityData"));
        assertEquals(12, DatabaseUtils.queryNumEntries(db, "wikiData"));
        assertEquals(5, DatabaseUtils.queryNumEntries(db, "aToZIndex"));
        // The version is stored as text and compared as text.
        assertEquals("28", new SystemValuesDb(context).getSystemValue("VERSION"));
        assertEquals("LIGHT", new SystemValuesDb(context).getSystemValue("APPEARANCE_LIGHT_DARK"));

        ((Button) main.findViewById(R.id.buttonNextMainView)).performClick();
        // Next opens the storage page and finishes the main screen.
        assertEquals(StoragePermissionViewActivity.class.getName(), nextScreen(main));
        assertTrue(main.isFinishing());
    }

    @Test
    public void secondStartGoesStraightToTheStoragePage() throws Exception {
        install();
        // With matching data the screen forwards and finishes itself without waiting for Next.
        MainViewActivity again = start(MainViewActivity.class);
        assertEquals(StoragePermissionViewActivity.class.getName(), nextScreen(again));
        assertTrue(again.isFinishing());
    }

    @Test
    public void anotherStoredVersionRebuildsTheDatabases() throws Exception {
        install();
        Context context = RuntimeEnvironment.getApplication();
        // An older stored version and an eighth place stand for data from another release.
        new SystemValuesDb(context).updateValue("VERSION", "27");
        new AstorgaDbHelper(context).insertPlace("Extra", "1", "", "", 42.5, -6.1, "900", "extra", "", "0",
                "97", "M", "", "", "0", "");

        MainViewActivity main = start(MainViewActivity.class);
        // The screen stays open while it rebuilds, and Next is enabled only after that, so the
        // test waits.
        assertFalse(main.isFinishing());
        waitUntil(((Button) main.findViewById(R.id.buttonNextMainView))::isEnabled);
        assertEquals("28", new SystemValuesDb(context).getSystemValue("VERSION"));
        // The rebuild drops the extra place, leaving seven, writes version 28 and sets
        // DOWNLOADED_SUCCESSFULLY to YES.
        assertEquals(7, new AstorgaDbHelper(context).countPlaces());
        assertEquals("YES", new SystemValuesDb(context).getSystemValue("DOWNLOADED_SUCCESSFULLY"));
    }
}
