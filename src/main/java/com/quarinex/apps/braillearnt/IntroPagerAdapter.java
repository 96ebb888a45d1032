package com.quarinex.apps.braillearnt;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The pager adapter, which provides the pages to the view pager widget.
 */

public class IntroPagerAdapter extends FragmentPagerAdapter {


    /**
     * The fragment manager given here owns the pages it creates.
     */
    public IntroPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        // Stays null for positions outside 0 to 2; the count of 3 keeps the pager within that
        // range.
        Fragment fragment = null;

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
    public int getCount() {
        // Must match the number of cases in getItem(int); a larger count would hand a null page to the
        // pager.
        return 3;
    }

}
