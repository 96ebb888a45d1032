/*
 * Home screen. On first run it opens the intro once and records that in the default shared
 * preferences. It then wires two text entries: each buzzes for 40 ms, logs an analytics event, and
 * opens either the learning screen or the quiz. The options menu opens word selection or the intro
 * again, and the hardware back button is swallowed.
 */
package com.quarinex.apps.braillearnt;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

public class StartActivity
        extends android.support.v7.app.AppCompatActivity
{

    /**
     * This key lives in the default preferences, which are separate from the named file that
     * SelectActivity clears, so deleting a selection does not bring the intro back.
     */
    public final String welcomeKey = "welcomeScreenShown";

    private SharedPreferences prefs;

    private Vibrator vibrator;

    @Override
    public void onBackPressed()
    {
        // The hardware back button is ignored here
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {

        super.onCreate( savedInstanceState );
        setContentView( R.layout.start_activity );

        prefs = PreferenceManager.getDefaultSharedPreferences( this );
        // Missing on first run, so it defaults to false and the intro is shown.
        Boolean welcomeScreenShown = prefs.getBoolean( welcomeKey, false );

        // Get the tracker for Firebase analytics
        final FirebaseAnalytics analyticsTracker = FirebaseAnalytics.getInstance( this );

        // The flag is written right after the intro starts, not when it ends, so leaving the intro
        // early still counts as having seen it.
        if( !welcomeScreenShown )
        {

            // Start the intro activity
            startActivity( new Intent( this, IntroActivity.class ) );

            // Set the value after the intro activity
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean( welcomeKey, true );
            editor.apply();

        }

        vibrator = (Vibrator) getApplicationContext().getSystemService( Context.VIBRATOR_SERVICE );

        // Only warns; the click handlers below skip vibration when there is no vibrator hardware.
        if( vibrator != null && !vibrator.hasVibrator() )
            Toast.makeText( this, getString( R.string.missing_vibration ), Toast.LENGTH_LONG )
                    .show();

        TextView learnBraille = (TextView) findViewById( R.id.learn_braille );
        TextView quizBraille = (TextView) findViewById( R.id.braille_quiz );

        learnBraille.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick( View view )
            {

                if( vibrator != null && vibrator.hasVibrator() )
                    vibrator.vibrate( 40 );

                // Logs the event name with no parameters.
                analyticsTracker.logEvent( "learn_braille_clicked", null );

                // Start the main activity
                Intent intent = new Intent( StartActivity.this, MainActivity.class );
                startActivity( intent );

            }

        } );

        quizBraille.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick( View view )
            {

                if( vibrator != null && vibrator.hasVibrator() )
                    vibrator.vibrate( 40 );

                analyticsTracker.logEvent( "quiz_braille_clicked", null );

                // Start the quiz activity
                Intent intent = new Intent( StartActivity.this, QuizActivity.class );
                startActivity( intent );

            }

        } );

    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu )
    {

        // Inflate the menu; this adds items to the
        // action bar if it is present.
        getMenuInflater().inflate( R.menu.menu_main, menu );
        return true;

    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {

        int id = item.getItemId();

        switch( id )
        {
            // Opens word selection, where a saved list is created or cleared.
            case R.id.action_go_to_select:
                startActivity( new Intent( this, SelectActivity.class ) );
                return true;
            // Shows the intro again whatever the first-run flag holds, and leaves the flag
            // unchanged.
            case R.id.action_about:
                startActivity( new Intent( this, IntroActivity.class ) );
                return true;
            default:
                return super.onOptionsItemSelected( item );
        }

    }

}
