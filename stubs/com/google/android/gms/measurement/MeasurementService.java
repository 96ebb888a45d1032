/*
 * Stand-in for the Google Play services analytics service, which is not rebuilt here: one
 * instance for the app, whose events are written to the log.
 */
package com.google.android.gms.measurement;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class MeasurementService
{

    private static MeasurementService instance;

    private final EventLog eventLog = new EventLog();

    private FirebaseAnalytics analytics;

    public static synchronized MeasurementService getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new MeasurementService();
        }
        return instance;
    }

    public synchronized FirebaseAnalytics getAnalytics()
    {
        if (analytics == null)
        {
            analytics = new FirebaseAnalytics(this);
        }
        return analytics;
    }

    public EventLog getEventLog()
    {
        return eventLog;
    }

    /** Records each event by writing its name and parameters to the log. */
    public static final class EventLog
    {

        public void logEvent(String name, Bundle params)
        {
            Log.i("Analytics", "event " + name + " " + params);
        }

    }

}
