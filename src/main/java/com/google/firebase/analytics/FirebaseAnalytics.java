/*
 * Holds a MeasurementService, which must be non-null at construction, and passes each logged event
 * name and parameter bundle to that service's event log.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.measurement.MeasurementService;

public final class FirebaseAnalytics
{
    public static class c
    {
    }

    public static class b
    {
    }

    public static class a_2
    {
    }


    private final MeasurementService service;

    public FirebaseAnalytics(MeasurementService service)
    {
        Preconditions.checkNotNull(service);
        this.service = service;
    }

    /**
     * Returns whatever analytics object the context's MeasurementService hands back, rather than
     * building a new wrapper here.
     */
    public static FirebaseAnalytics getInstance(Context context)
    {
        return MeasurementService.getInstance(context).getAnalytics();
    }

    public void logEvent(String name, Bundle params)
    {
        service.getEventLog().logEvent(name, params);
    }
}
