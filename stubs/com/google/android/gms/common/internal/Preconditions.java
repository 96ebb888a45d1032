/*
 * Stand-in for the part of Google Play services that the analytics wrapper calls: the null check
 * that rejects a null reference.
 */
package com.google.android.gms.common.internal;

public final class Preconditions
{

    public static <T> T checkNotNull(T reference)
    {
        if (reference == null)
        {
            throw new NullPointerException("null reference");
        }
        return reference;
    }

}
