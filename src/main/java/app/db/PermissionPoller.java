/*
 * Timer task that checks on each run whether the activity has storage permission. Once it does,
 * the task posts MSG_PERMISSION_GRANTED to the activity's permissionHandler and cancels the timer.
 */
package app.db;

import com.alvevan.caminofrances.StoragePermissionViewActivity;

import java.util.Timer;
import java.util.TimerTask;

public class PermissionPoller extends TimerTask {
    public final StoragePermissionViewActivity activity;
    public final Timer timer;
    public PermissionPoller(StoragePermissionViewActivity activity, Timer timer)
    {
        this.activity = activity;
        this.timer = timer;
    }
    public void run()
    {
        if(activity.hasStoragePermission())
        {
            // The message reaches the handler's thread rather than the timer thread, and
            // cancelling afterwards keeps it from being posted again.
            activity.permissionHandler.obtainMessage(StoragePermissionViewActivity.MSG_PERMISSION_GRANTED).sendToTarget();
            timer.cancel();
        }
    }
}
