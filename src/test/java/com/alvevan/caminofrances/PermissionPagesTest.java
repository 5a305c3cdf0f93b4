/*
 * Robolectric tests of the two permission pages: storage leads to location, and location leads to
 * download. No test calls install(). Grants go through the application shadow, and no permission
 * result reaches the page. So Next becoming enabled shows that the page rechecks the permission on
 * its own while waitUntil idles the looper. Pressing Next, or calling its handler, is then read
 * back through nextScreen().
 */
package com.alvevan.caminofrances;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.Manifest;
import android.widget.Button;

import com.alvevan.astorga.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PermissionPagesTest extends ScreenTestBase {

    @Test
    public void storagePermissionGrantEnablesNextWhichOpensTheLocationPage() throws Exception {
        StoragePermissionViewActivity page = start(StoragePermissionViewActivity.class);
        Button next = page.findViewById(R.id.buttonStoragePermissionNext);
        // Next starts disabled while the permission is missing.
        assertFalse(next.isEnabled());

        // Only the first requested permission is checked.
        page.findViewById(R.id.buttonRequestStoragePermission).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Shadows.shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        waitUntil(next::isEnabled);

        next.performClick();
        assertEquals(LocationPermissionViewActivity.class.getName(), nextScreen(page));
    }

    @Test
    public void storageNextWithoutThePermissionAsksForIt() {
        StoragePermissionViewActivity page = start(StoragePermissionViewActivity.class);
        // Calling the Next handler directly gets past the disabled button; null takes the place of
        // the clicked view.
        page.openLocationPermissionPage(null);
        assertEquals("You must grant the permission first.", ShadowToast.getTextOfLatestToast());
        // A null next screen means no activity was started.
        assertEquals(null, nextScreen(page));
    }

    @Test
    public void locationPermissionGrantEnablesNextWhichOpensTheDownloadPage() throws Exception {
        LocationPermissionViewActivity page = start(LocationPermissionViewActivity.class);
        Button next = page.findViewById(R.id.buttonLocationPermissionNext);
        assertFalse(next.isEnabled());

        page.findViewById(R.id.buttonRequestLocationPermission).performClick();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                Shadows.shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        waitUntil(next::isEnabled);

        next.performClick();
        assertEquals(DownloadViewActivity.class.getName(), nextScreen(page));
    }

    @Test
    public void locationNextWithoutThePermissionAsksForIt() {
        LocationPermissionViewActivity page = start(LocationPermissionViewActivity.class);
        // The location page answers the same way, with the same message.
        page.openDownloadPage(null);
        assertEquals("You must grant the permission first.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextScreen(page));
    }

    @Test
    public void aGrantedPermissionSkipsItsPage() {
        // With both permissions granted before start, each page forwards without a click.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        StoragePermissionViewActivity storage = start(StoragePermissionViewActivity.class);
        assertEquals(LocationPermissionViewActivity.class.getName(), nextScreen(storage));
        LocationPermissionViewActivity location = start(LocationPermissionViewActivity.class);
        assertEquals(DownloadViewActivity.class.getName(), nextScreen(location));
    }
}
