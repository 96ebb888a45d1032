/*
 * Steps through the DefaultWords list one entry at a time. Each entry's six dot flags decide which
 * dot images are outlined and live. Touching a live dot vibrates and fills it in. The back and
 * next buttons, or a shake, move index, redraw the dots, play a vibration pattern and speak the
 * word. onCreate starts a TTS data check, and its result in onActivityResult builds the engine;
 * until then speak does nothing. Shake listening is registered in onResume and dropped in onPause
 * and onStop, and the engine is shut down in onStop and onDestroy and rebuilt in onRestart.
 */
package com.quarinex.apps.braillearnt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;

public class MainActivity
        extends android.support.v7.app.AppCompatActivity
{

    /**
     * Request code that startActivityForResult sends with the TTS check; onActivityResult ignores
     * any result that carries a different code.
     */
    private static int ttsRequestCode = 0;

    /**
     * These three values pick what speak says. Being final ints with constant initialisers, they
     * can serve as case labels in its switch.
     */
    private final int speakWord = 0;
    private final int speakBack = 1;
    private final int speakNext = 2;

    private TextToSpeech tts;
    private ImageView dotOne, dotTwo, dotThree, dotFour, dotFive, dotSix;
    private TextView wordView;
    private String currentText;
    /**
     * The texts that speak says for speakNext and speakBack; speakWord says currentText instead.
     */
    private String nextText = "next";
    private String backText = "back";
    private ImageView nextButton, backButton, onOffButton;
    private RelativeLayout rootLayout;
    /**
     * Whether each dot is raised in the current word. The touch test and lightDotsAt only react to
     * dots whose flag is true. onCreate sets all six true before any word is shown.
     */
    private Boolean dotOneOn = false, dotTwoOn = false, dotThreeOn = false,
            dotFourOn = false, dotFiveOn = false, dotSixOn = false;
    private Vibrator vibrator;
    /**
     * Screen rectangles of the six dot images. onTouchEvent fills them on the first touch, when
     * the views are laid out, and reuses them afterwards, so a later layout change is not picked
     * up.
     */
    private Rect oneBounds, twoBounds, threeBounds, fourBounds, fiveBounds, sixBounds;
    /**
     * Starts true, so the first tap on the on/off button switches to the lights-on colour.
     */
    private Boolean lightsOff = true;
    private ArrayList < BrailleLetter > words;
    private BrailleLetter currentWord;
    /**
     * index -1 means no list entry is shown yet, so the first nextWord moves to entry 0. maxIndex
     * is the last valid position, words.size() - 1; with an empty list it is -1 and nextWord never
     * advances.
     */
    private int maxIndex, index = -1;
    private ShakeDetector shakeDetector;
    private SensorManager sensorManager;
    private Sensor sensor;
    /**
     * Each pattern lists durations in milliseconds, alternating between waiting and vibrating and
     * starting with a wait. Here that is no wait, 80 on, 100 off, 80 on, 100 off: two 80 ms pulses
     * for next. The back pattern gives two 20 ms pulses, so the two directions feel different.
     */
    private long[] nextVibration = { 0, 80, 100, 80, 100 };
    private long[] backVibration = { 0, 20, 100, 20, 100 };

    /**
     * Utterance ids, passed only to the four-argument speak used from Lollipop on.
     */
    private String textUtteranceId = "IDText",
                   nextUtteranceId = "IDNext",
                   backUtteranceId = "IDBack";

    /**
     * Helper method to light some dots when moving to a dot on the screen
     * @param x - absolute x coordinate
     * @param y - absolute y coordinate
     */
    private void lightDotsAt( int x, int y )
    {

        // A dot is filled in only if it is raised and the point falls inside its cached rectangle.
        // The rectangles must already be set, which onTouchEvent does before it calls this.
        // Nothing here turns a dot back to an outline; that happens when showCurrentWord draws the
        // next word.
        if( dotOneOn && oneBounds.contains( x, y ) )
            dotOne.setImageResource( R.drawable.circle_on );

        if( dotTwoOn && twoBounds.contains( x, y ) )
            dotTwo.setImageResource( R.drawable.circle_on );

        if( dotThreeOn && threeBounds.contains( x, y ) )
            dotThree.setImageResource( R.drawable.circle_on );

        if( dotFourOn && fourBounds.contains( x, y ) )
            dotFour.setImageResource( R.drawable.circle_on );

        if( dotFiveOn && fiveBounds.contains( x, y ) )
            dotFive.setImageResource( R.drawable.circle_on );

        if( dotSixOn && sixBounds.contains( x, y ) )
            dotSix.setImageResource( R.drawable.circle_on );

    }

    /**
     * Main speech output
     * @param target - Integer with what TTS to speak
     */
    private void speak( Integer target )
    {

        // The engine is only created once the TTS data check passed
        if( tts == null )
            return;

        // From API 21 the four-argument speak with an utterance id is used, and older devices get
        // the three-argument form. QUEUE_FLUSH cuts off anything still being spoken.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
        {

            // target is unboxed for the switch, so a null would throw. A value other than the
            // three constants says nothing.
            switch( target )
            {
                case speakWord:
                    tts.speak( currentText, TextToSpeech.QUEUE_FLUSH, null, textUtteranceId );
                    break;
                case speakBack:
                    tts.speak( backText, TextToSpeech.QUEUE_FLUSH, null, backUtteranceId );
                    break;
                case speakNext:
                    tts.speak( nextText, TextToSpeech.QUEUE_FLUSH, null, nextUtteranceId );
                    break;
            }

        }
        else
            {

            switch( target )
            {
                case speakWord:
                    tts.speak( currentText, TextToSpeech.QUEUE_FLUSH, null );
                    break;
                case speakBack:
                    tts.speak( backText, TextToSpeech.QUEUE_FLUSH, null );
                    break;
                case speakNext:
                    tts.speak( nextText, TextToSpeech.QUEUE_FLUSH, null );
                    break;
            }

        }

    }

    /**
     *  Triggered by the back button - it decrements the index, gets the current word,
     *  shows the current word and speaks it, does the neat vibration
     */
    private void previousWord()
    {

        // The lowest reachable index is 0, so at -1 or 0 nothing happens, with no vibration and no
        // speech. Example: index 3 becomes 2 and entry 2 is shown and spoken.
        if( index >= 1 )
        {

            index--;
            // If the list is missing or too short, currentWord keeps the entry it already had.
            if( words != null && words.size() > index )
                currentWord = words.get( index );

            currentText = currentWord.getWord();
            showCurrentWord();

            if( vibrator != null && vibrator.hasVibrator() )
                vibrator.vibrate( backVibration, -1 );

            speak( speakWord );

        }

    }

    /**
     * Similar to the previousWord, but with the next button and different neat vibration
     */
    private void nextWord()
    {

        // The index stops at maxIndex. With 26 words, maxIndex is 25, so a call at 25 does
        // nothing, and a call at -1 shows entry 0.
        if( index < maxIndex )
        {

            index++;
            if( words != null && words.size() > index )
                currentWord = words.get( index );

            currentText = currentWord.getWord();
            showCurrentWord();

            if( vibrator != null && vibrator.hasVibrator() )
                vibrator.vibrate( nextVibration, -1 );

            speak( speakWord );

        }

    }

    /**
     * Helper method to show current word
     */
    private void showCurrentWord()
    {

        // Show the word; requires currentWord to be non-null.
        wordView.setText( currentWord.getWord() );

        // Light the dots n stuff
        if( currentWord.getDot1() )
        {
            // Each dot gets the outline image and a true flag when the word raises it, and the
            // circlenon image and a false flag otherwise. This fully replaces the previous word's
            // images and flags, including any dots that touches filled in.
            dotOne.setImageResource( R.drawable.circle_outline );
            dotOneOn = true;
        }
        else
            {
            dotOne.setImageResource( R.drawable.circlenon );
            dotOneOn = false;
        }

        if( currentWord.getDot2() )
        {
            dotTwo.setImageResource( R.drawable.circle_outline );
            dotTwoOn = true;
        }
        else
            {
            dotTwo.setImageResource( R.drawable.circlenon );
            dotTwoOn = false;
        }

        if( currentWord.getDot3() )
        {
            dotThree.setImageResource( R.drawable.circle_outline );
            dotThreeOn = true;
        }
        else
            {
            dotThree.setImageResource( R.drawable.circlenon );
            dotThreeOn = false;
        }

        if( currentWord.getDot4() )
        {
            dotFour.setImageResource( R.drawable.circle_outline );
            dotFourOn = true;
        }
        else
            {
            dotFour.setImageResource( R.drawable.circlenon );
            dotFourOn = false;
        }

        if( currentWord.getDot5() )
        {
            dotFive.setImageResource( R.drawable.circle_outline );
            dotFiveOn = true;
        }
        else
            {
            dotFive.setImageResource( R.drawable.circlenon );
            dotFiveOn = false;
        }

        if( currentWord.getDot6() )
        {
            dotSix.setImageResource( R.drawable.circle_outline );
            dotSixOn = true;
        }
        else
            {
            dotSix.setImageResource( R.drawable.circlenon );
            dotSixOn = false;
        }

    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {

        if( requestCode == ttsRequestCode )
        {

            // With bad language data only a toast is shown and tts stays null, so speak stays
            // silent.
            if( resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_BAD_DATA )
            {

                Toast.makeText( this, getString( R.string.missing_lang_data ),
                        Toast.LENGTH_LONG ).show();

            }
            else if( resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS )
            {

                // The engine is created with the application context and reports readiness later
                // through onInit.
                tts = new TextToSpeech( getApplicationContext(), new TextToSpeech.OnInitListener() {

                    @Override
                    public void onInit( int status )
                    {

                        if( status != TextToSpeech.ERROR )
                        {

                            // The language is set to UK English only after a successful init; the
                            // result of setLanguage is not checked.
                            tts.setLanguage( Locale.UK );

                            // Tapping the word to hear it is wired only once the engine is ready.
                            // A rebuild in onRestart sets the listener again.
                            wordView.setOnClickListener( new View.OnClickListener() {

                                @Override
                                public void onClick( View v )
                                {
                                    speak( speakWord );
                                }

                            } );

                        }

                    }

                } );

            }
            else
                {

                // Any other check result opens the system screen for installing voice data, and no
                // engine is built this time.
                Intent installTts = new Intent();
                installTts.setAction( TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA );
                startActivity( installTts );

            }

        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {

        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_main );

        rootLayout = (RelativeLayout) findViewById( R.id.activity_main );

        dotOne = (ImageView) findViewById( R.id.one );
        dotTwo = (ImageView) findViewById( R.id.two );
        dotThree = (ImageView) findViewById( R.id.three );
        dotFour = (ImageView) findViewById( R.id.four );
        dotFive = (ImageView) findViewById( R.id.five );
        dotSix = (ImageView) findViewById( R.id.six );

        wordView = (TextView) findViewById( R.id.textview_word );
        nextButton = (ImageView) findViewById( R.id.next_button );
        backButton = (ImageView) findViewById( R.id.back_button );
        onOffButton = (ImageView) findViewById( R.id.on_off );

        // Check for a TTS engine
        Intent checkTts = new Intent();
        checkTts.setAction( TextToSpeech.Engine.ACTION_CHECK_TTS_DATA );
        // The result comes back later through onActivityResult with ttsRequestCode.
        startActivityForResult( checkTts, ttsRequestCode );

        // Every later use checks that vibrator is non-null and has hardware.
        vibrator = (Vibrator) getApplicationContext().getSystemService( Context.VIBRATOR_SERVICE );

        if( vibrator != null && !vibrator.hasVibrator() )
            Toast.makeText( this, getString( R.string.missing_vibration ), Toast.LENGTH_LONG )
                    .show();

        words = DefaultWords.getWords();

        maxIndex = words.size() - 1;

        // All six dots start live, so before the first next every dot responds to touch. Their
        // images are not changed until showCurrentWord runs.
        dotOneOn = true;
        dotTwoOn = true;
        dotThreeOn = true;
        dotFourOn = true;
        dotFiveOn = true;
        dotSixOn = true;

        // Until a list entry is chosen, speak says the layout's starting text, trimmed.
        currentText = wordView.getText().toString().trim();

        backButton.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick( View v )
            {
                previousWord();
            }

        } );

        nextButton.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick( View v )
            {
                nextWord();
            }

        } );

        onOffButton.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick( View v )
            {

                // Flips between the black-out and lights-on background and records which one is
                // showing in lightsOff.
                if( !lightsOff )
                {

                    // Turn out the lights
                    rootLayout.setBackgroundResource( R.color.blackOutColor );
                    onOffButton.setImageResource( R.drawable.ic_on_off_lightbulb );
                    lightsOff = true;

                }
                else
                    {

                    // Turn on the lights
                    rootLayout.setBackgroundResource( R.color.lightsOnColor );
                    onOffButton.setImageResource( R.drawable.ic_on_off_lightbulb_light );
                    lightsOff = false;

                }

            }

        } );

        // ShakeDetector initialization
        sensorManager = (SensorManager) getSystemService( SENSOR_SERVICE );
        sensor = sensorManager.getDefaultSensor( Sensor.TYPE_ACCELEROMETER );

        shakeDetector = new ShakeDetector();
        // The shake count picks the direction. Three or more moves to the next word, one or two
        // moves back, and zero or less does nothing. Example: two shakes call previousWord.
        shakeDetector.setListener( new ShakeDetector.OnShakeListener() {

            @Override
            public void onShake( int count )
            {

                if( count >= 3 )
                    nextWord();
                else if( count <= 2 && count >= 1 )
                    previousWord();

            }

        } );

    }

    @Override
    protected void onDestroy()
    {

        // Stops any speech and releases the engine before the activity is torn down. System.gc
        // afterwards only asks for a collection.
        if( tts != null )
        {
            tts.stop();
            tts.shutdown();
        }

        super.onDestroy();
        System.gc();

    }

    @Override
    public void onPause()
    {

        // Stops shake detection while the activity is in the background. onResume registers it
        // again.
        sensorManager.unregisterListener( shakeDetector );
        super.onPause();

    }

    @Override
    public void onResume()
    {

        super.onResume();
        // SENSOR_DELAY_UI sets how often accelerometer readings reach the ShakeDetector.
        sensorManager.registerListener( shakeDetector, sensor, SensorManager.SENSOR_DELAY_UI );

    }

    @Override
    protected void onRestart()
    {

        super.onRestart();
        // onStop shut the engine down; the data check passed before, so build it again.
        if( tts != null )
            onActivityResult( ttsRequestCode, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null );

    }

    @Override
    protected void onStop()
    {

        // The engine is shut down but the field keeps its reference. That is why onRestart finds
        // tts non-null and builds a new engine.
        sensorManager.unregisterListener( shakeDetector );

        if( tts != null )
        {
            tts.stop();
            tts.shutdown();
        }
        super.onStop();

    }

    @Override
    public boolean onTouchEvent( MotionEvent event )
    {

        super.onTouchEvent( event );

        // getGlobalVisibleRect gives each dot's visible area in screen coordinates. Each rectangle
        // is computed once and then cached.
        if( oneBounds == null )
        {
            oneBounds = new Rect();
            dotOne.getGlobalVisibleRect( oneBounds );
        }

        if( twoBounds == null )
        {
            twoBounds = new Rect();
            dotTwo.getGlobalVisibleRect( twoBounds );
        }

        if( threeBounds == null )
        {
            threeBounds = new Rect();
            dotThree.getGlobalVisibleRect( threeBounds );
        }

        if( fourBounds == null )
        {
            fourBounds = new Rect();
            dotFour.getGlobalVisibleRect( fourBounds );
        }

        if( fiveBounds == null )
        {
            fiveBounds = new Rect();
            dotFive.getGlobalVisibleRect( fiveBounds );
        }

        if( sixBounds == null )
        {
            sixBounds = new Rect();
            dotSix.getGlobalVisibleRect( sixBounds );
        }

        // Touch coordinates are cut down to ints for Rect.contains.
        int X = (int) event.getX();
        int Y = (int) event.getY();

        // && binds tighter than ||, so each clause means "inside this dot and the dot is raised".
        // Touches elsewhere get no feedback.
        if( oneBounds.contains( X, Y ) && dotOneOn || twoBounds.contains( X, Y ) && dotTwoOn
                || threeBounds.contains( X, Y ) && dotThreeOn
                || fourBounds.contains( X, Y ) && dotFourOn
                || fiveBounds.contains( X, Y ) && dotFiveOn || sixBounds.contains( X, Y )
                && dotSixOn )
        {
            // Pressing down gives a 40 ms buzz, each move a 20 ms buzz, and both light the dots
            // under the finger. Lifting or cancelling stops any vibration still running.
            switch( event.getAction() )
            {
                case MotionEvent.ACTION_DOWN:

                    if( vibrator != null && vibrator.hasVibrator() )
                        vibrator.vibrate( 40 );

                    lightDotsAt( X, Y );
                    break;

                case MotionEvent.ACTION_MOVE:

                    if( vibrator != null && vibrator.hasVibrator() )
                        vibrator.vibrate( 20 );

                    lightDotsAt( X, Y );
                    break;

                case MotionEvent.ACTION_UP:

                    if( vibrator != null && vibrator.hasVibrator() )
                        vibrator.cancel();

                    break;

                case MotionEvent.ACTION_CANCEL:

                    if( vibrator != null && vibrator.hasVibrator() )
                        vibrator.cancel();

                    break;
            }

        }

        // Returns true even for touches outside the dots, so every event is treated as handled.
        return true;

    }

}
