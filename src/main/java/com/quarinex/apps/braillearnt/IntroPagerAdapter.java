package com.quarinex.apps.braillearnt;

import android.support.v4.a.k;
import android.support.v4.a.p;
import android.support.v4.a.t;

/**
 * The pager adapter, which provides the pages to the view pager widget.
 */

public class IntroPagerAdapter extends t {


    /**
     * The fragment manager given here owns the pages it creates.
     */
    public IntroPagerAdapter(p fm) {
        super(fm);
    }

    @Override
    public k a(int position) {

        // Stays null for positions outside 0 to 2; the count of 3 keeps the pager within that
        // range.
        k fragment = null;

        switch (position) {
            case 0:
                fragment = new FirstIntroFragment();
                break;
            case 1:
                fragment = new SecondIntroFragment();
                break;
            case 2:
                fragment = new CopyrightFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int b() {
        // Must match the number of cases in a(int); a larger count would hand a null page to the
        // pager.
        return 3;
    }

}
