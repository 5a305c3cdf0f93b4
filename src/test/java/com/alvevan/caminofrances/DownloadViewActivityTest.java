/*
 * Runs DownloadViewActivity's map download against MockFtpServer's fake FTP server on a local
 * port. startServer fills the fake file system, starts the server, then passes host, port and
 * login through map.server system properties. stopServer shuts the server down after each test.
 * The tests cover a byte-exact download, a server without the map file and a refused login.
 */
package com.alvevan.caminofrances;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import app.db.SystemValuesDb;

import com.alvevan.astorga.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

/**
 * The map download against a local FTP server that stands in for the map server.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadViewActivityTest extends ScreenTestBase {

    /**
     * This is set by startServer and stays null in a test that never calls it.
     */
    public FakeFtpServer server;

    /**
     * Starts a local FTP server holding /appdata, with astorga.zip when contents is not null, and
     * points the app's map.server settings at it.
     */
    public void startServer(byte[] contents) {
        UnixFakeFileSystem fileSystem = new UnixFakeFileSystem();
        fileSystem.add(new DirectoryEntry("/appdata"));
        if (contents != null) {
            FileEntry map = new FileEntry("/appdata/astorga.zip");
            map.setContents(contents);
            fileSystem.add(map);
        }
        server = new FakeFtpServer();
        // Port 0 lets the server pick a free port. That port can only be read back after start(),
        // which is why the properties are set afterwards.
        server.setServerControlPort(0);
        server.addUserAccount(new UserAccount("walker", "secret", "/"));
        server.setFileSystem(fileSystem);
        server.start();
        System.setProperty("map.server.host", "127.0.0.1");
        System.setProperty("map.server.port", String.valueOf(server.getServerControlPort()));
        System.setProperty("map.server.user", "walker");
        System.setProperty("map.server.password", "secret");
        Context context = RuntimeEnvironment.getApplication();
        // This registers 100000 blocks as total, free and available for the app's external files
        // directory, so any free-space reading there reports room for the map.
        ShadowStatFs.registerStats(context.getExternalFilesDir(null), 100000, 100000, 100000);
    }

    @After
    public void stopServer() {
        // A test that fails before startServer leaves the server null.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void downloadsTheMapAndNextIsEnabledAtOneHundredPercent() throws Exception {
        // The size is 2 × 1048576 + 4096 = 2101248 bytes. The fixed seed 7 gives the same content
        // on every run, so the byte comparison is repeatable.
        byte[] map = new byte[2 * 1048576 + 4096];
        new Random(7).nextBytes(map);
        startServer(map);
        install();

        DownloadViewActivity page = start(DownloadViewActivity.class);
        Button next = page.findViewById(R.id.buttonNextDownloadView);
        assertFalse(next.isEnabled());
        page.findViewById(R.id.buttonStartDownloadDownloadView).performClick();
        // The download finishes asynchronously, so the test polls until Next becomes enabled.
        waitUntil(next::isEnabled);

        // The status is right-aligned to seven characters.
        assertEquals("   100%", ((TextView) page.findViewById(R.id.textViewDownloadStatusDownloadView)).getText().toString());
        SystemValuesDb settings = new SystemValuesDb(page);
        assertEquals("YES", settings.getSystemValue("DOWNLOADED_SUCCESSFULLY"));
        // The file size is stored as decimal text, and OSMDROID_FILE holds the path of the saved
        // map.
        assertEquals(String.valueOf(map.length), settings.getSystemValue("DOWNLOADED_MAP_FILE_SIZE"));
        assertArrayEquals(map, Files.readAllBytes(new File(settings.getSystemValue("OSMDROID_FILE")).toPath()));

        next.performClick();
        assertEquals(ListViewActivity.class.getName(), nextScreen(page));
        // With the map downloaded, the screen goes straight to the list.
        assertEquals(ListViewActivity.class.getName(), nextScreen(start(DownloadViewActivity.class)));
    }

    @Test
    public void aServerWithoutTheMapGivesDownloadFailedAndStartAgain() throws Exception {
        startServer(null);
        install();

        DownloadViewActivity page = start(DownloadViewActivity.class);
        Button startButton = page.findViewById(R.id.buttonStartDownloadDownloadView);
        startButton.performClick();
        // The start button is disabled while the download runs and enabled again after a failure,
        // so the user can retry.
        assertFalse(startButton.isEnabled());
        waitUntil(startButton::isEnabled);

        assertEquals("Download failed. Please check your internet connection and try again.", ShadowToast.getTextOfLatestToast());
        assertEquals("NO", new SystemValuesDb(page).getSystemValue("DOWNLOADED_SUCCESSFULLY"));
    }

    @Test
    public void aRefusedLoginGivesDownloadFailedAndStartAgain() throws Exception {
        startServer(null);
        // Changing the property after startServer leaves the server's account unchanged, so the
        // login is refused. It gives the same toast as a missing file.
        System.setProperty("map.server.password", "wrong");
        install();

        DownloadViewActivity page = start(DownloadViewActivity.class);
        Button startButton = page.findViewById(R.id.buttonStartDownloadDownloadView);
        startButton.performClick();
        waitUntil(startButton::isEnabled);
        assertEquals("Download failed. Please check your internet connection and try again.", ShadowToast.getTextOfLatestToast());
    }
}
