/*
 * Robolectric tests for MainActivity, which steps through the default letters, showing each one's
 * six dots, speaking it and vibrating a pattern. The sensor manager, a fake accelerometer and the
 * vibrator are shadows shared by the helpers. start() registers the accelerometer before building
 * the activity, shake() moves the fake clock and then sends a reading, and touch() sends a motion
 * event to a dot's centre. Tests cover the buttons, touch on dots, the lights toggle, shake steps,
 * voice data results and engine release across lifecycle changes.
 */
package com.quarinex.apps.braillearnt;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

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

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.quarinex.apps.braillearnt")
public class MainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowSensorManager sensors =
            shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private final ShadowVibrator vibrator =
            shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * The accelerometer is added before setup so the activity can find it when it is created and
     * resumed.
     */
    private MainActivity start() {
        sensors.addSensor(accelerometer);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    private String word() {
        return ((TextView) activity.findViewById(R.id.textview_word)).getText().toString();
    }

    private int image(int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Sent through the activity's dispatchTouchEvent at the view's on-screen centre, so the
     * activity's own touch handling decides which dot, if any, was hit.
     */
    private void touch(int action, int id) {
        Rect bounds = new Rect();
        activity.findViewById(id).getGlobalVisibleRect(bounds);
        activity.dispatchTouchEvent(
                MotionEvent.obtain(0, 0, action, bounds.centerX(), bounds.centerY(), 0));
    }

    /**
     * Idles the main looper first so the gap since the previous shake is exactly millisLater. The
     * reading is g times gravity along x, so 2.0 gives about 19.6 m/s².
     */
    private void shake(float g, long millisLater) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millisLater));
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {g * SensorManager.GRAVITY_EARTH, 0, 0}).build());
    }

    private void click(int id, int times) {
        for (int i = 0; i < times; i++) {
            activity.findViewById(id).performClick();
        }
    }

    @Test
    public void stepsThroughWordsWithDotsSpeechAndVibration() {
        start();
        // A pass result under request code 0 makes the activity create its engine, whose init
        // callback the test then fires by hand with success.
        shadowOf(activity).callOnActivityResult(0, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        click(R.id.textview_word, 1);
        assertEquals(activity.getString(R.string.start_word), shadowOf(tts).getLastSpokenText());

        // Two taps go from the start word to a, then b. The raised dots one and two of b show as
        // outlines and the rest as circlenon, and its vibration pattern differs from that of a.
        click(R.id.next_button, 2);
        assertEquals("b", word());
        assertEquals("b", shadowOf(tts).getLastSpokenText());
        assertArrayEquals(new long[] {0, 80, 100, 80, 100}, vibrator.getPattern());
        assertEquals(R.drawable.circle_outline, image(R.id.one));
        assertEquals(R.drawable.circle_outline, image(R.id.two));
        for (int id : new int[] {R.id.three, R.id.four, R.id.five, R.id.six}) {
            assertEquals(R.drawable.circlenon, image(id));
        }

        click(R.id.back_button, 1);
        assertEquals("a", word());
        assertEquals(R.drawable.circlenon, image(R.id.two));
        assertArrayEquals(new long[] {0, 20, 100, 20, 100}, vibrator.getPattern());
        shadowOf(tts).clearLastSpokenText();
        click(R.id.textview_word, 1);
        assertEquals("a", shadowOf(tts).getLastSpokenText());

        // A full stop and restart shuts the old engine down; the new one speaks the word each next
        // step lands on.
        controller.pause().stop().restart().resume();
        assertTrue(shadowOf(tts).isShutdown());
        tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        click(R.id.next_button, 1);
        assertFalse(shadowOf(tts).isShutdown());
        assertEquals("b", shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void voiceDataCheckResults() {
        start();
        shadowOf(activity).callOnActivityResult(0, TextToSpeech.Engine.CHECK_VOICE_DATA_BAD_DATA, null);
        assertEquals(activity.getString(R.string.missing_lang_data), ShadowToast.getTextOfLatestToast());
        shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).callOnActivityResult(0, TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA, null);
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA,
                shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void stopsAtBothEndsOfTheList() {
        // Back on the start word stays there, but back from a stays on a instead of returning to
        // the start word, and 30 next taps stop at z.
        start();
        click(R.id.back_button, 1);
        assertEquals(activity.getString(R.string.start_word), word());
        click(R.id.next_button, 1);
        click(R.id.back_button, 1);
        assertEquals("a", word());
        click(R.id.next_button, 30);
        assertEquals("z", word());
    }

    @Test
    public void touchLightsOnlyRaisedDots() {
        start();
        // Before any step, touching dot six lights it and vibrates for 40 ms.
        touch(MotionEvent.ACTION_DOWN, R.id.six);
        assertEquals(R.drawable.circle_on, image(R.id.six));
        assertEquals(40, vibrator.getMilliseconds());

        // On a, dot two is not raised: touching it neither lights it nor vibrates, and neither
        // does a touch in the gap between dots one and four.
        click(R.id.next_button, 1);
        vibrator.reset();
        touch(MotionEvent.ACTION_DOWN, R.id.two);
        assertEquals(R.drawable.circlenon, image(R.id.two));
        assertFalse(vibrator.isVibrating());
        Rect one = new Rect();
        Rect four = new Rect();
        activity.findViewById(R.id.one).getGlobalVisibleRect(one);
        activity.findViewById(R.id.four).getGlobalVisibleRect(four);
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                (one.right + four.left) / 2, one.centerY(), 0));
        assertFalse(vibrator.isVibrating());
        assertEquals(R.drawable.circle_outline, image(R.id.one));

        // Sliding onto a raised dot lights it with a 20 ms buzz, and lifting the finger cancels
        // the vibration.
        touch(MotionEvent.ACTION_MOVE, R.id.one);
        assertEquals(R.drawable.circle_on, image(R.id.one));
        assertEquals(20, vibrator.getMilliseconds());
        touch(MotionEvent.ACTION_UP, R.id.one);
        assertTrue(vibrator.isCancelled());
    }

    @Test
    public void lightsToggleEachTap() {
        start();
        click(R.id.on_off, 1);
        assertEquals(activity.getColor(R.color.lightsOnColor),
                ((ColorDrawable) activity.findViewById(R.id.activity_main).getBackground()).getColor());
        assertEquals(R.drawable.ic_on_off_lightbulb_light, image(R.id.on_off));
        click(R.id.on_off, 1);
        assertEquals(activity.getColor(R.color.blackOutColor),
                ((ColorDrawable) activity.findViewById(R.id.activity_main).getBackground()).getColor());
        assertEquals(R.drawable.ic_on_off_lightbulb, image(R.id.on_off));
    }

    @Test
    public void shakesStepBackThenForward() {
        // Five taps reach e. The 2.0 g reading after 4 s does nothing, so the threshold lies above
        // it. The accepted 2.2 g shakes land at 4000, 4600, 5200, 5800 and 8900 ms and step e to
        // d, c, d, e, d. The shake at 4400 ms, only 400 ms after the last accepted one, is
        // ignored.
        start();
        click(R.id.next_button, 5);
        shake(2.0f, 4000);
        assertEquals("e", word());
        shake(2.2f, 0);
        assertEquals("d", word());
        shake(2.2f, 400);
        assertEquals("d", word());
        shake(2.2f, 200);
        assertEquals("c", word());
        shake(2.2f, 600);
        assertEquals("d", word());
        shake(2.2f, 600);
        assertEquals("e", word());
        shake(2.2f, 3100);
        assertEquals("d", word());

        // Pausing unregisters every sensor listener.
        controller.pause();
        assertTrue(sensors.getListeners().isEmpty());
    }
}
