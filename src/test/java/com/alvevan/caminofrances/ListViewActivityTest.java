/*
 * Drives ListViewActivity, which lists one section of places, from one major place to the next, as
 * buttons in linearlayoutListView with icon rows and note texts between them. The tests insert
 * extra places after Astorga to create more sections, point OSMDROID_DIRECTORY at a temporary
 * folder to check the shape file copy, and check what back and the drawer items open. buttons()
 * and texts() read that layout's direct children in order.
 */
package com.alvevan.caminofrances;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.db.AppState;
import app.db.AstorgaDbHelper;
import app.db.SystemValuesDb;

import com.alvevan.astorga.R;
import com.google.android.material.navigation.NavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListViewActivityTest extends ScreenTestBase {

    /**
     * Each test gets a fresh folder as the shape file target, which is removed afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Only direct Button children are collected, in layout order. Views nested inside rows such as
     * the icon RelativeLayout are not reached.
     */
    public static List<Button> buttons(ListViewActivity list) {
        LinearLayout layout = list.findViewById(R.id.linearlayoutListView);
        List<Button> result = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof Button) {
                result.add((Button) layout.getChildAt(i));
            }
        }
        return result;
    }

    /**
     * Button extends TextView, so button labels appear here along with the notes, one line per
     * view.
     */
    public static String texts(ListViewActivity list) {
        LinearLayout layout = list.findViewById(R.id.linearlayoutListView);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof TextView) {
                text.append(((TextView) layout.getChildAt(i)).getText()).append('\n');
            }
        }
        return text.toString();
    }

    @Test
    public void showsTheSectionWithItsPlacesIconsAndNotesAndCopiesTheShapeFile() throws Exception {
        install();
        Context context = RuntimeEnvironment.getApplication();
        SystemValuesDb settings = new SystemValuesDb(context);
        // A folder that does not exist makes the copy fail, and ASSETS_COPIED stays NO.
        settings.updateValue("OSMDROID_DIRECTORY", new File(folder.getRoot(), "missing").getAbsolutePath());
        start(ListViewActivity.class);
        // A shape file that could not be written is copied again on the next start.
        assertEquals("NO", settings.getSystemValue("ASSETS_COPIED"));
        // With an existing folder, the next start retries the copy.
        settings.updateValue("OSMDROID_DIRECTORY", folder.getRoot().getAbsolutePath());

        ListViewActivity list = start(ListViewActivity.class);
        // The title joins the section's first and last place names.
        assertEquals("Granja de Moreruela - Astorga", list.getSupportActionBar().getTitle().toString());
        List<Button> places = buttons(list);
        assertEquals(7, places.size());
        assertEquals("Granja de Moreruela", places.get(0).getText().toString());
        // The first place shows its name alone. Later ones show the distance from the previous
        // place and the name.
        assertEquals("18.4 km to Barcial del Barco", places.get(1).getText().toString());
        LinearLayout layout = list.findViewById(R.id.linearlayoutListView);
        // Child 1, just after the first button, is the icon row of three views, with an image
        // first.
        ViewGroup icons = (ViewGroup) layout.getChildAt(1);
        assertTrue(icons instanceof RelativeLayout);
        assertEquals(3, icons.getChildCount());
        assertTrue(icons.getChildAt(0) instanceof ImageView);
        // Benavente's route notes: "opens at 08:00" under AMPM.
        assertTrue(texts(list).contains("opens at 8AM"));
        // The copied shape file is 100 bytes long.
        assertEquals(100, new File(folder.getRoot(), "7000.shp").length());
        assertEquals("YES", new SystemValuesDb(context).getSystemValue("ASSETS_COPIED"));

        // The third button stores position 2 before opening the detail screen.
        places.get(2).performClick();
        assertEquals(DetailViewActivity.class.getName(), nextScreen(list));
        assertEquals(Integer.valueOf(2), AppState.getLastVisitedPlace(context));
    }

    @Test
    public void nextAndPreviousSectionButtonsOpenTheNeighbouringSections() throws Exception {
        install();
        Context context = RuntimeEnvironment.getApplication();
        AstorgaDbHelper places = new AstorgaDbHelper(context);
        // These four places follow Astorga in the order column, 97 to 100. The L and R values
        // become direction prefixes on the buttons.
        places.insertPlace("Murias", "4.5", "", "", 42.45, -6.10, "880", "murias", "", "0", "97", "L", "", "", "0", "");
        places.insertPlace("Santa Catalina", "4.1", "", "", 42.46, -6.15, "990", "santa-catalina", "", "0", "98", "R", "", "", "0", "");
        places.insertPlace("El Ganso", "4.1", "", "", 42.46, -6.20, "1020", "el-ganso", "", "0", "99", "M", "", "", "0", "");
        places.insertPlace("Rabanal", "6.8", "", "", 42.48, -6.28, "1150", "rabanal", "", "0", "100", "M", "", "", "1", "");

        ListViewActivity first = start(ListViewActivity.class);
        List<Button> firstButtons = buttons(first);
        // When a later section exists, the last button leads to it.
        Button next = firstButtons.get(firstButtons.size() - 1);
        assertEquals("Next section: Astorga - Rabanal", next.getText().toString());
        next.performClick();
        assertEquals(ListViewActivity.class.getName(), nextScreen(first));

        ListViewActivity second = start(ListViewActivity.class);
        assertEquals("Astorga - Rabanal", second.getSupportActionBar().getTitle().toString());
        List<Button> secondButtons = buttons(second);
        // The previous-section button, then Astorga to Rabanal, and no next-section button.
        assertEquals(6, secondButtons.size());
        assertEquals("Previous section: Granja de Moreruela - Astorga", secondButtons.get(0).getText().toString());
        assertEquals("LEFT - 4.5 km to Murias", secondButtons.get(2).getText().toString());
        assertEquals("RIGHT - 4.1 km to Santa Catalina", secondButtons.get(3).getText().toString());

        secondButtons.get(0).performClick();
        // Going back a section sets AppState.shouldRefresh, and the restarted list shows the first
        // section again.
        assertTrue(AppState.shouldRefresh);
        assertEquals(ListViewActivity.class.getName(), nextScreen(second));
        ListViewActivity previous = start(ListViewActivity.class);
        assertEquals("Granja de Moreruela - Astorga", previous.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void theLastSectionRunsToTheLastPlaceWhenThatIsNotMajor() throws Exception {
        install();
        // Murias alone follows Astorga and is not major, so the section runs to it.
        new AstorgaDbHelper(RuntimeEnvironment.getApplication()).insertPlace("Murias", "4.5", "", "", 42.45, -6.10, "880", "murias", "", "0", "97", "L", "", "", "0", "");
        ListViewActivity first = start(ListViewActivity.class);
        List<Button> firstButtons = buttons(first);
        Button next = firstButtons.get(firstButtons.size() - 1);
        assertEquals("Next section: Astorga - Murias", next.getText().toString());
        next.performClick();
        assertEquals("Astorga - Murias", start(ListViewActivity.class).getSupportActionBar().getTitle().toString());
    }

    @Test
    public void backLeavesTheListOrClosesTheOpenDrawer() throws Exception {
        install();
        ListViewActivity list = start(ListViewActivity.class);
        // With the drawer closed, back finishes the list and opens nothing.
        list.onBackPressed();
        assertTrue(list.isFinishing());
        assertEquals(null, nextScreen(list));

        ListViewActivity withDrawer = start(ListViewActivity.class);
        DrawerLayout drawer = withDrawer.findViewById(R.id.drawer_activity);
        // The drawer opens without animation, and idling the looper settles its state. Back then
        // restarts the list and finishes the current one.
        drawer.openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        withDrawer.onBackPressed();
        assertEquals(ListViewActivity.class.getName(), nextScreen(withDrawer));
        assertTrue(withDrawer.isFinishing());
    }

    @Test
    public void eachDrawerItemOpensItsScreen() throws Exception {
        install();
        ListViewActivity list = start(ListViewActivity.class);
        NavigationView drawer = list.findViewById(R.id.navigation_view);
        // Items and screens are paired by index, so both arrays must keep the same length and
        // order.
        int[] items = { R.id.menuMajorPlaces, R.id.menuAToZ, R.id.menuAppearance, R.id.menuUpdates, R.id.menuContact };
        Class<?>[] screens = { MajorPlacesOverviewActivity.class, AToZIndexViewActivity.class,
                AppearanceViewActivity.class, UpdatesViewActivity.class, ContactViewActivity.class };
        for (int i = 0; i < items.length; i++) {
            // performIdentifierAction returns true only when the drawer handled the item.
            assertTrue(drawer.getMenu().performIdentifierAction(items[i], 0));
            assertEquals(screens[i].getName(), nextScreen(list));
        }
    }
}
