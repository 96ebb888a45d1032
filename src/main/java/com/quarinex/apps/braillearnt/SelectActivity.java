/*
 * Lets the user pick a subset of the DefaultWords list in a grid and save it as JSON under "words"
 * in a private preferences file. onCreate restores a saved list, checks the matching grid items
 * and starts a TTS data check. Each grid click speaks the word and adds it to or removes it from
 * selectedWords. The menu's delete clears the grid checks, the list and the whole preferences
 * file. Save turns a one-word selection into two by adding a random different word, then writes
 * the list. The speech engine follows the same life cycle as in MainActivity.
 */
package com.quarinex.apps.braillearnt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

public class SelectActivity
        extends android.support.v7.app.AppCompatActivity
{

    static private int ttsRequestCode = 0;

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    private TextToSpeech tts;
    private GridView gridView;
    private BrailleLetterAdapter adapter;
    private ArrayList < BrailleLetter > selectedWords;
    private ArrayList < BrailleLetter > allWords;
    /**
     * Decides whether a grid click toggles a word or only adds it; see the note in onCreate.
     */
    private Boolean hasSavedWords = false;

    private String utteranceId = "IDText";

    /**
     * Main speech output
     * @param pos - Integer with what TTS to speak
     */
    private void speakWord( Integer pos )
    {

        // Grid positions index allWords, the same list the adapter shows, so a position maps
        // straight to its word. The lookup runs before the engine check.
        String word = allWords.get( pos ).getWord();

        // The engine is only created once the TTS data check passed
        if( tts == null )
            return;

        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
            tts.speak( word, TextToSpeech.QUEUE_FLUSH, null, utteranceId );
        else
            tts.speak( word, TextToSpeech.QUEUE_FLUSH, null );

    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {

        // The TTS result is handled as in MainActivity, except that no listener is set here,
        // because the grid's click listener already speaks.
        if( requestCode == ttsRequestCode )
        {

            if( resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_BAD_DATA )
            {
                Toast.makeText( this, getString( R.string.missing_lang_data ), Toast.LENGTH_LONG )
                        .show();
            }
            else if( resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS )
            {

                // The engine comes from the application context; speakWord stays silent until this
                // has run.
                tts = new TextToSpeech( getApplicationContext(), new TextToSpeech.OnInitListener() {

                    @Override
                    public void onInit( int status )
                    {

                        if( status != TextToSpeech.ERROR )
                            tts.setLanguage( Locale.UK );

                    }

                } );

            }
            else
                {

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
        setContentView( R.layout.activity_select );

        // The same named file is reopened in onOptionsItemSelected, and delete there clears every
        // key in it.
        prefs = this.getSharedPreferences( "com.quarinex.apps.braillearnt", Context.MODE_PRIVATE );

        if( prefs.contains( "words" ) )
        {
            Gson gson = new Gson();
            String json = prefs.getString( "words", null );
            // The anonymous TypeToken subclass keeps the generic type, so Gson builds
            // BrailleLetter objects rather than generic maps.
            Type type = new TypeToken < ArrayList < BrailleLetter >>() {}.getType();
            selectedWords = gson.fromJson( json, type );
            // Only with saved words does a click toggle; otherwise the first click adds and sets
            // this, so later clicks toggle too.
            hasSavedWords = true;

        }
        else
            selectedWords = new ArrayList < BrailleLetter >();

        allWords = DefaultWords.getWords();

        adapter = new BrailleLetterAdapter( this, allWords );
        gridView = (GridView) findViewById( R.id.grid_view );
        gridView.setAdapter( adapter );

        // Check for a TTS engine
        Intent checkTts = new Intent();
        checkTts.setAction( TextToSpeech.Engine.ACTION_CHECK_TTS_DATA );
        startActivityForResult( checkTts, ttsRequestCode );

        // Gson creates new BrailleLetter instances, so contains matches them against the
        // DefaultWords entries through BrailleLetter's equals. Each match checks its grid row and
        // refreshes the adapter.
        if( !selectedWords.isEmpty() )
            for( int i = 0; i < allWords.size(); i++ )
            {
                BrailleLetter word = allWords.get( i );

                if( selectedWords.contains( word ) )
                {
                    gridView.setItemChecked( i, true );
                    adapter.notifyDataSetChanged();

                }

            }

        gridView.setOnItemClickListener( new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(
                    AdapterView < ? > parent, View view, int position, long id )
            {

                speakWord( position );

                BrailleLetter clickedWord = allWords.get( position );

                // Example with saved [a, b]: clicking b removes it, and clicking c adds it.
                // Without a saved list, the first click adds its word and sets the flag, so
                // clicking the same word again removes it.
                if( hasSavedWords )
                {

                    if( !selectedWords.contains( clickedWord ) )
                        selectedWords.add( clickedWord );
                    else
                        selectedWords.remove( clickedWord );

                }
                else
                    {

                    selectedWords.add( clickedWord );
                    hasSavedWords = true;

                }

            }

        } );

    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu )
    {

        // Inflate the menu; this adds items to the
        // action bar if it is present.
        getMenuInflater().inflate( R.menu.menu_selection, menu );
        return true;

    }

    @Override
    protected void onDestroy()
    {

        if( tts != null )
        {
            tts.stop();
            tts.shutdown();
        }

        super.onDestroy();
        System.gc();

    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {

        int id = item.getItemId();

        // Preferences and a fresh editor are fetched on every menu selection, so both dialog
        // buttons and save use this editor.
        prefs = this.getSharedPreferences( "com.quarinex.apps.braillearnt", Context.MODE_PRIVATE );
        prefsEditor = prefs.edit();

        switch( id )
        {

            // The dialog cannot be dismissed by back or by touching outside; only yes or no closes
            // it.
            case R.id.action_delete:

                AlertDialog.Builder builder = new AlertDialog.Builder( this );

                builder.setMessage( getString( R.string.selection_delete ) );

                builder.setCancelable( false ).setPositiveButton( getString( R.string.selection_yes ),
                        new DialogInterface.OnClickListener() {

                            public void onClick(
                                    DialogInterface dialog, int id )
                            {

                                gridView.clearChoices();
                                adapter.notifyDataSetChanged();

                                // clear drops every key in the file, not just "words". apply
                                // writes it out in the background.
                                prefsEditor.clear();
                                selectedWords.clear();
                                prefsEditor.apply();

                            }

                        } ).setNegativeButton( getString( R.string.selection_no ),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick( DialogInterface dialogInterface, int i )
                            {
                                dialogInterface.cancel();
                            }

                        } );

                AlertDialog alert = builder.create();
                alert.show();

                return true;

            case R.id.action_save:

                // A single selected word gets a random second one
                if( selectedWords.size() == 1 )
                {
                    ArrayList < BrailleLetter > theWords = DefaultWords.getWords();
                    Random rand = new Random();
                    BrailleLetter secondWord = theWords.get( rand.nextInt( theWords.size() ) );

                    // Draws again while the word text matches the one selected word. Example: with
                    // "a" selected, drawing "a" leads to another draw, and drawing "b" stops the
                    // loop.
                    while( secondWord.getWord().equals( selectedWords.get( 0 ).getWord() ) )
                        secondWord = theWords.get( rand.nextInt( theWords.size() ) );

                    selectedWords.add( secondWord );

                    Toast.makeText( this, getString( R.string.selection_more ),
                            Toast.LENGTH_LONG ).show();

                }

                // The whole list is saved, even an empty one as "[]". The next onCreate then finds
                // "words" and treats clicks as toggles.
                Gson gson = new Gson();
                String json = gson.toJson( selectedWords );

                prefsEditor.putString( "words", json );
                prefsEditor.apply();

                Toast.makeText( this, getString( R.string.selection_saved ), Toast.LENGTH_LONG )
                        .show();

                return true;

            default:
                return super.onOptionsItemSelected( item );

        }

    }

    @Override
    protected void onStop()
    {

        // Shuts the engine down but keeps the reference, so onRestart sees tts non-null and builds
        // a new one.
        if( tts != null )
        {
            tts.stop();
            tts.shutdown();
        }

        super.onStop();

    }

    @Override
    protected void onRestart()
    {

        super.onRestart();
        // onStop shut the engine down; the data check passed before, so build it again.
        if( tts != null )
            onActivityResult( ttsRequestCode, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null );

    }

}
