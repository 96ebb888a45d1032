/*
 * Robolectric tests for SelectActivity, a 26-cell letter grid where taps toggle a letter's
 * selection and speak it. The save and delete menu items store or clear the chosen letters as JSON
 * under the words key of the app's preferences file, and saved() parses that key back. open()
 * rebuilds the activity so tests can see what a fresh screen restores. One test also builds a
 * QuizActivity to check that it quizzes on what was saved.
 */
package com.quarinex.apps.braillearnt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectActivityTest {

    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("com.quarinex.apps.braillearnt", Context.MODE_PRIVATE);
    private ActivityController<SelectActivity> controller;
    private SelectActivity activity;
    private GridView grid;

    private SelectActivity open() {
        controller = Robolectric.buildActivity(SelectActivity.class).setup();
        activity = controller.get();
        grid = (GridView) activity.findViewById(R.id.grid_view);
        return activity;
    }

    /**
     * Idles the main looper after the click so any work the click posts to the main thread has run
     * before the asserts.
     */
    private void tap(int position) {
        shadowOf(grid).performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private BrailleLetter[] saved() {
        return new Gson().fromJson(prefs.getString("words", null), BrailleLetter[].class);
    }

    @Test
    public void chosenWordsAreSavedShownAgainAndAskedInTheQuiz() {
        open();
        assertEquals(26, grid.getAdapter().getCount());
        shadowOf(activity).callOnActivityResult(0, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Taps select c and k and speak each letter. After the lifecycle round trip the new engine
        // speaks e, even though the second tap on e deselects it.
        tap(2);
        tap(10);
        assertEquals("k", shadowOf(tts).getLastSpokenText());
        controller.pause().stop().restart().resume();
        tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        tap(4);
        tap(4);
        assertFalse(shadowOf(tts).isShutdown());
        assertEquals("e", shadowOf(tts).getLastSpokenText());
        // Activation follows selection: k stays on, e is off after two taps, and the untouched l
        // was never on.
        assertTrue(grid.getChildAt(10).isActivated());
        assertFalse(grid.getChildAt(4).isActivated());
        assertFalse(grid.getChildAt(11).isActivated());
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertEquals(activity.getString(R.string.selection_saved), ShadowToast.getTextOfLatestToast());
        // Saved in grid order, c then k.
        assertEquals(2, saved().length);
        assertEquals("c", saved()[0].getWord());
        assertEquals("k", saved()[1].getWord());

        // A fresh screen restores the saved letters as checked and activated cells; dropping c and
        // adding f then saves k and f.
        open();
        assertTrue(grid.isItemChecked(2));
        assertTrue(grid.isItemChecked(10));
        assertTrue(grid.getChildAt(2).isActivated());
        tap(2);
        assertFalse(grid.isItemChecked(2));
        tap(5);
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertEquals(2, saved().length);

        // A quiz built now offers only two options, holding exactly the two saved letters.
        QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class).setup().get();
        assertEquals(View.INVISIBLE, quiz.findViewById(R.id.textview_three).getVisibility());
        assertEquals(new HashSet<String>(Arrays.asList("k", "f")), new HashSet<String>(Arrays.asList(
                ((TextView) quiz.findViewById(R.id.textview_one)).getText().toString(),
                ((TextView) quiz.findViewById(R.id.textview_two)).getText().toString())));
    }

    @Test
    public void oneChosenWordIsSavedWithADifferentSecond() {
        open();
        tap(4);
        // Saving one letter shows the select-more toast and stores that letter first, followed by
        // a different second letter.
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.selection_more)));
        assertEquals(2, saved().length);
        assertEquals("e", saved()[0].getWord());
        assertNotEquals("e", saved()[1].getWord());
    }

    @Test
    public void deleteAsksAndClearsOnlyOnYes() {
        open();
        tap(0);
        tap(1);
        shadowOf(activity).clickMenuItem(R.id.action_save);

        // The confirm dialog cannot be cancelled; its negative button only closes it, leaving
        // saved words and checks alone.
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.selection_delete), shadowOf(dialog).getMessage());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(2, saved().length);
        assertTrue(grid.isItemChecked(1));

        shadowOf(activity).clickMenuItem(R.id.action_delete);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button removes the words key and unchecks and deactivates the selected
        // cell. Saving with nothing selected then writes an empty array, rather than padding it as
        // a single choice is.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.contains("words"));
        assertFalse(grid.isItemChecked(1));
        assertFalse(grid.getChildAt(1).isActivated());
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertEquals(0, saved().length);
    }

    @Test
    public void gridCellShowsTheLetterAndItsDots() {
        open();
        // Cell 13 is n, whose raised dots one, three, four and five show as circle_off and the
        // rest as circlenon.
        View cell = grid.getChildAt(13);
        assertEquals("n", ((TextView) cell.findViewById(R.id.listview_word)).getText().toString());
        int[] dots = {R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six};
        int[] expected = {R.drawable.circle_off, R.drawable.circlenon, R.drawable.circle_off,
                R.drawable.circle_off, R.drawable.circle_off, R.drawable.circlenon};
        for (int i = 0; i < 6; i++) {
            assertEquals(expected[i], shadowOf(((ImageView) cell.findViewById(dots[i])).getDrawable())
                    .getCreatedFromResId());
        }
    }

    @Test
    public void voiceDataCheckResults() {
        open();
        // A bad-data result shows a toast; missing data starts the install-data activity.
        shadowOf(activity).callOnActivityResult(0, TextToSpeech.Engine.CHECK_VOICE_DATA_BAD_DATA, null);
        assertEquals(activity.getString(R.string.missing_lang_data), ShadowToast.getTextOfLatestToast());
        shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).callOnActivityResult(0, TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA, null);
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA,
                shadowOf(activity).getNextStartedActivity().getAction());
    }
}
