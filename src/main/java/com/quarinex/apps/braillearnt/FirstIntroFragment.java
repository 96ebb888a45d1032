package com.quarinex.apps.braillearnt;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;
import java.util.Random;

/**
 * The first fragment shown on the intro screen. This class is responsible for
 * using the Text-to-Speech library and reading out the intro text of this fragment.
 */

public class FirstIntroFragment extends Fragment {

    // A constant passed as a request code to determine if text-to-speech
    // data is installed and ready to use.
    private static int TTS_CHECK_CODE = 1;

    // The text-to-speech engine.
    private TextToSpeech tts;

    // Set when onPause shuts the engine down, so that onResume builds a new one.
    private boolean ttsShutDown = false;

    // The root view of the current fragment.
    private View rootView;

    // String used by the text-to-speech library.
    private String utteranceId = "INTRO_ONE";

    /**
     * Kept public and argument-free so the framework can recreate this fragment by reflection
     * after a configuration change or process restart.
     */
    public FirstIntroFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Set the rootView to the current fragment_first.xml.
        rootView = inflater.inflate(R.layout.fragment_first, container, false);

        // Find the ImageView resources from the fragment_first.xml file.
        final ImageView image1 = (ImageView) rootView.findViewById(R.id.frag_one);
        // The six views are the six dots of one braille cell, frag_one to frag_six.
        final ImageView image2 = (ImageView) rootView.findViewById(R.id.frag_two);
        final ImageView image3 = (ImageView) rootView.findViewById(R.id.frag_three);
        final ImageView image4 = (ImageView) rootView.findViewById(R.id.frag_four);
        final ImageView image5 = (ImageView) rootView.findViewById(R.id.frag_five);
        final ImageView image6 = (ImageView) rootView.findViewById(R.id.frag_six);

        // Check if Text-to-Speech TTS data installed.
        Intent checkTTSIntent = new Intent();
        checkTTSIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        // The check runs as an activity for result, so the engine is only created later in the
        // result callback; until then tts stays null and tapping the intro text does nothing.
        startActivityForResult(checkTTSIntent, TTS_CHECK_CODE);

        // Load the first line animation resource to animate the braille dot.
        Animation anim1 = AnimationUtils.loadAnimation(getActivity(), R.anim.braille_anim);

        // Load the second line animation resource to animate the braille dot.
        Animation anim2 = AnimationUtils.loadAnimation(getActivity(), R.anim.braille_anim_two);

        // Declare and initialize a new instance of Random.
        Random rand = new Random();
        // For loop three times to change up to three random imageViews.
        for (int i = 0; i < 3; i++) {
            // Return a random integer between 1 and 6.
            int offset = rand.nextInt(6) + 1;

            // Use a switch statement to start the second animation
            // on a random imageView.
            switch (offset) {
                // The three draws may repeat a value, so between one and three dots get the second
                // animation, never more.
                case 1:
                    //start second animation.
                    image1.startAnimation(anim2);
                    // Starting the same animation on a dot a second time just restarts it; the
                    // loop does not try again to reach three distinct dots.
                    break;
                case 2:
                    image2.startAnimation(anim2);
                    break;
                case 3:
                    image3.startAnimation(anim2);
                    break;
                case 4:
                    image4.startAnimation(anim2);
                    break;
                case 5:
                    image5.startAnimation(anim2);
                    break;
                case 6:
                    image6.startAnimation(anim2);
                    break;
                default:
                    break;
            }

        }

        // If the View doesn't have an animation playing already,
        // play the default animation on the View.
        if (image1.getAnimation() == null) {
            // Runs after the random pass so that only dots left without an animation get the first
            // one; swapping the two passes would let the random pass override every dot.
            image1.startAnimation(anim1);
        }
        if (image2.getAnimation() == null) {
            image2.startAnimation(anim1);
        }
        if (image3.getAnimation() == null) {
            image3.startAnimation(anim1);
        }
        if (image4.getAnimation() == null) {
            image4.startAnimation(anim1);
        }
        if (image5.getAnimation() == null) {
            image5.startAnimation(anim1);
        }
        if (image6.getAnimation() == null) {
            image6.startAnimation(anim1);
        }

        // The animations start before the view is attached and run once it is drawn.
        return rootView;
    }

    /**
     * Receives result code from the Text-To-Speech Library.
     * If TTS installed it creates a new instance of TextToSpeech and assigns
     * it to {@link #tts}.
     * Also sets the language to UK English.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check if Text-to-Speech TTS data is installed.
        if (requestCode == TTS_CHECK_CODE) {
            // If the language data is bad or missing, tell the user.
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_BAD_DATA) {
                // Bad data only produces a message; no engine is created, so the intro text stays
                // silent.
                Toast.makeText(getActivity(), getString(R.string.missing_lang_data), Toast.LENGTH_LONG).show();
            }
            // If TTS is installed then create new text-to-speech engine.
            else if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                ttsShutDown = false;
                // Create new instance of text-to-speech.
                tts = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {

                    @Override
                    public void onInit(int status) {
                        // Any status other than ERROR is treated as ready, and the language is set
                        // without checking whether UK English is available.
                        if (status != TextToSpeech.ERROR) {

                            // tts is read inside the callback; it is assigned by the time onInit
                            // can run because the constructor has already returned.
                            tts.setLanguage(Locale.UK);
                            // Read out the main text on the first fragment of the introduction.
                            TextView introTextView = (TextView) rootView
                                    .findViewById(R.id.intro_first_text);
                            // The click listener is only attached after a successful init, so a
                            // tap can never reach an engine that is not ready.
                            introTextView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The four-argument speak with an utterance id exists from API
                                    // 21; older devices use the three-argument form, which has no
                                    // id.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        // QUEUE_FLUSH drops any speech still playing, so repeated
                                        // taps restart the text instead of queuing copies.
                                        tts.speak(getString(R.string.intro_first_frag)
                                                , TextToSpeech.QUEUE_FLUSH, null, utteranceId);
                                    } else {
                                        tts.speak(getString(R.string.intro_first_frag)
                                                , TextToSpeech.QUEUE_FLUSH, null);
                                    }
                                }
                            });
                        }
                    }
                });
            }
            // Otherwise, prompt the user to install the data.
            else {
                // Any result other than bad data or pass, including a cancelled check, sends the
                // user to install voice data.
                Intent installIntent = new Intent();
                installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                startActivity(installIntent);
            }
        }
    }

    /**
     * Stops and shuts down the text-to-speech engine.
     */
    @Override
    public void onPause() {
        // The same shutdown runs in three lifecycle callbacks; tts stays non-null after shutdown,
        // so the later ones reach an engine that is already shut down.
        if (tts != null) {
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
        // Stop the text-to-speech.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
        // Collect the rubbish.
        System.gc();
    }
}
