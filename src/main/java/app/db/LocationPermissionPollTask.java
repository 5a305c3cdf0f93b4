/*
 * Timer task that checks on each run whether the activity reports location permission as granted.
 * Once it does, the task posts PERMISSION_GRANTED_CODE to the activity's permissionHandler and
 * cancels the timer.
 */
package app.db;

import com.alvevan.caminofrances.LocationPermissionViewActivity;

import java.util.Timer;
import java.util.TimerTask;

public class LocationPermissionPollTask extends TimerTask {
    public final LocationPermissionViewActivity activity;
    public final Timer timer;
    public LocationPermissionPollTask(LocationPermissionViewActivity activity, Timer timer)
    {
        this.activity = activity;
        this.timer = timer;
    }
    public void run()
    {
        if(activity.isLocationPermissionGranted())
        {
            // The handler delivers the message on its own thread rather than the timer thread.
            // Cancelling right after stops further runs, so the message is sent once.
            activity.permissionHandler.obtainMessage(LocationPermissionViewActivity.PERMISSION_GRANTED_CODE).sendToTarget();
            timer.cancel();
        }
    }
}
