package app.db;

import com.alvevan.caminofrances.MainViewActivity;

import java.util.Timer;
import java.util.TimerTask;

public class MainPollTask extends TimerTask {
    public final MainViewActivity activity;
    public final Timer timer;
    public MainPollTask(MainViewActivity activity, Timer timer)
    {
        this.activity = activity;
        this.timer = timer;
    }
    public void run()
    {
        // cancel does not stop the current run, so a message is still sent on the tick that
        // cancels. finished is set one tick after databaseReady is seen.
        if(AppState.finished)
        {
            timer.cancel();
        }

        activity.nextButtonHandler.obtainMessage(0).sendToTarget();
        if(AppState.databaseReady)
        {
            AppState.finished = true;
        }
    }
}
