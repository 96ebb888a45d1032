package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.c.al;

public final class a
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


    private final al a;

    /**
     * Rejects a null delegate at construction, so every later call can dereference it without a
     * check.
     */
    public a(al a1)
    {
        com.google.android.gms.common.internal.c.a(a1);
        a = a1;
    }

    public static a a(Context context)
    {
        return al.a(context).n();
    }

    public void a(String s, Bundle bundle)
    {
        a.m().a(s, bundle);
    }
}
