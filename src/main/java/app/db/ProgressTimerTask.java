/*
 * Timer task that on each run compares the size of the file at filePath with AppState.totalBytes.
 * It stores the percentage in AppState.progressPercent and posts it as the message code to the
 * activity's progressHandler. It stops its timer when nothing has arrived after more than 70 runs,
 * or when AppState marks the download cancelled or failed.
 */
package app.db;

import com.alvevan.caminofrances.DownloadViewActivity;

import java.util.Timer;
import java.util.TimerTask;

public class ProgressTimerTask extends TimerTask {
    public final DownloadViewActivity activity;
    public final String filePath;
    public final Timer timer;

    public void run() {
        java.io.File file = new java.io.File(filePath);
        AppState.elapsedSeconds = AppState.elapsedSeconds + 1;
        // Both sizes are cut to whole mebibytes by integer division, so progress moves in 1 MiB
        // steps. With a total of 50 MiB and 12.5 MiB written, downloaded is 12 and the percentage
        // is 12 / (50 / 100) = 24.0.
        long downloaded = file.length() / 1048576;
        long totalMb = AppState.totalBytes / 1048576;
        double downloadedDouble = (double) downloaded;
        double totalMbDouble = (double) totalMb;
        AppState.progressPercent = downloadedDouble / (totalMbDouble / 100);
        // Equal whole-MiB counts force 100.0. A totalMb of 0 is excluded here; the division above
        // then gives NaN, posted as 0, or infinity, posted as Integer.MAX_VALUE.
        if (downloadedDouble == totalMbDouble && totalMbDouble != 0.0) {
            AppState.progressPercent = 100.0;
        }
        activity.progressHandler.obtainMessage((int) AppState.progressPercent).sendToTarget();
        // elapsedSeconds counts runs, so 70 means seventy ticks of whatever period the timer was
        // scheduled with.
        if ((downloaded == 0) && AppState.elapsedSeconds > 70) {
            timer.cancel();
        }
        if (AppState.downloadCancelled || AppState.downloadFailed) {
            timer.cancel();
        }
    }

    public ProgressTimerTask(DownloadViewActivity activity, String filePath, Timer timer) {
        this.activity = activity;
        this.filePath = filePath;
        this.timer = timer;
    }
}
