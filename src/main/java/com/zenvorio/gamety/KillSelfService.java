/*
 * Runs a started service that waits the number of milliseconds given in the "Delayed" extra (0 if
 * absent), then launches BaseGameActivity and stops itself; it can't be bound.
 */
package com.zenvorio.gamety;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

public class KillSelfService extends Service
{
    /**
     * Created on the main thread where the service is constructed, so the delayed task runs on
     * that thread's looper.
     */
    private Handler handler = new Handler();

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Utils.log("KillSelfService onStartCommand");
        // A sticky restart after the process was killed passes a null intent.
        int delayed = intent != null ? intent.getIntExtra("Delayed",0) : 0;
        final KillSelfService thisService = this;
        // The delay is in milliseconds, so a value of 2000 waits two seconds.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                Utils.log("KillSelfService run");
                Intent intent = new Intent(thisService, BaseGameActivity.class);
                // NEW_TASK is required to start an activity from a service context; CLEAR_TOP
                // brings an existing BaseGameActivity forward and removes the activities above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                Utils.log("KillSelfService run1");
                startActivity(intent);
                Utils.log("KillSelfService run2");
                stopSelf();
                Utils.log("KillSelfService run3");

            }
        }, delayed);

        return super.onStartCommand(intent, flags, startId);
    }
}
