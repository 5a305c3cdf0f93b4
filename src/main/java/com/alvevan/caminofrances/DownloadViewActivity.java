/*
 * Prepares offline map storage and downloads the map file, then hands off to the list screen.
 * onCreate picks a writable directory, saves it in settings, and skips straight to
 * ListViewActivity if the map file exists and a prior download was recorded as successful.
 * startDownload checks connectivity and then runs a worker thread that connects through
 * DownloadTask, changes directory, checks free space, downloads and records the outcome in
 * settings. Meanwhile a one-second ProgressTimerTask runs, and progressHandler draws the static
 * AppState fields that the worker and the timer share.
 */
package com.alvevan.caminofrances;

import androidx.appcompat.app.AppCompatActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.db.AppState;
import app.db.DownloadTask;
import app.db.ProgressTimerTask;
import app.db.SystemValuesDb;

import com.alvevan.astorga.R;

import java.io.File;
import java.util.Timer;

public class DownloadViewActivity extends AppCompatActivity {
    /**
     * Created again in startDownload, and that instance is also used by the worker thread to
     * record the result.
     */
    public SystemValuesDb settings;
    /**
     * Stays null until a worker thread starts and assigns it.
     */
    public DownloadTask downloadTask = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_view);

        settings = new SystemValuesDb(this);

        //on activity_download_view.xml
        Button nextButton= findViewById(R.id.buttonNextDownloadView);
        // Next stays disabled until progressHandler sees progress reach 100.
        nextButton.setEnabled(false);

        // Clears the seconds counter so the handler does not show time left from an earlier visit.
        AppState.elapsedSeconds = 0;

        Context context = getApplicationContext();
        File sdCard = context.getExternalFilesDir(null);
        // If the app-specific external directory is not writable, the code falls back to the
        // shared external storage root.
        if (!sdCard.canWrite()) {
            sdCard = Environment.getExternalStorageDirectory();
            int duration = Toast.LENGTH_LONG;
            String sdPath = "Using Old Download Location.";
            Toast toast = Toast.makeText(context, sdPath, duration);
            toast.show();
            // When the root is writable, an osmdroid subfolder becomes the target in every branch,
            // even if mkdir returned false. When it is not writable, the root itself is kept.
            if (sdCard.canWrite()) {
                String osmdroidfolder = sdCard.getAbsolutePath() + "/osmdroid";
                File Dir = new File(osmdroidfolder);
                if (!Dir.exists()) {
                    boolean success = Dir.mkdir();
                    if (!success) {
                        int dur = Toast.LENGTH_LONG;
                        String message = "/osmdroid Directory Creation Failed.";
                        Toast t = Toast.makeText(context, message, dur);
                        t.show();
                        sdCard = Dir;
                    } else {
                        sdCard = Dir;
                    }
                } else {
                    sdCard = Dir;
                }
            }
        }

        String osmdroidDirectory = sdCard.getAbsolutePath();
        // Persisted so that startDownload, which runs later, reads the same directory back from
        // settings.
        settings.updateValue("OSMDROID_DIRECTORY", osmdroidDirectory);
        String osmdroidFile = osmdroidDirectory + "/" + settings.getSystemValue("MAP_FILE_NAME");

        File localMapFile = new File(osmdroidFile);
        // Both conditions must hold. A file that exists while the flag is not YES, such as after a
        // failed run, keeps the user on this screen.
        if (localMapFile.exists() && (settings.getSystemValue("DOWNLOADED_SUCCESSFULLY").equals("YES"))) {
            Intent intent = new Intent(this, ListViewActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Built on the main thread while the activity is constructed, so handleMessage runs on the UI
     * thread and may touch views. It reads AppState values written by other threads.
     */
    @SuppressLint("HandlerLeak")
	public Handler progressHandler = new Handler()
    {
        @Override
        @SuppressLint("DefaultLocale")
        public void handleMessage(Message msg)
        {
            TextView textViewDownloadStatus = findViewById(R.id.textViewDownloadStatusDownloadView);
            String downloadStatus = "0";
            try {
                // Rounds to a whole number, for example 42.6 becomes "43".
                downloadStatus = String.format("%.0f", AppState.progressPercent);
            } catch (NumberFormatException ex) {
                String message = "Could not parse " + ex;
            }
            // The doubled percent sign prints a literal %, so the text shows as "   43%".
            textViewDownloadStatus.setText(String.format("   %s%%", downloadStatus));
            TextView textViewSecondsSinceStartedDownloading = findViewById(R.id.textViewSecondsSinceStartedDownloadingDownloadView);
            textViewSecondsSinceStartedDownloading.setText(String.format("%s %s", getString(R.string.seconds_downloading), AppState.elapsedSeconds));
            // Runs for every message while the flag is set. It re-enables Start so the user can
            // retry and marks the failure as reported.
            if (AppState.downloadFailed) {
                Toast toast = Toast.makeText(getApplicationContext(), "Download failed. Please check your internet connection and try again.", Toast.LENGTH_SHORT);
                toast.show();
                Button startDownloadButton = findViewById(R.id.buttonStartDownloadDownloadView);
                startDownloadButton.setEnabled(true);
                AppState.failureNotified=true;
            }
            // Only shows a notice. The condition needs zero progress and more than 60 elapsed
            // seconds, so it is true at 61 but not at 60.
            if ((AppState.progressPercent == 0) && (AppState.elapsedSeconds > 60)) {
                Toast toast = Toast.makeText(getApplicationContext(), "Download is cancelling automatically after 60 seconds of inactivity. Please try again later.", Toast.LENGTH_SHORT);
                toast.show();
            }

            //normal download
            if (AppState.progressPercent == 100) {
                    // Reached only when progress equals exactly 100. It swaps the elapsed-time
                    // text for the finished message and unlocks Next.
                    Toast toast = Toast.makeText(getApplicationContext(), "Download Finished - Press Next", Toast.LENGTH_SHORT);
                    toast.show();
                    textViewSecondsSinceStartedDownloading.setText(R.string.download_finished);
                    Button toListViewButton = findViewById(R.id.buttonNextDownloadView);
                    toListViewButton.setEnabled(true);
            }
        }
    };

    /**
     * Click handler for the Start button. It reads the directory that onCreate saved and builds
     * the target path from it.
     */
    public void startDownload(View view) {
        settings=new SystemValuesDb(this);
        String mapFileName = settings.getSystemValue("MAP_FILE_NAME");
        String osmdroidDirectory = settings.getSystemValue("OSMDROID_DIRECTORY");
        File file = new File(osmdroidDirectory);
        String osmdroidFile = osmdroidDirectory + "/" + mapFileName;
        File osmdroidFileObj = new File(osmdroidFile);
        settings.updateValue("OSMDROID_FILE", osmdroidFile);
        // Clears the failure flags from a previous attempt so the handler stops reporting the old
        // failure.
        AppState.downloadFailed = false;
        AppState.failureNotified = false;

        Button startDownloadButton = findViewById(R.id.buttonStartDownloadDownloadView);

        // check the internet connection
        Boolean haveValidInternet = false;
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // With no active network, or one that is neither connected nor connecting, only a toast
        // appears and Start stays enabled.
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
            Toast.makeText(getApplicationContext(), R.string.check_data_connection, Toast.LENGTH_LONG).show();
        }
        else {
            haveValidInternet = true;
        }

        if (haveValidInternet) {
            // Disabling Start prevents a second concurrent download. The old file is deleted
            // before the new copy is written.
            startDownloadButton.setEnabled(false);
            osmdroidFileObj.delete();

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each later stage runs only while downloadInProgress is still true. Any
                    // failure clears it and sets downloadFailed, so all later stages are skipped.
                    AppState.downloadInProgress = true;
                    //connect to ftp
                    boolean ftpConnected = false;
                    downloadTask= new DownloadTask();
                    ftpConnected = downloadTask.connectToFTPServer();

                    if (! ftpConnected) {
                        AppState.downloadInProgress = false;
                        AppState.downloadFailed = true;
                    }

                    if (AppState.downloadInProgress) {
                        //set directory
                        boolean directoryChanged=downloadTask.setDirectory("/appdata");
                        if (! directoryChanged) {
                            AppState.downloadInProgress = false;
                            AppState.downloadFailed = true;
                        }
                    }

                    if (AppState.downloadInProgress) {
                        AppState.totalBytes = downloadTask.getFileSize(mapFileName);
                        StatFs stat = new StatFs(file.getPath());
                        // Converts free space to whole MiB. For example, 25000 blocks of 4096
                        // bytes is 102,400,000 bytes, which gives 97. A 150,000,000-byte file
                        // gives 143, which is more than 97, so the run fails.
                        long freeSpaceOnSD = stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / 1048576L;
                        if (AppState.totalBytes/ 1048576L > freeSpaceOnSD){
                            AppState.downloadInProgress = false;
                            AppState.downloadFailed = true;
                        }
                    }

                    if (AppState.downloadInProgress) {
                        AppState.downloadSucceeded = false;
                        // The flag is cleared first so a stale true value from an earlier run is
                        // not seen while downloadFile is running.
                        AppState.downloadSucceeded=downloadTask.downloadFile(mapFileName,osmdroidFile);
                        if (AppState.downloadSucceeded) {
                            AppState.downloadSucceeded=true;
                            //Get the exact file size if it is not known yet
                            if (AppState.totalBytes==0) {
                                // Asks the server again when the earlier size lookup returned 0.
                                AppState.totalBytes = downloadTask.getFileSize(mapFileName);
                            }
                            // These settings let the next onCreate skip this screen.
                            settings.updateValue("DOWNLOADED_MAP_FILE_SIZE", String.valueOf(AppState.totalBytes));
                            settings.updateValue("DOWNLOADED_SUCCESSFULLY", "YES");
                        }
                        else {
                            // Stores a size of 0 and NO so that onCreate will not treat the
                            // partial file as usable.
                            settings.updateValue("DOWNLOADED_MAP_FILE_SIZE", "0");
                            settings.updateValue("DOWNLOADED_SUCCESSFULLY", "NO");
                            AppState.downloadFailed=true;
                        }
                    }
                    // Reached after every stage, so a failure after connecting still closes the
                    // connection.
                    downloadTask.disconnect();
                }
            });
            thread.start();
            // Counting restarts here because the timer begins now.
            AppState.elapsedSeconds = 0;
            Timer progressTimer=new Timer();
            // The first run is one second after scheduling and then every second. The task
            // receives the activity, the target path and its own Timer.
            progressTimer.scheduleAtFixedRate(new ProgressTimerTask(DownloadViewActivity.this, osmdroidFile, progressTimer), 1000, 1000);
        }
    }

    /**
     * Click handler for Next. finish removes this screen so Back does not return to it.
     */
    public void openListPage(View view) {
        Intent intent = new Intent(this, ListViewActivity.class);
        startActivity(intent);
        finish();
    }
}
