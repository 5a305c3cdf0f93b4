/*
 * Tests the static text and number helpers of AppState and AstorgaDbHelper, the place queries of a
 * database filled by populateDatabase, and the SystemValuesDb settings store. Robolectric supplies
 * the application context that the SQLite helpers need. The place tests call places() first, so
 * they query the seeded data, where places 1 and 7 are the major places and Astorga is the
 * seventh.
 */
package app.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The rules the screens rest on: dates, numbers, text formatting, sections, bounds and settings.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void formatDateGivesShortOrFullMonths() {
        // A trailing time is ignored. The flag pairs used here give either a short month with a
        // two-digit year or the full month with a four-digit year.
        assertEquals("05 Mar 26", AppState.formatDate("2026-03-05 10:00:00", false, true));
        assertEquals("05 March 2026", AppState.formatDate("2026-03-05", true, false));
        assertEquals("31 Jul 25", AppState.formatDate("2025-07-31", false, true));
        // A month that is not a number becomes the word "Zero" instead of failing.
        assertEquals("01 Zero 2026", AppState.formatDate("2026-xx-01", true, false));
        // Input shorter than year-month-day throws, so callers must pass at least the day part.
        assertThrows(StringIndexOutOfBoundsException.class, () -> AppState.formatDate("2026-03", false, false));
    }

    @Test
    public void parseIntOrZeroGivesZeroForAnythingButAnInteger() {
        // Decimals and null both give 0, so a result of 0 cannot tell a missing value from a real
        // zero.
        assertEquals(Integer.valueOf(12), AppState.parseIntOrZero("12"));
        assertEquals(Integer.valueOf(0), AppState.parseIntOrZero("1.5"));
        assertEquals(Integer.valueOf(0), AppState.parseIntOrZero(null));
    }

    @Test
    public void formatDescriptionRewritesMarkersAndCafes() {
        // "~" becomes a line break and "[EURO]" becomes the euro sign. "###" and its surrounding
        // spaces become a break, an underline and a blank line. The stand-alone word "cafe" gains
        // its accent in both cases, while "Cafetería" is left alone.
        assertEquals("Café<br />Cafetería 5€<br />___________________________<br /><br />café",
                AstorgaDbHelper.formatDescription("Cafe~Cafetería 5[EURO] ### cafe"));
        assertEquals("a<br />b", AstorgaDbHelper.formatDescription("a *** b"));
    }

    @Test
    public void convertTimesTo12HourRewritesTwoDigitTimes() {
        // Only times with a two-digit hour are rewritten. Minutes of 00 are dropped, other minutes
        // follow a dot, 12:00 becomes 12PM, 00:15 becomes 12.15AM and 24:00 becomes 12AM. "8:00"
        // has a one-digit hour and stays as it is.
        assertEquals("8AM to 4.30PM, 12PM, 12.15AM, 12AM and 8:00",
                AstorgaDbHelper.convertTimesTo12Hour("08:00 to 16:30, 12:00, 00:15, 24:00 and 8:00"));
    }

    @Test
    public void stripAfterSlashKeepsTheTextBeforeTheFirstSlash() {
        assertEquals("a", AstorgaDbHelper.stripAfterSlash("a/b/c"));
        // A leading slash leaves nothing, and text without a slash comes back whole.
        assertEquals("", AstorgaDbHelper.stripAfterSlash("/x"));
        assertEquals("Astorga", AstorgaDbHelper.stripAfterSlash("Astorga"));
    }

    /**
     * Each call builds a helper on the application context and seeds it, so callers get the known
     * seven places.
     */
    public static AstorgaDbHelper places() {
        AstorgaDbHelper places = new AstorgaDbHelper(RuntimeEnvironment.getApplication());
        places.populateDatabase();
        return places;
    }

    @Test
    public void getAdjacentPlaceIdFindsTheMajorPlacesAroundIdPlusOne() {
        AstorgaDbHelper places = places();
        // The argument is a zero-based position, so 0 looks around place id 1. True gives the
        // major place that starts the section and false the one that ends it. Positions 0 and 5
        // both start at 1, and position 6 is Astorga itself.
        assertEquals(Integer.valueOf(1), places.getAdjacentPlaceId(0, true));
        assertEquals(Integer.valueOf(7), places.getAdjacentPlaceId(0, false));
        assertEquals(Integer.valueOf(1), places.getAdjacentPlaceId(5, true));
        assertEquals(Integer.valueOf(7), places.getAdjacentPlaceId(6, true));
        // No major place after Astorga: the section runs to the last place.
        assertEquals(Integer.valueOf(7), places.getAdjacentPlaceId(6, false));
    }

    @Test
    public void getPlacesInBoundsLeavesOutAPlaceOnAnEdge() {
        AstorgaDbHelper places = places();
        // Astorga's latitude is the top edge.
        Object[] inside = places.getPlacesInBounds(-7.0, 42.456434, -5.0, 41.0, false);
        // Thirty strings at five per place are six places: all seeded places except Astorga.
        assertEquals(30, inside.length);
        assertFalse(Arrays.asList(inside).contains("Astorga"));
        // Five strings a place; the cursor gives the coordinates to six significant digits.
        assertArrayEquals(new Object[] { "Granja de Moreruela", "41.8095", "-5.73915", "1", "0" },
                Arrays.copyOfRange(inside, 0, 5));
        // Raising the north edge to 43 brings Astorga in. With the major flag set, only two places
        // remain, so ten strings, and index 5 opens the second place.
        Object[] major = places.getPlacesInBounds(-7.0, 43.0, -5.0, 41.0, true);
        assertEquals(10, major.length);
        assertEquals("Astorga", major[5]);
    }

    @Test
    public void textSizesFollowTheSetting() {
        SystemValuesDb settings = new SystemValuesDb(RuntimeEnvironment.getApplication());
        // The defaults must exist first, because updateValue changes nothing for a missing key.
        settings.insertDefaultValues();
        String[] sizes = { "SMALL", "MEDIUM", "LARGE", "HUGE" };
        // HUGE maps to 16, which is below LARGE. The large size is the text size plus 3 in each
        // case, for example 13 becomes 16.
        float[] text = { 13f, 17f, 23f, 16f };
        float[] large = { 16f, 20f, 26f, 19f };
        for (int i = 0; i < sizes.length; i++) {
            settings.updateValue("APPEARANCE_TEXT_SIZE", sizes[i]);
            assertEquals(text[i], settings.getTextSize(), 0f);
            assertEquals(large[i], settings.getLargeTextSize(), 0f);
        }
    }

    @Test
    public void updateValueIsTrueOnlyWhenOneRowChanges() {
        Context context = RuntimeEnvironment.getApplication();
        SystemValuesDb settings = new SystemValuesDb(context);
        settings.insertValue("CAMINO", "AS");
        assertTrue(settings.updateValue("CAMINO", "CF"));
        assertEquals("CF", settings.getSystemValue("CAMINO"));
        assertFalse(settings.updateValue("MISSING", "x"));
        settings.insertValue("CAMINO", "VP");
        assertFalse(settings.updateValue("CAMINO", "FI"));
        assertEquals("FI", settings.getSystemValue("CAMINO"));
    }
}
