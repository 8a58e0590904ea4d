/*
 * Drives screens under Robolectric. start fully sets up an activity and records its controller in
 * a static map. returnResult later looks up that same controller to pause and resume the caller
 * around a child's result, so the caller must have come from start or next, or the lookup gives
 * null. next follows the last intent an activity started. tap and settle drain the main looper, so
 * that work posted by clicks or background threads runs before the test asserts.
 */
package notizen.fast.notes.notas.note.notepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import database.CategoryCounter;

/**
 * Taps, screen hand-overs and results as the app passes them between its screens.
 */
final class TestSupport {

    /**
     * Filled only by start and read by returnResult; entries are only ever added, never removed.
     */
    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    private TestSupport() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static CategoryCounter notes() {
        return new CategoryCounter(app());
    }

    /**
     * Taps a view after the click guard's interval has passed, so every tap counts.
     */
    static void tap(Activity activity, int viewId) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        View view = activity.findViewById(viewId);
        assertNotNull("no view " + viewId, view);
        view.performClick();
        // Idling the main looper runs whatever the click posted to the main thread, such as a
        // started activity or a delayed UI update.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // when it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    static <T extends Activity> T start(Class<T> screen, String key, int value) {
        return start(screen, new Intent(app(), screen).putExtra(key, value));
    }

    /**
     * The screen the activity started last, checked to be the given one, and started as the app
     * would start it.
     */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Peeking checks the intent without consuming it. The get call below then consumes it, so
        // that a later next on the same activity sees the intent started after this one.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        shadowOf(from).getNextStartedActivity();
        // The child is started with the very intent the activity sent, so extras arrive as the app
        // passed them, and returnResult can match it to the caller's request.
        return start(screen, intent);
    }

    /**
     * Hands a finished child's result back to the screen that started it for a result, which
     * resumes as it comes back to the front.
     */
    static void returnResult(Activity caller, Activity child) {
        // Null here, and a NullPointerException on pause, if the caller was not created through
        // start or next.
        ActivityController<?> controller = controllers.get(caller);
        controller.pause();
        // The child's own intent is what Robolectric matches against the caller's
        // startActivityForResult calls to find the request code. The child's result code and
        // result intent, as set before it finished, are passed on unchanged.
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets work that a screen hands to a background thread post its result to the main thread.
     */
    static void settle() throws InterruptedException {
        // Twenty rounds of 20 ms give background threads about 400 ms of real time. Each round
        // runs whatever they have posted to the main looper so far, so slower work is not seen.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
