/*
 * Drives StartActivity under Robolectric and checks which screen each action opens, what it logs
 * and how it vibrates. The next helper reads the next intent from the shadow's queue of started
 * activities; reading takes it off the queue, so each assertion sees only what was started since
 * the previous read. The first test depends on order: the first launch opens the intro and sets
 * the welcomeScreenShown preference, and the second launch in the same test must then open
 * nothing.
 */
package com.quarinex.apps.braillearnt;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private static String next(StartActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void startScreenOpensIntroOnceAndEachScreen() {
        Context context = RuntimeEnvironment.getApplication();
        StartActivity first = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(IntroActivity.class.getName(), next(first));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("welcomeScreenShown", false));

        // This second launch runs after the first one stored the flag, so the intro must not open
        // again; the null also shows the intro intent was already taken off the queue.
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertNull(next(activity));

        ShadowVibrator vibrator = shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));
        activity.findViewById(R.id.learn_braille).performClick();
        // 40 is the vibration length in milliseconds that the click must trigger, read from the
        // shadow of the system vibrator.
        assertEquals(40, vibrator.getMilliseconds());
        assertEquals(MainActivity.class.getName(), next(activity));
        activity.findViewById(R.id.braille_quiz).performClick();
        assertEquals(QuizActivity.class.getName(), next(activity));
        // Events are expected under the Analytics log tag, the tag the measurement stub writes
        // them to, so entries 0 and 1 follow the order of the two clicks.
        assertTrue(ShadowLog.getLogsForTag("Analytics").get(0).msg.contains("learn_braille_clicked"));
        assertTrue(ShadowLog.getLogsForTag("Analytics").get(1).msg.contains("quiz_braille_clicked"));

        shadowOf(activity).clickMenuItem(R.id.action_go_to_select);
        assertEquals(SelectActivity.class.getName(), next(activity));
        shadowOf(activity).clickMenuItem(R.id.action_about);
        assertEquals(IntroActivity.class.getName(), next(activity));

        // A back press on the start screen must leave the activity running rather than finishing
        // it.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void warnsWhenDeviceCannotVibrate() {
        Context context = RuntimeEnvironment.getApplication();
        // Set before setup, since the warning toast must appear while the activity is being
        // created and no vibrator is reported.
        shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).setHasVibrator(false);
        Robolectric.buildActivity(StartActivity.class).setup();
        assertEquals(context.getString(R.string.missing_vibration), ShadowToast.getTextOfLatestToast());
    }
}
