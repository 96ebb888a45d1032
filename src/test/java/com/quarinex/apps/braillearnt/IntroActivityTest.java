/*
 * Robolectric tests for IntroActivity, each working on one activity that the field initializers
 * build and bring through setup. The activity's pages start text-to-speech data checks for result.
 * checks() collects them by each page's own request code. answer() delivers a result back under
 * the full code and returns the engine created in response. The tests then fire the engine's init
 * callback, tap page texts and buttons, and move the pager. They read spoken text, engine stop and
 * shutdown, toasts and started intents from Robolectric shadows.
 */
package com.quarinex.apps.braillearnt;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    /**
     * JUnit makes a new test-class instance for each test method, so every test starts with a
     * freshly created, started and resumed activity.
     */
    private final ActivityController<IntroActivity> controller =
            Robolectric.buildActivity(IntroActivity.class).setup();
    private final IntroActivity activity = controller.get();

    /** The voice data checks the pages sent, by the page's own request code (1 or 2). */
    private Map<Integer, Integer> checks() {
        Map<Integer, Integer> codes = new HashMap<Integer, Integer>();
        ShadowActivity.IntentForResult sent;
        while ((sent = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, sent.intent.getAction());
            // Masking with 0xffff keeps the low 16 bits, where the page's own code sits. The full
            // code stays as the value because the result has to come back under it to reach the
            // page that asked.
            codes.put(sent.requestCode & 0xffff, sent.requestCode);
        }
        // Emptied so that later getNextStartedActivity reads, such as after the back button or the
        // link, see only intents started after this point.
        shadowOf(activity).clearNextStartedActivities();
        return codes;
    }

    /**
     * A check-pass result is expected to create a new engine, so the last TextToSpeech instance is
     * that page's engine; for failure results the return value goes unused.
     */
    private TextToSpeech answer(int requestCode, int result) {
        shadowOf(activity).callOnActivityResult(requestCode, result, new Intent());
        return ShadowTextToSpeech.getLastTextToSpeechInstance();
    }

    /**
     * Reads the fill colour of the indicator dot at the pager's current page, so tests can check
     * that the marked colour moves with the page.
     */
    private int marked(LinearLayout indicator) {
        return ((android.graphics.drawable.ShapeDrawable) indicator.getChildAt(
                ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem()).getBackground())
                .getPaint().getColor();
    }

    @Test
    public void pagesReadAloudAndLink() {
        assertNull(activity.getActionBar());
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        LinearLayout indicator = (LinearLayout) activity.findViewById(R.id.indicator);
        assertEquals(3, indicator.getChildCount());
        // Page one's marked colour must differ from page two's unmarked dot, so the current page
        // is shown distinctly.
        int current = marked(indicator);
        assertNotEquals(current, ((android.graphics.drawable.ShapeDrawable)
                indicator.getChildAt(1).getBackground()).getPaint().getColor());

        for (int id : new int[] {R.id.frag_one, R.id.frag_two, R.id.frag_three, R.id.frag_four,
                R.id.frag_five, R.id.frag_six}) {
            assertNotNull(activity.findViewById(id).getAnimation());
        }
        TextToSpeech tts = answer(checks().get(1), TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        activity.findViewById(R.id.intro_first_text).performClick();
        assertEquals(activity.getString(R.string.intro_first_frag), shadowOf(tts).getLastSpokenText());
        // Pausing stops and shuts down the engine; resuming makes a new one, whose init callback
        // has to be fired again before a tap speaks.
        controller.pause();
        assertTrue(shadowOf(tts).isStopped());
        assertTrue(shadowOf(tts).isShutdown());
        controller.resume();
        tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        activity.findViewById(R.id.intro_first_text).performClick();
        assertFalse(shadowOf(tts).isShutdown());
        assertEquals(activity.getString(R.string.intro_first_frag), shadowOf(tts).getLastSpokenText());

        // On the second and third pages the current dot takes the same marked colour recorded for
        // the first page.
        pager.setCurrentItem(1);
        assertEquals(current, marked(indicator));
        activity.findViewById(R.id.back_button).performClick();
        assertEquals(StartActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        pager.setCurrentItem(2);
        assertEquals(current, marked(indicator));
        activity.findViewById(R.id.copyright_textview).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(activity.getString(R.string.url), link.getDataString());
    }

    @Test
    public void eachPageAnswersItsOwnCheckResult() {
        Map<Integer, Integer> codes = checks();
        TextToSpeech second = answer(codes.get(2), TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
        shadowOf(second).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Only page two's check was answered, so tapping page one's text leaves page two's engine
        // silent, showing each page speaks through its own engine.
        activity.findViewById(R.id.intro_first_text).performClick();
        assertNull(shadowOf(second).getLastSpokenText());
        activity.findViewById(R.id.intro_second_text).performClick();
        assertEquals(activity.getString(R.string.intro_second_frag), shadowOf(second).getLastSpokenText());
        controller.pause().resume();
        second = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(second).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        activity.findViewById(R.id.intro_second_text).performClick();
        assertFalse(shadowOf(second).isShutdown());
        assertEquals(activity.getString(R.string.intro_second_frag), shadowOf(second).getLastSpokenText());

        // A bad-data result only shows a toast and starts nothing, while missing data opens the
        // engine's install-data screen.
        answer(codes.get(1), TextToSpeech.Engine.CHECK_VOICE_DATA_BAD_DATA);
        assertEquals(activity.getString(R.string.missing_lang_data), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        answer(codes.get(2), TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA);
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA,
                shadowOf(activity).getNextStartedActivity().getAction());
    }
}
