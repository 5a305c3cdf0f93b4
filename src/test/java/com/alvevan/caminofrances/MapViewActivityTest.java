/*
 * Robolectric tests of the offline map screen. downloadedArchive writes a one-tile zip and records
 * its folder and path in the settings database, as a finished download leaves them, so the screen
 * builds an offline tile provider from it. install() runs first so the databases it writes into
 * exist. The first test drives the screen through a controller so it can pause it, then checks
 * that the zoom is saved and restored. The second grants location and looks for the device
 * position overlay.
 */
package com.alvevan.caminofrances;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;

import app.db.AppState;
import app.db.SystemValuesDb;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.osmdroid.tileprovider.modules.OfflineTileProvider;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MapViewActivityTest extends ScreenTestBase {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A downloaded map archive as the download screen leaves it: one tile source directory.
     */
    public void downloadedArchive(Context context) throws Exception {
        // TemporaryFolder removes the archive after each test, so each test that needs it calls
        // this again.
        File archive = folder.newFile("astorga.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
            // The path is tile source, zoom, x and y; the first segment is the tile source name
            // the test later expects from the provider.
            zip.putNextEntry(new ZipEntry("Mapnik/16/32223/24166.png"));
            zip.write(new byte[] { (byte) 0x89, 'P', 'N', 'G' });
            zip.closeEntry();
        }
        SystemValuesDb settings = new SystemValuesDb(context);
        // The directory and the archive path are stored under the keys the map screen reads when
        // it picks its tile provider.
        settings.updateValue("OSMDROID_DIRECTORY", folder.getRoot().getAbsolutePath());
        settings.updateValue("OSMDROID_FILE", archive.getAbsolutePath());
    }

    /**
     * Collects the titles of the Marker overlays now on the map, in overlay order, skipping other
     * overlays such as the position one; used to count markers in view and to spot duplicates.
     */
    public static List<String> markerTitles(OSMDroidMapViewActivity screen) {
        List<String> titles = new ArrayList<>();
        for (Overlay overlay : screen.map.getOverlays()) {
            if (overlay instanceof Marker) {
                titles.add(((Marker) overlay).getTitle());
            }
        }
        return titles;
    }

    @Test
    public void centresOnThePlaceWithMarkersInViewAndKeepsTheZoom() throws Exception {
        install();
        Context context = RuntimeEnvironment.getApplication();
        downloadedArchive(context);
        // Value 6 selects Astorga: the updates test finds the same place at row id 7, so the
        // stored value is one below the row id.
        AppState.setLastVisitedPlace(6, context);

        // A controller rather than start() keeps hold of this activity so it can be paused below.
        ActivityController<OSMDroidMapViewActivity> controller = Robolectric.buildActivity(OSMDroidMapViewActivity.class).setup();
        OSMDroidMapViewActivity screen = controller.get();
        assertTrue(screen.map.getTileProvider() instanceof OfflineTileProvider);
        assertEquals("Mapnik", screen.map.getTileProvider().getTileSource().name());
        assertEquals(16.0, screen.map.getZoomLevelDouble(), 0.001);
        assertEquals(42.456434, screen.map.getMapCenter().getLatitude(), 0.0001);
        assertEquals(-6.055442, screen.map.getMapCenter().getLongitude(), 0.0001);
        // At zoom 16, centred on one place, only that place's marker is in view.
        assertEquals(List.of("Astorga"), markerTitles(screen));

        // Zoomed out, every place is in view, and Astorga keeps its one marker.
        screen.map.getController().setZoom(8.0);
        List<String> titles = markerTitles(screen);
        // Seven titles, all distinct: each place has one marker, and the zoom change adds none
        // twice.
        assertEquals(7, titles.size());
        assertEquals(7, titles.stream().distinct().count());
        // A further scroll must not add markers either.
        screen.map.getController().scrollBy(5, 5);
        assertEquals(7, markerTitles(screen).size());

        controller.pause();
        // Pausing stores the zoom as text. A new screen then opens at 8, although the last visited
        // place is still set, so the saved zoom wins over the 16 used at first.
        assertEquals("8.0", new SystemValuesDb(context).getSystemValue("LAST_ZOOM_LEVEL"));
        OSMDroidMapViewActivity again = start(OSMDroidMapViewActivity.class);
        assertEquals(8.0, again.map.getZoomLevelDouble(), 0.001);
        assertEquals(7, markerTitles(again).size());
    }

    @Test
    public void showsTheDevicePositionWhereTheLocationPermissionIsHeld() throws Exception {
        install();
        Context context = RuntimeEnvironment.getApplication();
        downloadedArchive(context);
        // The grant comes before the screen starts, so the screen sees the permission when it
        // builds its overlays.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        OSMDroidMapViewActivity screen = start(OSMDroidMapViewActivity.class);
        assertTrue(screen.map.getOverlays().stream().anyMatch(overlay -> overlay instanceof MyLocationNewOverlay));
    }
}
