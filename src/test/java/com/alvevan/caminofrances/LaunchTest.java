package com.alvevan.caminofrances;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;

import com.alvevan.astorga.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Starts the app as its launcher does: MainViewActivity on a fresh install.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends ScreenTestBase {

    @Test
    public void freshInstallBuildsTheDatabasesAndNextOpensTheStoragePage() throws Exception {
        MainViewActivity main = Robolectric.buildActivity(MainViewActivity.class).setup().get();
        Button next = main.findViewById(R.id.buttonNextMainView);
        waitUntil(next::isEnabled);

        next.performClick();
        Intent started = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(StoragePermissionViewActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
