/*
 * Stand-in for the Google Play services analytics service, which is not rebuilt here: one
 * instance for the app, whose events are written to the log.
 */
package com.google.android.gms.c;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.a;

public final class al
{

    private static al instance;

    private final EventLog eventLog = new EventLog();

    private a analytics;

    public static synchronized al a(Context context)
    {
        if (instance == null)
        {
            instance = new al();
        }
        return instance;
    }

    public synchronized a n()
    {
        if (analytics == null)
        {
            analytics = new a(this);
        }
        return analytics;
    }

    public EventLog m()
    {
        return eventLog;
    }

    /** Records each event by writing its name and parameters to the log. */
    public static final class EventLog
    {

        public void a(String name, Bundle params)
        {
            Log.i("Analytics", "event " + name + " " + params);
        }

    }

}
