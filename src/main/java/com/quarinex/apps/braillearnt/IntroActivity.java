/*
 * Shows the intro pages full screen. It removes the title, the action bar and the status bar, then
 * loads the intro layout, gives its ViewPager an IntroPagerAdapter, and binds the circle indicator
 * to that pager so the indicator's dots follow the page on show.
 */
package com.quarinex.apps.braillearnt;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;

import me.relex.circleindicator.CircleIndicator;

public class IntroActivity extends android.support.v7.app.AppCompatActivity
{

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {

        super.onCreate( savedInstanceState );

        // Android only accepts window features requested before any content is set, so this comes
        // ahead of setContentView.
        this.requestWindowFeature( Window.FEATURE_NO_TITLE );

        // Hide the action bar; it may be absent
        try
        {
            this.getSupportActionBar().hide();
        }
        catch( NullPointerException ignored )
        {}

        // Hide the status bar
        getWindow()
                .setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN );

        // Show the UI
        setContentView( R.layout.activity_intro );

        ViewPager mViewPager = (ViewPager) findViewById( R.id.viewpager );
        IntroPagerAdapter mPagerAdapter = new IntroPagerAdapter( getSupportFragmentManager() );
        mViewPager.setAdapter( mPagerAdapter );

        CircleIndicator indicator = (CircleIndicator) findViewById( R.id.indicator );
        indicator.setViewPager( mViewPager );

    }

}
