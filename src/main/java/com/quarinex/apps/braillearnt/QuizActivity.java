/*
 * Runs a braille quiz in which each question raises the dots of one word's six-dot pattern, the
 * user traces them by touch with vibration feedback, picks one of up to four word options and
 * shakes the device to submit. onCreate loads the word list (Gson JSON from SharedPreferences, or
 * DefaultWords), sizes the quiz and calls nextQuestion, which draws distinct random words;
 * showQuestion then puts the correct word in a random option slot and draws its dots. Touches flow
 * through onTouchEvent to touchDots and updateButtons, and option taps go to selectOption, plus
 * speakOption once TTS is ready. Each shake runs checkAnswer and speakCorrectAnswer, then a
 * delayed nextQuestion, until the last answer shows the score screen and a further shake finishes
 * the activity. The TTS engine is only built after the data check returns in onActivityResult, is
 * shut down in onStop and is rebuilt in onRestart.
 */
package com.quarinex.apps.braillearnt;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

/**
 * Braille quiz.
 *
 * Users feel the pattern of the current word/braille letter/pattern and select the option which corresponds,
 * then shake the device to submit.
 * In the next question, even if the letter was not correctly identified a new letter will be presented.
 * Users get 1 point for correct guesses.
 */

public class QuizActivity extends AppCompatActivity {

    //How to tutorial SharedPreferences key
    public final String howToKey = "howToScreenShown";

    //Whether each dot is raised in the current braille pattern
    private Boolean dot1On = false;
    private Boolean dot2On = false;
    private Boolean dot3On = false;
    private Boolean dot4On = false;
    private Boolean dot5On = false;
    private Boolean dot6On = false;

    //Boolean holders for if and which dots have been "touched"
    private Boolean dot1Touched = false;
    private Boolean dot2Touched = false;
    private Boolean dot3Touched = false;
    private Boolean dot4Touched = false;
    private Boolean dot5Touched = false;
    private Boolean dot6Touched = false;

    //TTS instance
    private TextToSpeech tts;

    //Boolean for checking if TTS initialised, option buttons only speak their word once it has
    private Boolean ttsReady = false;

    //Identify TTS check result
    private static int ttsRequestCode = 0;

    //List of braille words read from SharedPreferences, or the default braille words from the DefaultWords class
    private ArrayList<BrailleLetter> words;

    //Index position trackers
    private int lastIndex;
    /**
     * Number of the question on screen, starting at 1; it rises on each submitting shake, and the
     * shake that finds it equal to totalQuestions ends the quiz.
     */
    private int questionNumber = 1;
    private int wordCount;
    /**
     * Ten by default; onCreate lowers it when the word list holds ten words or fewer.
     */
    private int totalQuestions = 10;

    //Score
    private int score = 0;

    //True from a submitting shake until the next question is shown, further shakes are ignored
    private Boolean answerPending = false;

    //TTS utterance ids
    private String idOne = "IDOne";
    private String idTwo = "IDTwo";
    private String idThree = "IDThree";
    private String idFour = "IDFour";
    /**
     * idAnswer tags the spoken correct answer, while the final score announcement reuses idOne.
     */
    private String idAnswer = "IDAns";

    //Random word choices
    private BrailleLetter candidateOne;
    private BrailleLetter candidateTwo;
    private BrailleLetter candidateThree;
    private BrailleLetter candidateFour;

    //Random word choices index
    private int choiceIndexOne;
    /**
     * When enough words exist the four indices are distinct positions in words; with fewer words
     * the unused ones stay 0 and their options are hidden.
     */
    private int choiceIndexTwo;
    private int choiceIndexThree;
    private int choiceIndexFour;

    /**
     * wordOne is always the correct answer, because it comes from candidateOne, whose dots are the
     * ones drawn; the other three are distractors.
     */
    private String wordOne;
    private String wordTwo;
    private String wordThree;
    private String wordFour;

    //Which of the four answer options is the correct one
    private int correctOption;

    //User answer option selection, only one can be true at any one time
    private Boolean selectedOne = false;
    private Boolean selectedTwo = false;
    private Boolean selectedThree = false;
    private Boolean selectedFour = false;

    //SharedPreferences
    private SharedPreferences preferences;

    //Dimensions of braille circles for touch events
    private Rect rectDot1;
    private Rect rectDot2;
    private Rect rectDot3;
    private Rect rectDot4;
    private Rect rectDot5;
    private Rect rectDot6;

    //vibrator
    private Vibrator vibrator;

    //Vibration patterns for wrong and correct answers
    private long[] wrongPattern = new long[] {0, 80, 50, 80, 50, 80, 50};
    /**
     * Each array alternates wait and vibrate durations in milliseconds, starting with a 0 ms wait,
     * as Vibrator.vibrate(long[], int) reads them: wrongPattern gives three 80 ms pulses and
     * correctPattern two 30 ms pulses.
     */
    private long[] correctPattern = new long[] {0, 30, 100, 30, 100};

    //Layout options
    private LinearLayout buttonsTop;
    private LinearLayout buttonsBottom;
    private RelativeLayout quizLayout;
    private RelativeLayout scoreLayout;
    private RelativeLayout introLayout;

    //Braille circles
    private ImageView dot1Image;
    private ImageView dot2Image;
    private ImageView dot3Image;
    private ImageView dot4Image;
    private ImageView dot5Image;
    private ImageView dot6Image;

    //Answer options
    private TextView optionOne;
    private TextView optionTwo;
    private TextView optionThree;
    private TextView optionFour;
    private TextView scoreText;
    
    /**
     * Order matters here: words and wordCount must be set before nextQuestion, which indexes
     * words, and sensorManager must be set before onResume registers the shake detector.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_quiz);

        //Layout groups
        quizLayout = (RelativeLayout)findViewById(R.id.quiz_layout);
        scoreLayout = (RelativeLayout)findViewById(R.id.score_layout);
        introLayout = (RelativeLayout)findViewById(R.id.intro_layout);

        //Braille buttons for finger
        buttonsTop = (LinearLayout)findViewById(R.id.buttons_top);
        buttonsBottom = (LinearLayout)findViewById(R.id.buttons_bottom);

        //Braille dots
        dot1Image = (ImageView)findViewById(R.id.one);
        dot2Image = (ImageView)findViewById(R.id.two);
        dot3Image = (ImageView)findViewById(R.id.three);
        dot4Image = (ImageView)findViewById(R.id.four);
        dot5Image = (ImageView)findViewById(R.id.five);
        dot6Image = (ImageView)findViewById(R.id.six);

        //TextViews/options selection buttons which are also speaker icons for TTS
        optionOne = (TextView)findViewById(R.id.textview_one);
        optionTwo = (TextView)findViewById(R.id.textview_two);
        optionThree = (TextView)findViewById(R.id.textview_three);
        optionFour = (TextView)findViewById(R.id.textview_four);

        //Score text
        scoreText = (TextView)findViewById(R.id.score_textView);

        //Until TTS is ready the option buttons only select
        optionOne.setOnClickListener(optionSelect);
        optionTwo.setOnClickListener(optionSelect);
        optionThree.setOnClickListener(optionSelect);
        optionFour.setOnClickListener(optionSelect);

        //TTS
        //check usable TTS data
        Intent checkTTSIntent = new Intent();
        checkTTSIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        // The result comes back in onActivityResult, and the TTS engine is only created there, so
        // until then the options are bound to optionSelect and tapping them is silent.
        startActivityForResult(checkTTSIntent, ttsRequestCode);

        //Vibrator
        vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        // A missing vibrator only triggers a warning toast; each later vibrate call checks both
        // the reference and hasVibrator again.
        if(vibrator != null) {
            if (!vibrator.hasVibrator()) {
                Toast.makeText(this, getString(R.string.missing_vibration), Toast.LENGTH_LONG).show();
            }
        }

        // The word list lives in a private preferences file named after the package, separate from
        // the default preferences used for the intro flag.
        preferences = getSharedPreferences("com.quarinex.apps.braillearnt", Context.MODE_PRIVATE);

        if (preferences == null) {
            words = DefaultWords.getWords();
        } else {
            // The TypeToken keeps the generic element type, so Gson builds BrailleLetter objects
            // rather than generic maps.
            if (preferences.contains("words")) {
                //if contains word list then retrieve it
                Gson gson = new Gson();
                String json = preferences.getString("words", null);
                Type type = new TypeToken<ArrayList<BrailleLetter>>() {
                }.getType();
                words = gson.fromJson(json, type);
                //an empty saved list is no word list either, so use the default word list
                if (words.isEmpty()) {
                    words = DefaultWords.getWords();
                }
            } else {
                //if no word list then use pre-loaded default word list
                words = DefaultWords.getWords();
            }
        }

        //Intro screen
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The intro flag is read from the default preferences file, not from the word-list file
        // above.
        Boolean howToScreenShown = sharedPreferences.getBoolean(howToKey, false);
        if (!howToScreenShown) {
            introLayout.setVisibility(View.VISIBLE);
            // Any tap on the intro overlay hides it; the quiz underneath is already set up.
            introLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    introLayout.setVisibility(View.GONE);
                }
            });

            //Flag it as being checked so that splash screen not shown again on session start
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(howToKey, true);
            editor.apply();
        }

        //Count words in list
        wordCount = words.size();

        //lastIndex for random index selection
        lastIndex = (wordCount - 1);

        //With two words or fewer hide options three and four, with three words hide option four
        if(wordCount <= 2) {
            // With wordCount 2, or 1, only options one and two can hold distinct words; the index
            // pickers return 0 for the hidden slots.
            optionThree.setVisibility(View.INVISIBLE);
            optionFour.setVisibility(View.INVISIBLE);
        } else if (wordCount <= 3) {
            optionFour.setVisibility(View.INVISIBLE);
        }

        // With ten words or fewer the quiz is shortened. Example: 4 words gives lastIndex 3 and 3
        // + (10 - 3) / 2 = 3 + 3 = 6 questions; 10 words gives 9 + 0 = 9; 1 word gives 0 + 5 = 5.
        if (wordCount <= 10) {
            totalQuestions = lastIndex + ((10 - lastIndex) / 2);
        }

        // Shows the first question right away; later questions are shown by the delayed runnable
        // in the shake listener.
        nextQuestion();

        //SensorManager instance
        sensorManager = (SensorManager) getSystemService( Context.SENSOR_SERVICE );
        // The accelerometer only feeds shakeDetector while the listener is registered, between
        // onResume and onPause or onStop.
        accelerometer = sensorManager.getDefaultSensor( Sensor.TYPE_ACCELEROMETER );
        //ShakeDetector initialization
        shakeDetector = new ShakeDetector();
        // Each accepted shake submits the current selection; with no option selected, checkAnswer
        // counts it as wrong.
        shakeDetector.setListener(new ShakeDetector.OnShakeListener() {
            @Override
            public void onShake(int i) {

                // Shakes that arrive during the feedback delay would otherwise score the same
                // question again and advance questionNumber twice.
                if(answerPending) {
                    return;
                }
                answerPending = true;

                // Trace with totalQuestions 6: shakes at questionNumber 1 to 5 take this branch
                // and move on, and the shake at 6 takes the final branch, so six answers are
                // scored.
                if(questionNumber < totalQuestions) {

                    checkAnswer();
                    // wordOne is the correct word whichever option slot it was placed in.
                    speakCorrectAnswer(wordOne);

                    Handler handler = new Handler();
                    // The 3 s delay lets the toast, vibration and spoken answer play before the
                    // next pattern replaces them; the option listeners cleared in
                    // speakCorrectAnswer are restored here, chosen by whether TTS is ready.
                    handler.postDelayed(new Runnable() {
                                public void run() {
                                    nextQuestion();
                                    answerPending = false;
                                    if(ttsReady) {
                                        optionOne.setOnClickListener(optionClick);
                                        optionTwo.setOnClickListener(optionClick);
                                        optionThree.setOnClickListener(optionClick);
                                        optionFour.setOnClickListener(optionClick);
                                    } else {
                                        optionOne.setOnClickListener(optionSelect);
                                        optionTwo.setOnClickListener(optionSelect);
                                        optionThree.setOnClickListener(optionSelect);
                                        optionFour.setOnClickListener(optionSelect);
                                    }
                                }
                            }, 3000);

                    // The count rises at once rather than in the delayed runnable; answerPending
                    // keeps further shakes out until the next question is on screen.
                    questionNumber++;

                } else if (questionNumber == totalQuestions) {

                    // The final answer is scored before the score is read out, so it is included
                    // in the total.
                    checkAnswer();
                    speakCorrectAnswer(wordOne);

                    // The quiz is hidden at once and the score screen appears after 2 s, leaving
                    // time for the spoken correct answer to start.
                    quizLayout.setVisibility(View.GONE);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {

                            scoreLayout.setVisibility(View.VISIBLE);
                            scoreText.setText(String.valueOf(score));
                            TextView maxScore = (TextView)findViewById(R.id.max_score);
                            maxScore.setText(String.valueOf(totalQuestions));
                            String message = scoreMessage(score);
                            TextView scoreAnalysis = (TextView)findViewById(R.id.score_analysis);
                            scoreAnalysis.setText(message);

                            // Example spoken text: the score heading, a space, the score, the dash
                            // string and the total, such as the heading followed by 7, the dash
                            // string and 9.
                            String ttsScore = getString(R.string.heading_score) + " " + String.valueOf(score) + getString(R.string.score_dash_words) + String.valueOf(totalQuestions);
                            if (tts != null) {
                                // The four-argument speak with an utterance id needs API 21
                                // (Lollipop); older devices use the three-argument form.
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    tts.speak(ttsScore, TextToSpeech.QUEUE_FLUSH, null, idOne);
                                } else {
                                    tts.speak(ttsScore, TextToSpeech.QUEUE_FLUSH, null);
                                }
                            }

                            //After the score is shown the next shake finishes the activity
                            shakeDetector.setListener(new ShakeDetector.OnShakeListener() {
                                @Override
                                public void onShake(int i) {
                                    finish();
                                }
                            });

                        }
                    }, 2000);
                }

            }

        });
        //end Shake detector
    }

    /**
     * Returns a value from 0 to bound - 1. It returns 0 when bound is 0 or negative, because
     * Random.nextInt requires a positive bound.
     */
    private int randomBelow(Integer bound) {

        // Each call builds a new Random; the zero default covers bound values below 1, where
        // nextInt would throw.
        Random random = new Random();
        int num = 0;

        if (bound > 0) {
            num = random.nextInt(bound);
        }

        return num;
    }

    /**
     * Returns an index below bound that differs from index. It keeps redrawing until the two
     * differ; a bound of 1 leaves no other index, so it returns 0.
     */
    private int randomBelowExcept(Integer index, Integer bound) {

        Random random = new Random();
        int num = 0;

        if (bound > 0) {
            num = random.nextInt(bound);
        }

        // The bound check ends the loop when only index 0 exists: with bound 1 the draw is always
        // 0, which equals index 0 from randomBelow.
        while (num == index && bound > 1) {
            num = random.nextInt(bound);
        }

        return num;
    }

    /**
     * Returns an index below bound that differs from index1 and index2. With fewer than three words
     * it returns 0, and option three is invisible in that case.
     */
    private int randomBelowExcept2(Integer index1, Integer bound, Integer index2) {

        Random random = new Random();
        int num = 0;

        // The gate tests wordCount rather than bound; nextQuestion passes wordCount as bound, so
        // both agree there.
        if (wordCount >= 3) {
            num = random.nextInt(bound);
            // With three or more words and two distinct excluded indices at least one index stays
            // free, so the loop ends. Example: 3 words with 0 and 2 excluded can only return 1.
            while ((num == index1) || (num == index2)) {
                if (bound > 0) {
                    num = random.nextInt(bound);
                }
            }
        }

        return num;
    }

    /**
     * Returns an index below bound that differs from the three given indices. With fewer than four
     * words it returns 0, and option four is invisible in that case.
     */
    private int randomBelowExcept3(Integer index1, Integer bound, Integer index2, Integer index3) {

        Random random = new Random();
        int num = 0;

        // With four or more words the three excluded indices leave at least one free index, so the
        // loop ends.
        if (wordCount >= 4) {
            num = random.nextInt(bound);
            while ((num == index1) || (num == index2) || (num == index3)) {
                if (bound > 0) {
                    num = random.nextInt(bound);
                }
            }
        }

        return num;
    }

    /**
     * Marks only raised dots whose rectangle holds the point, swapping their image to circle_on so
     * the traced dots show as felt; the rectangles must already be filled, which onTouchEvent does
     * before calling this.
     */
    private void touchDots(int x, int y) {

        if (dot1On && rectDot1.contains(x, y)) {
            dot1Image.setImageResource(R.drawable.circle_on);
            dot1Touched = true;
        }

        if (dot2On && rectDot2.contains(x, y)) {
            dot2Image.setImageResource(R.drawable.circle_on);
            dot2Touched = true;
        }

        if (dot3On && rectDot3.contains(x, y)) {
            dot3Image.setImageResource(R.drawable.circle_on);
            dot3Touched = true;
        }

        if (dot4On && rectDot4.contains(x, y)) {
            dot4Image.setImageResource(R.drawable.circle_on);
            dot4Touched = true;
        }

        if (dot5On && rectDot5.contains(x, y)) {
            dot5Image.setImageResource(R.drawable.circle_on);
            dot5Touched = true;
        }

        if (dot6On && rectDot6.contains(x, y)) {
            dot6Image.setImageResource(R.drawable.circle_on);
            dot6Touched = true;
        }
    }

    /**
     * Speaks the text shown on the tapped option rather than a stored word, so after
     * showQuestion's swap the speech matches the slot; tts must be non-null, since this runs only
     * through optionClick, which is bound once TTS has initialised.
     */
    private void speakOption(View v) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            switch (v.getId()) {
                case R.id.textview_one: {
                    String textOne = optionOne.getText().toString();
                    tts.speak(textOne, TextToSpeech.QUEUE_FLUSH, null, idOne);
                    break;
                }
                case R.id.textview_two: {
                    String textTwo = optionTwo.getText().toString();
                    tts.speak(textTwo, TextToSpeech.QUEUE_FLUSH, null, idTwo);
                    break;
                }
                case R.id.textview_three: {
                    String textThree = optionThree.getText().toString();
                    tts.speak(textThree, TextToSpeech.QUEUE_FLUSH, null, idThree);
                    break;
                }
                case R.id.textview_four: {
                    String textFour = optionFour.getText().toString();
                    tts.speak(textFour, TextToSpeech.QUEUE_FLUSH, null, idFour);
                    break;
                }
            }
        } else {
            switch (v.getId()) {
                case R.id.textview_one: {
                    String textOne = optionOne.getText().toString();
                    tts.speak(textOne, TextToSpeech.QUEUE_FLUSH, null);
                    break;
                }
                case R.id.textview_two: {
                    String textTwo = optionTwo.getText().toString();
                    tts.speak(textTwo, TextToSpeech.QUEUE_FLUSH, null);
                    break;
                }
                case R.id.textview_three: {
                    String textThree = optionThree.getText().toString();
                    tts.speak(textThree, TextToSpeech.QUEUE_FLUSH, null);
                    break;
                }
                case R.id.textview_four: {
                    String textFour = optionFour.getText().toString();
                    tts.speak(textFour, TextToSpeech.QUEUE_FLUSH, null);
                    break;
                }
            }
        }
    }

    /**
     * Every branch does the same thing: if at least one dot has been touched both button rows
     * become visible; with all six false nothing changes and the rows stay hidden as nextQuestion
     * left them.
     */
    private void updateButtons(Boolean one, Boolean two, Boolean three, Boolean four, Boolean five, Boolean six) {

        if((one) && (two) && (three) && (four) && (five) && (six)) {
            buttonsTop.setVisibility(View.VISIBLE);
            buttonsBottom.setVisibility(View.VISIBLE);
        } else if ((one) && (two) && (three) && (four) && (five)) {
            buttonsTop.setVisibility(View.VISIBLE);
            buttonsBottom.setVisibility(View.VISIBLE);
        } else if ((one) && (two) && (three) && (four)) {
            buttonsTop.setVisibility(View.VISIBLE);
            buttonsBottom.setVisibility(View.VISIBLE);
        } else if ((one) && (two) && (three)) {
            buttonsTop.setVisibility(View.VISIBLE);
            buttonsBottom.setVisibility(View.VISIBLE);
        } else if ((one) && (two)) {
            buttonsTop.setVisibility(View.VISIBLE);
            buttonsBottom.setVisibility(View.VISIBLE);
        } else if (one) {
            buttonsTop.setVisibility(View.VISIBLE);
            buttonsBottom.setVisibility(View.VISIBLE);
        } else if ((one) || (two) || (three) || (four) || (five) || six) {
            buttonsTop.setVisibility(View.VISIBLE);
            buttonsBottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The option listeners are cleared before the TTS check, so taps are blocked during the
     * feedback delay even without speech; the delayed runnable in the shake listener rebinds them.
     */
    private void speakCorrectAnswer(String word) {

        optionOne.setOnClickListener(null);
        optionTwo.setOnClickListener(null);
        optionThree.setOnClickListener(null);
        optionFour.setOnClickListener(null);

        String fullWord = getString(R.string.correct_answer) + " " + word;
        if (tts == null) {
            return;
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // QUEUE_FLUSH drops any option word still being spoken so the correct answer is heard
            // at once.
            tts.speak(fullWord, TextToSpeech.QUEUE_FLUSH, null, idAnswer);
        } else {
            tts.speak(fullWord, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    /**
     * Grades against totalQuestions with integer division. Example for 10 questions: 8 or more is
     * well done (10 - 2), 6 or 7 is almost there (above 10 - 5), 5 or fewer is practise more; for
     * 6 questions the cut-offs are 5 and above 3.
     */
    private String scoreMessage(Integer score) {
        String message = "";
        if (score >= (totalQuestions - (totalQuestions / 4))) {
            message = getResources().getString(R.string.score_welldone);
        } else if (score > (totalQuestions - (totalQuestions / 2))) {
            message = getResources().getString(R.string.score_almostthere);
        } else {
            message = getResources().getString(R.string.score_practicemore);
        }

        return message;
    }

    /**
     * Keeps exactly one option selected: the tapped one gets the selected outline and flag, the
     * other three are reset; a view id outside the four options changes nothing.
     */
    private void selectOption(View view) {

        switch (view.getId()) {

            case R.id.textview_one: {

                optionOne.setBackgroundResource(R.drawable.circle_outline_selected);
                optionTwo.setBackgroundResource(R.drawable.circle_outline);
                optionThree.setBackgroundResource(R.drawable.circle_outline);
                optionFour.setBackgroundResource(R.drawable.circle_outline);
                selectedOne = true;
                selectedTwo = false;
                selectedThree = false;
                selectedFour = false;

                break;
            }
            case R.id.textview_two: {

                optionOne.setBackgroundResource(R.drawable.circle_outline);
                optionTwo.setBackgroundResource(R.drawable.circle_outline_selected);
                optionThree.setBackgroundResource(R.drawable.circle_outline);
                optionFour.setBackgroundResource(R.drawable.circle_outline);
                selectedOne = false;
                selectedTwo = true;
                selectedThree = false;
                selectedFour = false;

                break;
            }
            case R.id.textview_three: {

                optionOne.setBackgroundResource(R.drawable.circle_outline);
                optionTwo.setBackgroundResource(R.drawable.circle_outline);
                optionThree.setBackgroundResource(R.drawable.circle_outline_selected);
                optionFour.setBackgroundResource(R.drawable.circle_outline);
                selectedOne = false;
                selectedTwo = false;
                selectedThree = true;
                selectedFour = false;

                break;
            }
            case R.id.textview_four: {

                optionOne.setBackgroundResource(R.drawable.circle_outline);
                optionTwo.setBackgroundResource(R.drawable.circle_outline);
                optionThree.setBackgroundResource(R.drawable.circle_outline);
                optionFour.setBackgroundResource(R.drawable.circle_outline_selected);
                selectedOne = false;
                selectedTwo = false;
                selectedThree = false;
                selectedFour = true;

                break;
            }
        }

    }

    /**
     * Touched flags and button rows are reset first, so the new pattern starts with no dots marked
     * as felt.
     */
    private void nextQuestion() {

        dot1Touched = false;
        dot2Touched = false;
        dot3Touched = false;
        dot4Touched = false;
        dot5Touched = false;
        dot6Touched = false;

        buttonsTop.setVisibility(View.INVISIBLE);
        buttonsBottom.setVisibility(View.INVISIBLE);

        //Random words from retrieved words set here
        choiceIndexOne = randomBelow(wordCount);
        // Each pick excludes the earlier ones, so the options show different words whenever
        // wordCount allows.
        choiceIndexTwo = randomBelowExcept(choiceIndexOne, wordCount);
        choiceIndexThree = randomBelowExcept2(choiceIndexOne, wordCount, choiceIndexTwo);
        choiceIndexFour = randomBelowExcept3(choiceIndexOne, wordCount, choiceIndexTwo, choiceIndexThree);

        // candidateOne is the word being asked; its dots are drawn in showQuestion and its word is
        // the correct answer.
        candidateOne = words.get(choiceIndexOne);
        candidateTwo = words.get(choiceIndexTwo);
        candidateThree = words.get(choiceIndexThree);
        candidateFour = words.get(choiceIndexFour);

        showQuestion();
    }

    /**
     * Puts wordOne in a random slot and draws candidateOne's pattern; this must follow
     * nextQuestion, which sets the candidates.
     */
    private void showQuestion() {

        wordOne = candidateOne.getWord();
        wordTwo = candidateTwo.getWord();
        wordThree = candidateThree.getWord();
        wordFour = candidateFour.getWord();

        Random random = new Random();
        // The first draw covers all four slots and is narrowed when fewer options are visible.
        // Example: with 3 words nextInt(3) + 1 gives 1, 2 or 3, never the hidden fourth slot.
        correctOption = random.nextInt(4) + 1;

        if(wordCount == 2) {
            correctOption = random.nextInt(2) + 1;
        } else if (wordCount == 3) {
            correctOption = random.nextInt(3) + 1;
        }

        // The correct word swaps places with whatever word would have been in its slot. Example:
        // correctOption 3 shows wordThree in option one and wordOne in option three, leaving two
        // and four in place.
        switch (correctOption) {
            case 1: {
                optionOne.setText(wordOne);
                optionTwo.setText(wordTwo);
                optionThree.setText(wordThree);
                optionFour.setText(wordFour);
                break;
            }
            case 2: {
                optionOne.setText(wordTwo);
                optionTwo.setText(wordOne);
                optionThree.setText(wordThree);
                optionFour.setText(wordFour);
                break;
            }
            case 3: {
                optionOne.setText(wordThree);
                optionTwo.setText(wordTwo);
                optionThree.setText(wordOne);
                optionFour.setText(wordFour);
                break;
            }
            case 4: {
                optionOne.setText(wordFour);
                optionTwo.setText(wordTwo);
                optionThree.setText(wordThree);
                optionFour.setText(wordOne);
                break;
            }
        }

        // Raised dots get the circle_off image and an On flag, so touches can find them; other
        // dots get circlenon and can never be marked as touched.
        if(candidateOne.getDot1()) {
            dot1Image.setImageResource(R.drawable.circle_off);
            dot1On = true;
        } else {
            dot1Image.setImageResource(R.drawable.circlenon);
            dot1On = false;
        }

        if(candidateOne.getDot2()) {
            dot2Image.setImageResource(R.drawable.circle_off);
            dot2On = true;
        } else {
            dot2Image.setImageResource(R.drawable.circlenon);
            dot2On = false;
        }

        if(candidateOne.getDot3()) {
            dot3Image.setImageResource(R.drawable.circle_off);
            dot3On = true;
        } else {
            dot3Image.setImageResource(R.drawable.circlenon);
            dot3On = false;
        }

        if(candidateOne.getDot4()) {
            dot4Image.setImageResource(R.drawable.circle_off);
            dot4On = true;
        } else {
            dot4Image.setImageResource(R.drawable.circlenon);
            dot4On = false;
        }

        if(candidateOne.getDot5()) {
            dot5Image.setImageResource(R.drawable.circle_off);
            dot5On = true;
        } else {
            dot5Image.setImageResource(R.drawable.circlenon);
            dot5On = false;
        }

        if(candidateOne.getDot6()) {
            dot6Image.setImageResource(R.drawable.circle_off);
            dot6On = true;
        } else {
            dot6Image.setImageResource(R.drawable.circlenon);
            dot6On = false;
        }
    }

    /**
     * Compares the single selection flag with correctOption; a hit adds one point, plays
     * correctPattern once (repeat index -1) and toasts, and anything else, including no selection,
     * plays wrongPattern.
     */
    private void checkAnswer() {

        switch (correctOption) {

            case 1: {
                if(selectedOne) {
                    score++;
                    if(vibrator != null) {
                        if (vibrator.hasVibrator()) {
                            vibrator.vibrate(correctPattern, -1);
                        }
                    }
                    Toast.makeText(this, getString(R.string.toast_correct), Toast.LENGTH_LONG).show();
                } else {
                    if(vibrator != null) {
                        if (vibrator.hasVibrator()) {
                            vibrator.vibrate(wrongPattern, -1);
                        }
                    }
                    Toast.makeText(this, getString(R.string.toast_incorrect), Toast.LENGTH_LONG).show();
                }

                break;
            }

            case 2: {
                if(selectedTwo) {
                    score++;
                    if(vibrator != null) {
                        if (vibrator.hasVibrator()) {
                            vibrator.vibrate(correctPattern, -1);
                        }
                    }
                    Toast.makeText(this, getString(R.string.toast_correct), Toast.LENGTH_LONG).show();
                } else {
                    if(vibrator != null) {
                        if (vibrator.hasVibrator()) {
                            vibrator.vibrate(wrongPattern, -1);
                        }
                    }
                    Toast.makeText(this, getString(R.string.toast_incorrect), Toast.LENGTH_LONG).show();
                }

                break;
            }

            case 3: {
                if(selectedThree) {
                    score++;
                    if(vibrator != null) {
                        if (vibrator.hasVibrator()) {
                            vibrator.vibrate(correctPattern, -1);
                        }
                    }
                    Toast.makeText(this, getString(R.string.toast_correct), Toast.LENGTH_LONG).show();
                } else {
                    if(vibrator != null) {
                        if (vibrator.hasVibrator()) {
                            vibrator.vibrate(wrongPattern, -1);
                        }
                    }
                    Toast.makeText(this, getString(R.string.toast_incorrect), Toast.LENGTH_LONG).show();
                }

                break;
            }

            case 4: {
                if(selectedFour) {
                    score++;
                    if(vibrator != null) {
                        if (vibrator.hasVibrator()) {
                            vibrator.vibrate(correctPattern, -1);
                        }
                    }
                    Toast.makeText(this, getString(R.string.toast_correct), Toast.LENGTH_LONG).show();
                } else {
                    if(vibrator != null) {
                        if (vibrator.hasVibrator()) {
                            vibrator.vibrate(wrongPattern, -1);
                        }
                    }
                    Toast.makeText(this, getString(R.string.toast_incorrect), Toast.LENGTH_LONG).show();
                }

                break;
            }
        }

        // Clearing the selection here means the next question starts with nothing chosen, so a
        // shake without a tap counts as wrong.
        optionOne.setBackgroundResource(R.drawable.circle_outline);
        optionTwo.setBackgroundResource(R.drawable.circle_outline);
        optionThree.setBackgroundResource(R.drawable.circle_outline);
        optionFour.setBackgroundResource(R.drawable.circle_outline);
        selectedOne = false;
        selectedTwo = false;
        selectedThree = false;
        selectedFour = false;
    }

    //Check that the data we need is on the user's device
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //if check for TTS data
        if (requestCode == ttsRequestCode) {
            // Three outcomes: bad data shows a toast only, a pass builds the engine, and any other
            // result opens the system installer for TTS data.
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_BAD_DATA) {
                Toast.makeText(this, getString(R.string.missing_lang_data), Toast.LENGTH_LONG).show();
            } else if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                //data exists so create the TTS engine
                tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        // Only a successful init enables speech; on error ttsReady stays false and
                        // the options keep select-only behaviour.
                        if (status != TextToSpeech.ERROR) {
                            // The UK English locale is requested for all speech, including option
                            // words, answers and the score.
                            tts.setLanguage(Locale.UK);
                            ttsReady = true;
                            // From here a tap both speaks the option and selects it.
                            optionOne.setOnClickListener(optionClick);
                            optionTwo.setOnClickListener(optionClick);
                            optionThree.setOnClickListener(optionClick);
                            optionFour.setOnClickListener(optionClick);

                        }
                    }
                });
            } else {
                //missing so ask user to install
                Intent installIntent = new Intent();
                // The installer runs as a separate activity; no result is awaited, so TTS stays
                // off until the check passes on a later run.
                installIntent.setAction(
                        TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                startActivity(installIntent);
            }
        }
    }

    /**
     * These are set in onCreate after the first question and used by the lifecycle methods to
     * register and unregister the shake detector.
     */
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private ShakeDetector shakeDetector;

    //Option buttons speak their word and select it
    private View.OnClickListener optionClick = new View.OnClickListener() {
        // Speaking comes before selecting, so the word is heard while the outline changes.
        @Override
        public void onClick(View v) {
            speakOption(v);
            selectOption(v);
        }
    };

    //Option buttons only select, used while TTS is not ready
    private View.OnClickListener optionSelect = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectOption(v);
        }
    };

    /**
     * Shakes are only detected while the activity is in the foreground; SENSOR_DELAY_UI sets a
     * rate suited to UI updates.
     */
    @Override
    public void onResume( ) {
        super.onResume();
        sensorManager.registerListener(shakeDetector, accelerometer,	SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onPause( ) {
        // Unregistering here stops shakes from submitting answers while the activity is paused.
        sensorManager.unregisterListener( shakeDetector );
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Frees the speech engine before the activity is destroyed; the gc call after it only asks
        // the JVM to collect garbage.
        if(tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
        System.gc();
    }

    @Override
    protected void onStop() {
        // Also unregistered here, matching onPause; registering again happens in onResume after
        // onRestart.
        sensorManager.unregisterListener( shakeDetector );

        // The TTS engine is shut down when the activity stops. The reference is not cleared, so
        // tts stays non-null afterwards and onRestart builds a new engine.
        if(tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //the data check passed before, so create the TTS engine again
        if(tts != null) {
            onActivityResult(ttsRequestCode, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed by the final return, whether or not it lands on a dot.
        super.onTouchEvent(event);

        // Each dot's screen rectangle is measured on the first touch, after layout, and cached;
        // they are never measured again, so they reflect the layout at that first touch.
        if (rectDot1 == null) {
            rectDot1 = new Rect();
            dot1Image.getGlobalVisibleRect(rectDot1);
        }

        if (rectDot2 == null) {
            rectDot2 = new Rect();
            dot2Image.getGlobalVisibleRect(rectDot2);
        }

        if (rectDot3 == null) {
            rectDot3 = new Rect();
            dot3Image.getGlobalVisibleRect(rectDot3);
        }

        if (rectDot4 == null) {
            rectDot4 = new Rect();
            dot4Image.getGlobalVisibleRect(rectDot4);
        }

        if (rectDot5 == null) {
            rectDot5 = new Rect();
            dot5Image.getGlobalVisibleRect(rectDot5);
        }

        if (rectDot6 == null) {
            rectDot6 = new Rect();
            dot6Image.getGlobalVisibleRect(rectDot6);
        }

        // The event coordinates are compared directly with the cached global rectangles.
        int touchX = (int) event.getX();
        int touchY = (int) event.getY();

        // Events are handled only when the point lies over a raised dot; touches elsewhere cause
        // no vibration and mark nothing.
        if ( ((rectDot1.contains(touchX, touchY)) && dot1On) || ((rectDot2.contains(touchX, touchY)) && dot2On) || ((rectDot3.contains(touchX, touchY)) && dot3On) || ((rectDot4.contains(touchX, touchY)) && dot4On) || ((rectDot5.contains(touchX, touchY)) && dot5On) || ((rectDot6.contains(touchX, touchY)) && dot6On) ) {

            switch (event.getAction()) {
                // A press on a raised dot gives a 40 ms pulse, marks the dot and, as any dot is
                // now touched, shows the button rows.
                case MotionEvent.ACTION_DOWN: {
                    if(vibrator != null) {
                        if (vibrator.hasVibrator()) {
                            vibrator.vibrate(40);
                        }
                    }
                    touchDots(touchX, touchY);
                    updateButtons(dot1Touched, dot2Touched, dot3Touched, dot4Touched, dot5Touched, dot6Touched);

                    break;
                }
                // Lifting the finger stops any vibration still running.
                case MotionEvent.ACTION_UP: {
                    if(vibrator != null) {
                        if (vibrator.hasVibrator()) {
                            vibrator.cancel();
                        }
                    }
                    break;
                }
                // Dragging across raised dots marks each one reached and gives a shorter 20 ms
                // pulse per move event, so a finger can trace the whole pattern in one stroke.
                case MotionEvent.ACTION_MOVE: {
                    touchDots(touchX, touchY);
                    updateButtons(dot1Touched, dot2Touched, dot3Touched, dot4Touched, dot5Touched, dot6Touched);

                    if(vibrator != null) {
                        if (vibrator.hasVibrator()) {
                            vibrator.vibrate(20);
                        }
                    }
                    break;
                }
                // A cancelled gesture stops vibration like a lift does.
                case MotionEvent.ACTION_CANCEL: {
                    if(vibrator != null) {
                        if (vibrator.hasVibrator()) {
                            vibrator.cancel();
                        }
                    }

                    break;
                }
            }
        }

        // Returning true tells the system the activity has handled every touch event.
        return true;

    }
}
