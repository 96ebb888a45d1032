/*
 * Robolectric tests for QuizActivity, which shows a letter's dots and lets the user feel them. It
 * offers up to four options, takes a tapped option as the pick, confirms it on a shake and then
 * scores the quiz. The test keeps its own copy of the word list the activity uses, either the
 * defaults or what saveWords writes to preferences, so answer() can work out the correct letter
 * from the dot images. feelDots() and play() drive questions the way a user would. shake()
 * advances the fake clock so that delayed steps, such as the next question, run.
 */
package com.quarinex.apps.braillearnt;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.quarinex.apps.braillearnt")
public class QuizActivityTest {

    private static final int[] DOTS = {R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six};
    private static final int[] OPTIONS =
            {R.id.textview_one, R.id.textview_two, R.id.textview_three, R.id.textview_four};

    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowSensorManager sensors =
            shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private final ShadowVibrator vibrator =
            shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));
    /**
     * Must match the list the activity quizzes on, or answer() finds the wrong word or none.
     */
    private ArrayList<BrailleLetter> words = DefaultWords.getWords();
    private ActivityController<QuizActivity> controller;
    private QuizActivity activity;

    private QuizActivity start() {
        sensors.addSensor(accelerometer);
        controller = Robolectric.buildActivity(QuizActivity.class).setup();
        activity = controller.get();
        // The fake clock starts near 0, within half a second of the detector's last shake.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /**
     * Keeps the default letters named here, in a-to-z order, and writes them as JSON under the
     * words key. commit writes synchronously, so the next start() reads them. With no arguments it
     * writes an empty list.
     */
    private void saveWords(String... letters) {
        words = new ArrayList<BrailleLetter>();
        for (BrailleLetter word : DefaultWords.getWords()) {
            if (java.util.Arrays.asList(letters).contains(word.getWord())) {
                words.add(word);
            }
        }
        context.getSharedPreferences("com.quarinex.apps.braillearnt", Context.MODE_PRIVATE).edit()
                .putString("words", new Gson().toJson(words)).commit();
    }

    private int image(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private TextView option(int index) {
        return (TextView) activity.findViewById(OPTIONS[index]);
    }

    private int background(int index) {
        return shadowOf(option(index).getBackground()).getCreatedFromResId();
    }

    /** The word whose raised dots the question shows. */
    private String answer() {
        // A dot counts as raised when its image is anything other than circlenon, so both the
        // unfelt and the lit states match. For example, b, with dots one and two, needs the flags
        // true, true, false, false, false, false.
        for (BrailleLetter word : words) {
            Boolean[] raised = {word.getDot1(), word.getDot2(), word.getDot3(), word.getDot4(),
                    word.getDot5(), word.getDot6()};
            boolean match = true;
            for (int i = 0; i < 6; i++) {
                match &= raised[i] == (image(activity.findViewById(DOTS[i])) != R.drawable.circlenon);
            }
            if (match) {
                return word.getWord();
            }
        }
        throw new AssertionError("no word has these dots");
    }

    /** Touches the first raised dot and returns the index of the option showing the answer. */
    private int feelDots() {
        // Raised dots start as circle_off. Touching the first one lights it, and the options in
        // buttons_top must then be visible. It returns the first visible option whose text is the
        // answer.
        for (int id : DOTS) {
            if (image(activity.findViewById(id)) == R.drawable.circle_off) {
                Rect bounds = new Rect();
                activity.findViewById(id).getGlobalVisibleRect(bounds);
                activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                        bounds.centerX(), bounds.centerY(), 0));
                assertEquals(R.drawable.circle_on, image(activity.findViewById(id)));
                break;
            }
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttons_top).getVisibility());
        String answer = answer();
        for (int i = 0; i < 4; i++) {
            if (option(i).isShown() && option(i).getText().toString().equals(answer)) {
                return i;
            }
        }
        throw new AssertionError("the answer " + answer + " is in no visible option");
    }

    /**
     * Three g along z, then the looper idles for millisAfter so that delayed work, such as moving
     * to the next question, gets to run.
     */
    private void shake(long millisAfter) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {0, 0, 3 * SensorManager.GRAVITY_EARTH}).build());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millisAfter));
    }

    /** Plays a whole quiz, answering the first right questions correctly, and shows the score. */
    private int play(int right) {
        // For a wrong pick, (answer + 1) % 2 always names option 0 or 1 other than the answer:
        // answer 0 gives 1, 1 gives 0, 2 gives 1 and 3 gives 0. The first two options are visible
        // even for two-word lists. Returns how many questions were played before the score screen
        // showed.
        int questions = 0;
        while (activity.findViewById(R.id.quiz_layout).getVisibility() == View.VISIBLE) {
            int answer = feelDots();
            option(questions < right ? answer : (answer + 1) % 2).performClick();
            shake(3000);
            questions++;
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.score_layout).getVisibility());
        return questions;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void wholeQuizCountsRightAndWrongAnswers() {
        start();
        View intro = activity.findViewById(R.id.intro_layout);
        assertEquals(View.VISIBLE, intro.getVisibility());
        // Tapping the intro hides it; the options stay invisible until a dot has been felt.
        intro.performClick();
        assertEquals(View.GONE, intro.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.buttons_top).getVisibility());

        int answer = feelDots();
        option(answer).performClick();
        assertEquals(R.drawable.circle_outline_selected, background(answer));
        assertEquals(R.drawable.circle_outline, background((answer + 1) % 4));
        // No engine exists before the voice data check result comes back.
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
        shadowOf(activity).callOnActivityResult(0, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // With the engine ready, tapping the already chosen option speaks its letter.
        option(answer).performClick();
        String word = option(answer).getText().toString();
        assertEquals(word, shadowOf(tts).getLastSpokenText());
        controller.pause().stop().restart().resume();
        tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);

        // The shake confirms the choice with a correct toast, a vibration pattern and a spoken
        // correct message with the letter. The options then hide again and the chosen background
        // resets for the next question.
        shake(3000);
        assertEquals(activity.getString(R.string.toast_correct), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new long[] {0, 30, 100, 30, 100}, vibrator.getPattern());
        assertEquals(activity.getString(R.string.correct_answer) + " " + word,
                shadowOf(tts).getLastSpokenText());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.buttons_top).getVisibility());
        assertEquals(R.drawable.circle_outline, background(answer));

        // Feeling the dots but choosing nothing counts as wrong when the shake comes, with a
        // different vibration pattern.
        feelDots();
        shake(3000);
        assertEquals(activity.getString(R.string.toast_incorrect), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new long[] {0, 80, 50, 80, 50, 80, 50}, vibrator.getPattern());

        // Two questions are done, so eight remain. One right so far plus six more gives 7 out of
        // 10, which shows the almost-there message and is read aloud.
        assertEquals(8, play(6));
        assertEquals("7", text(R.id.score_textView));
        assertEquals("10", text(R.id.max_score));
        assertEquals(activity.getString(R.string.score_almostthere), text(R.id.score_analysis));
        assertEquals(activity.getString(R.string.heading_score) + " 7"
                + activity.getString(R.string.score_dash_words) + "10", shadowOf(tts).getLastSpokenText());
        assertFalse(shadowOf(tts).isShutdown());
        // A shake on the score screen finishes the activity.
        shake(1000);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scoreMessagesFollowTheThresholds() {
        // 8 of 10 gives the well-done message. After one finished quiz, howToScreenShown is set
        // and the next start skips the intro. 5 of 10 gives the practise-more message.
        start().findViewById(R.id.intro_layout).performClick();
        assertEquals(10, play(8));
        assertEquals(activity.getString(R.string.score_welldone), text(R.id.score_analysis));
        start();
        assertEquals(View.GONE, activity.findViewById(R.id.intro_layout).getVisibility());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("howToScreenShown", false));
        play(5);
        assertEquals(activity.getString(R.string.score_practicemore), text(R.id.score_analysis));
    }

    @Test
    public void smallSavedListsAskFewerQuestionsOnVisibleOptions() {
        // Three saved words show three options and ask 6 questions, and two words show two options
        // and ask 5. One word still asks 5. An empty saved list gives all 26 letters, four options
        // and 10 questions.
        saveWords("c", "k", "x");
        start().findViewById(R.id.intro_layout).performClick();
        assertEquals(View.INVISIBLE, option(3).getVisibility());
        assertEquals(View.VISIBLE, option(2).getVisibility());
        assertEquals(6, play(6));
        assertEquals("6", text(R.id.max_score));

        saveWords("d", "q");
        start();
        assertEquals(View.INVISIBLE, option(2).getVisibility());
        assertEquals(View.INVISIBLE, option(3).getVisibility());
        assertEquals(5, play(5));
        assertEquals("5", text(R.id.max_score));

        saveWords("e");
        start();
        assertEquals(5, play(5));

        saveWords();
        words = DefaultWords.getWords();
        start();
        assertEquals(View.VISIBLE, option(3).getVisibility());
        assertEquals(10, play(10));
    }

    @Test
    public void optionsAndShakesTakeNoInputUntilTheNextQuestion() {
        start().findViewById(R.id.intro_layout).performClick();
        // The shake 600 ms after the pick answers the question. The other option tapped afterwards
        // keeps its plain outline, and the second shake before the next question is not taken as
        // an answer, so all ten stay correct.
        for (int question = 0; question < 10; question++) {
            int answer = feelDots();
            option(answer).performClick();
            shake(600);
            option((answer + 1) % 2).performClick();
            assertEquals(R.drawable.circle_outline, background((answer + 1) % 2));
            shake(2400);
            assertEquals(activity.getString(R.string.toast_correct), ShadowToast.getTextOfLatestToast());
        }
        assertEquals("10", text(R.id.score_textView));
    }

    @Test
    public void wrongOptionsAreDrawnAtRandom() {
        // The intro is never tapped here; answer() reads the dot images and option texts directly.
        start();
        // Letters offered as a wrong option in every question that they do not answer.
        Set<String> always = new HashSet<String>();
        for (BrailleLetter word : words) {
            always.add(word.getWord());
        }
        for (int question = 0; question < 10; question++) {
            String answer = answer();
            Set<String> others = new HashSet<String>();
            for (int i = 0; i < 4; i++) {
                others.add(option(i).getText().toString());
            }
            others.remove(answer);
            assertEquals(3, others.size());
            // A letter leaves the set as soon as a question it does not answer leaves it out of
            // the three distinct wrong options. Over ten questions, any letter still left was
            // offered every time.
            always.removeIf(letter -> !letter.equals(answer) && !others.contains(letter));
            shake(3000);
        }
        assertTrue("always offered: " + always, always.isEmpty());
    }
}
