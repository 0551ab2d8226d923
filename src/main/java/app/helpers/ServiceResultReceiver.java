/*
 * Reacts to broadcasts for SLMain by kind: kind 0 logs each arrival and, for SERVICE_RESULT with
 * LOCRESULT equal to 1, re-runs checkLocation; other kinds log and reload the day image for
 * DOWNLOADER_RESULT.
 */
package app.helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;

import iLog.SL.SLMain;

/**
 * Broadcast receiver for SLMain; kind 0 handles SERVICE_RESULT, other kinds
 * handle DOWNLOADER_RESULT.
 */
public final class ServiceResultReceiver extends BroadcastReceiver {

    public final int kind;
    public final SLMain main;

    public ServiceResultReceiver(SLMain main, int kind) {
        super();
        this.kind = kind;
        this.main = main;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (kind != 0) {
            String action = intent.getAction();
            BaseBundle extras = intent.getExtras();
            // A broadcast without extras is skipped even when its action matches.
            if (extras != null && action.equals("DOWNLOADER_RESULT")) {
                LibraryHelper.appendLog(main.getApplicationContext(), "SLMAIN DOWNLOADER_RESULT");
                main.loadDayImage(false);
            }
        } else {
            String action = intent.getAction();
            LibraryHelper.appendLog(main.getApplicationContext(), "SLMAIN SERVICE_RESULT");
            BaseBundle extras = intent.getExtras();
            if (extras != null && action.equals("SERVICE_RESULT")) {
                // A missing LOCRESULT reads as 0, so only an explicit 1 triggers the location
                // check.
                int result = extras.getInt("LOCRESULT", 0);
                if (result == 1) {
                    main.checkLocation(false);
                }
            }
        }
    }
}
