/*
 * Robolectric tests of the drawer screens after install(): the section list, the letter index and
 * its place list, the appearance settings and the about page. Each screen is a fresh activity from
 * start(). A click's effect is read through nextScreen() for the intent, and through AppState or
 * the settings database for what was stored, because Robolectric records a started intent without
 * launching it. Opening a place stores its last-visited value as one below its row id, and the
 * list and detail screens read that value.
 */
package com.alvevan.caminofrances;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import app.db.AppState;
import app.db.SystemValuesDb;

import com.alvevan.astorga.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The screens the drawer opens: major places, A–Z, appearance and about.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest extends ScreenTestBase {

    @Test
    public void majorPlacesListStretchesAndOpensOneInTheList() throws Exception {
        install();
        MajorPlacesOverviewActivity overview = start(MajorPlacesOverviewActivity.class);
        assertEquals("Camino Sections", overview.getSupportActionBar().getTitle().toString());
        LinearLayout layout = overview.findViewById(R.id.mainPlacesOverviewLinearLayout);
        // The installed data gives a single section button.
        assertEquals(1, layout.getChildCount());
        Button stretch = (Button) layout.getChildAt(0);
        assertEquals("Granja de Moreruela - Astorga", stretch.getText().toString());

        stretch.performClick();
        assertEquals(ListViewActivity.class.getName(), nextScreen(overview));
        // Opening the section stores value 0, the first place, for the list screen to open at.
        assertEquals(Integer.valueOf(0), AppState.getLastVisitedPlace(overview));
    }

    /**
     * A small screen makes the seven place buttons taller than the scroll view, so scrolling to a
     * later button can move scrollY above zero.
     */
    @Test
    @Config(qualifiers = "w320dp-h240dp")
    public void aToZLetterOpensThePlaceListAtItsFirstPlace() throws Exception {
        install();
        AToZIndexViewActivity index = start(AToZIndexViewActivity.class);
        GridView grid = index.findViewById(R.id.gridViewAToZView);
        // The letters come in alphabetical order, so position 1 below is B.
        assertEquals(5, grid.getAdapter().getCount());
        assertEquals("A B G L V", String.join(" ", (String) grid.getAdapter().getItem(0), (String) grid.getAdapter().getItem(1),
                (String) grid.getAdapter().getItem(2), (String) grid.getAdapter().getItem(3), (String) grid.getAdapter().getItem(4)));
        // Clicks position 1, the letter B, without a view.
        grid.performItemClick(null, 1, 1);
        assertEquals(AToZPlaceListViewActivity.class.getName(), nextScreen(index));

        // This place list opens without the click's intent, so the letter it scrolls to must come
        // from state the click stored.
        AToZPlaceListViewActivity places = start(AToZPlaceListViewActivity.class);
        LinearLayout layout = places.findViewById(R.id.linearLayoutAToZView);
        assertEquals(7, layout.getChildCount());
        // scrollY has not moved yet when setup() returns, so it is polled while the looper idles.
        waitUntil(() -> ((ScrollView) places.findViewById(R.id.scrollViewAToZView)).getScrollY() > 0);
        // "B" starts at the third place by key, Barcial del Barco, the place with id 2.
        Button barcial = (Button) layout.getChildAt(2);
        assertEquals("Barcial del Barco", barcial.getText().toString());
        // The list scrolls so that the first B place sits at its top edge.
        assertEquals(barcial.getTop(), ((ScrollView) places.findViewById(R.id.scrollViewAToZView)).getScrollY());

        barcial.performClick();
        assertEquals(DetailViewActivity.class.getName(), nextScreen(places));
        // Barcial, row id 2, is stored as 1.
        assertEquals(Integer.valueOf(1), AppState.getLastVisitedPlace(places));
    }

    /**
     * Returns the radio button at the index in the group; a child of any other type fails the
     * cast.
     */
    public static RadioButton option(Activity screen, int group, int index) {
        return (RadioButton) ((RadioGroup) screen.findViewById(group)).getChildAt(index);
    }

    @Test
    public void appearanceStoresEachChoiceAndChecksTheStoredOnes() throws Exception {
        install();
        Context context = RuntimeEnvironment.getApplication();
        SystemValuesDb settings = new SystemValuesDb(context);
        AppearanceViewActivity appearance = start(AppearanceViewActivity.class);
        // Checked on a fresh install: second text size, first theme, second button side, first
        // time format.
        assertTrue(option(appearance, R.id.radioGroupTextSize, 1).isChecked());
        assertTrue(option(appearance, R.id.radioGroupAppTheme, 0).isChecked());
        assertTrue(option(appearance, R.id.radioGroupButtonSide, 1).isChecked());
        assertTrue(option(appearance, R.id.radioGroupTimeFormat, 0).isChecked());

        // The values are read straight after the clicks, without leaving the screen, so each click
        // writes its own setting.
        option(appearance, R.id.radioGroupTextSize, 2).performClick();
        option(appearance, R.id.radioGroupAppTheme, 1).performClick();
        // Index 0 of the button side group stores RIGHT, and index 1 of the time format group
        // stores 24H.
        option(appearance, R.id.radioGroupButtonSide, 0).performClick();
        option(appearance, R.id.radioGroupTimeFormat, 1).performClick();
        assertEquals("LARGE", settings.getSystemValue("APPEARANCE_TEXT_SIZE"));
        assertEquals("DARK", settings.getSystemValue("APPEARANCE_LIGHT_DARK"));
        assertEquals("RIGHT", settings.getSystemValue("APPEARANCE_BUTTON_SIDE"));
        assertEquals("24H", settings.getSystemValue("APPEARANCE_TIME_IN_AM_PM"));

        // A new screen checks the options from the stored values, and the old default is no longer
        // checked.
        AppearanceViewActivity again = start(AppearanceViewActivity.class);
        assertTrue(option(again, R.id.radioGroupTextSize, 2).isChecked());
        assertFalse(option(again, R.id.radioGroupTextSize, 1).isChecked());
        assertTrue(option(again, R.id.radioGroupAppTheme, 1).isChecked());
        assertTrue(option(again, R.id.radioGroupButtonSide, 0).isChecked());
        assertTrue(option(again, R.id.radioGroupTimeFormat, 1).isChecked());
        // The up action finishes the screen; null takes the place of the clicked view.
        again.returnToParentActivity(null);
        assertTrue(again.isFinishing());
    }

    /**
     * Resolves the AppCompat isLightTheme attribute through the screen's theme; a non-zero value
     * means light, so a dark theme gives false.
     */
    public static boolean isLight(Activity screen) {
        TypedValue value = new TypedValue();
        screen.getTheme().resolveAttribute(androidx.appcompat.R.attr.isLightTheme, value, true);
        return value.data != 0;
    }

    @Test
    public void theScreensTakeTheirThemeFromTheSetting() throws Exception {
        install();
        // With no theme setting stored, the screen is light.
        assertTrue(isLight(start(ContactViewActivity.class)));
        new SystemValuesDb(RuntimeEnvironment.getApplication()).updateValue("APPEARANCE_LIGHT_DARK", "DARK");
        // Each screen reads the theme when it starts, so every one of these starts after the
        // setting changes.
        Class<?>[] screens = { ListViewActivity.class, DetailViewActivity.class, MajorPlacesOverviewActivity.class,
                AToZIndexViewActivity.class, AToZPlaceListViewActivity.class, AppearanceViewActivity.class,
                ContactViewActivity.class, UpdatesViewActivity.class };
        for (Class<?> screen : screens) {
            // The simple class name is the failure message, naming the screen that stayed light.
            assertFalse(screen.getSimpleName(), isLight(start(screen.asSubclass(Activity.class))));
        }
    }

    @Test
    public void aboutShowsTheStoredVersion() throws Exception {
        install();
        ContactViewActivity about = start(ContactViewActivity.class);
        assertEquals("Software version: 28", ((TextView) about.findViewById(R.id.textViewAboutVersion)).getText().toString());
    }
}
