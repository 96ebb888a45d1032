package com.quarinex.apps.braillearnt;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

/**
 * The second fragment shown on the intro screen. This class is responsible for
 * using the Text-to-Speech library and reading out the intro text of this fragment.
 */
public class SecondIntroFragment extends Fragment {

    // A constant passed as a request to determine if text-to-speech
    // data is installed and ready to use.
    private static int TTS_CHECK_CODE = 2;

    // The text-to-speech engine.
    private TextToSpeech tts;

    // Set when onPause shuts the engine down, so that onResume builds a new one.
    private boolean ttsShutDown = false;

    // The root view of the current fragment.
    private View rootView;

    // String used by the text-to-speech library.
    private String utteranceId = "INTRO_TWO";

    /**
     * Kept public and argument-free so the framework can recreate this fragment by reflection.
     */
    public SecondIntroFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_second, container, false);
        // Set the button as the textView from the fragment_second.xml.
        TextView button = (TextView) rootView.findViewById(R.id.back_button);
        // Start the intent to check if Text-To-Speech TTS data is installed.
        Intent checkTTSIntent = new Intent();
        checkTTSIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        // Request code 2 differs from the first fragment's 1 so that each fragment answers only
        // its own check result.
        startActivityForResult(checkTTSIntent, TTS_CHECK_CODE);

        // The back control can be used at once, without waiting for the speech check.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Create a new intent to start the main start screen.
                Intent intent = new Intent(getActivity(),
                        StartActivity.class);
                // Start the activity.
                startActivity(intent);
            }
        });

        return rootView;
    }


    /**
     * Receives result code from the Text-To-Speech Library.
     * If TTS installed it creates a new instance of TextToSpeech and assigns
     * it to {@link #tts}.
     * Also sets the language to UK English.
     *
     * @param requestCode    The request code the data check was started with.
     * @param resultCode     An integer result on whether data installed.
     * @param data           The result data of the check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check if data is installed.
        if (requestCode == TTS_CHECK_CODE) {
            // If the language data is bad or missing, tell the user.
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_BAD_DATA) {
                // Bad data only shows a message and leaves tts null, so the intro text cannot be
                // read out.
                Toast.makeText(getActivity(), getString(R.string.missing_lang_data), Toast.LENGTH_LONG).show();
            }
            // If data is installed then create a new text-to-speech instance.
            else if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                ttsShutDown = false;
                // Create a new instance of TextToSpeech.
                tts = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {

                    @Override
                    public void onInit(int status) {

                        // The language is set without checking that UK English is available; the
                        // listener is attached only after a successful init.
                        if (status != TextToSpeech.ERROR) {
                            // Set language to UK English.
                            tts.setLanguage(Locale.UK);
                            // Read out the main text on the second
                            // fragment of the introduction.
                            TextView introTextView = (TextView) rootView
                                    .findViewById(R.id.intro_second_text);
                            introTextView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // API 21 and above take the utterance id; older versions use
                                    // the three-argument speak.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        tts.speak(getString(R.string.intro_second_frag)
                                                , TextToSpeech.QUEUE_FLUSH, null, utteranceId);
                                    } else {
                                        tts.speak(getString(R.string.intro_second_frag)
                                                , TextToSpeech.QUEUE_FLUSH, null);
                                    }
                                }
                            });
                        }
                    }
                });
            } else {
                // Prompt user to install data.
                Intent promptInstallData = new Intent();
                // Any result other than bad data or pass, including a cancelled check, opens the
                // voice data installer.
                promptInstallData.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                startActivity(promptInstallData);
            }
        }
    }

    /**
     * Stops and shuts down the text-to-speech engine.
     */
    @Override
    public void onPause() {
        // Stop the text-to-speech.
        if (tts != null) {
            // tts is not cleared after shutdown, so each later lifecycle callback calls stop and
            // shutdown again on the same engine.
            tts.stop();
            tts.shutdown();
            ttsShutDown = true;
        }
        super.onPause();
    }

    /**
     * Builds the text-to-speech engine again when onPause shut it down.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The data check passed before, so the engine is created as its result does.
        if (ttsShutDown) {
            onActivityResult(TTS_CHECK_CODE, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        }
    }

    /**
     * Stops and shuts down the text-to-speech engine.
     */
    @Override
    public void onStop() {
        // Stop the text-to-speech.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onStop();
    }

    /**
     * Shuts down the text-to-speech and requests garbage collection.
     */
    @Override
    public void onDestroy() {
        // Stop the text-to-speech
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
        // Collect the rubbish.
        System.gc();
    }
}
