package app.db;

import android.os.Message;

import com.alvevan.caminofrances.UpdatesViewActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Polls AppState.downloadStatus on the timer and hands off to the activity's handler once it is
 * non-zero.
 */
public class UpdateCheckTask extends TimerTask {
    public final UpdatesViewActivity activity;
    public final Timer timer;
    public UpdateCheckTask(UpdatesViewActivity activity, Timer timer) {
        this.activity = activity;
        this.timer = timer;
    }
    @Override
    public void run() {
        // once a result is available, notify the activity and stop polling
        if (AppState.downloadStatus != 0) {
            Message statusMsg = activity.updateHandler.obtainMessage(0);
            statusMsg.sendToTarget();
            // Cancelling stops later runs, so the activity gets the message once.
            timer.cancel();
        }
    }
}
