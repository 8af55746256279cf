/*
 * Base class for the app's Robolectric tests. Each test starts a fresh StubServer and sets its
 * port as the JVM's HTTP proxy, so the app's plain-http requests reach that server whatever host
 * they name. The static helpers fall into three groups. Some control the clock and main looper:
 * advance, and waitFor with the wait helpers built on it that poll until a server reply shows up.
 * Some find views and give input: texts, findView, clickText, clickRow, drag, type, scan. The rest
 * read what the app did: toast, next, dialog, spoken.
 */
package com.jalvador.lizengtong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.jalvador.lizengtong.Toolkit.SharedPreUtil;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the stand-in server for each test and routes the app's HTTP through it (the JVM proxy setting). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * A new server is created before each test and stopped after it, so no state carries over
     * between tests.
     */
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 is passed to start, and the port actually in use is read back through port().
        server = StubServer.start(0);
        // HttpURLConnection reads http.proxyHost and http.proxyPort, so every plain-http URL the
        // app or a test opens is sent to the local server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores credentials as a remembered sign-in does. */
    protected static void remember(String station, String user, String pwd) {
        // Writes through SharedPreUtil, so the values go into the same preferences file the app
        // reads when it starts.
        SharedPreUtil shared = new SharedPreUtil(context());
        shared.setToggleString("xieyi_first", "1");
        shared.setToggleString("stationType", station);
        shared.setToggleString("userName", user);
        shared.setToggleString("passWord", pwd);
    }

    /** Runs the main looper until the condition holds (server replies arrive on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // The 15 s limit is real time, because the condition waits on work done on other threads.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // idle() runs only tasks that are already due and does not move the fake clock, so a
            // delayed message needs advance() instead.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short real sleep lets background threads deliver their replies to the main
                // looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle runs whatever was posted along with the change that made the condition
        // true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void advance(long millis) {
        // Moves the fake clock forward and runs every task that becomes due on the way, for
        // example the banner's 3000 ms turns.
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    protected static String toast() {
        // The text of the most recent toast in this test, or null if none was shown.
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The next activity the given one started, or null. */
    protected static Intent next(Activity activity) {
        // peekNextStartedActivity leaves the intent in place, so repeated calls see the same one.
        return shadowOf(activity).peekNextStartedActivity();
    }

    protected static Intent waitForNext(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent, so the next waitForNext waits for a later
        // start.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and becoming visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return launch(type, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static Dialog dialog() {
        // The most recently created dialog, which may already be dismissed; callers check
        // isShowing.
        return ShadowDialog.getLatestDialog();
    }

    /** Every visible text under a view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE hides its whole subtree, whether it is INVISIBLE or GONE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            // Empty and null texts are skipped, so blank labels do not pad the list.
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first, children in drawing order, so the list follows the layout tree.
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    protected static List<String> screen(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    protected static View clickText(View root, String text) {
        View v = findView(root, text);
        if (v == null) {
            throw new AssertionError("no view shows " + text + " in " + texts(root));
        }
        // The matched text view itself is clicked, not a parent, so the click listener must be on
        // that view.
        v.performClick();
        return v;
    }

    protected static View findView(View view, String text) {
        // The match is on exact text, and the first match depth-first is returned. Unlike collect,
        // this ignores visibility.
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findView(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static String text(Activity activity, int id) {
        // Throws if the id is missing or is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Replaces the field's text without any key events.
     */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void waitForText(Activity activity, String text) {
        // Retries until the text appears among the screen's visible texts, up to the 15 s limit.
        waitFor(() -> screen(activity).contains(text));
    }

    /** Clicks a view of the screen and opens the activity it starts. */
    protected static Activity open(Activity from, int id) {
        // The click must start an activity; waitForNext consumes its intent and launch builds it.
        from.findViewById(id).performClick();
        return launch(waitForNext(from));
    }

    /** Taps the list row showing the text, as a finger on the row does. */
    protected static void clickRow(Activity activity, String text) {
        View view = findView(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no view shows " + text + " in " + screen(activity));
        }
        // Climbs from the text view to the row that is a direct child of the list. A view with no
        // AdapterView above it ends in a failed cast.
        while (!(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) view.getParent();
        // The adapter position comes from the row view, so header rows are counted as the list
        // counts them.
        int position = list.getPositionForView(view);
        // performItemClick calls the list's OnItemClickListener as a real tap on the row would.
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
    }

    /** The text the speech engine was last given. */
    protected static String spoken() {
        // Reads from the most recently created TextToSpeech, so at least one must exist.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    /** Drags a list with a finger: down at its top refreshes, up at its bottom loads the next page. */
    protected static void drag(View list, boolean down) {
        // Down drags from y 100 to 400, up from 400 to 100, along the list's vertical middle.
        float x = list.getWidth() / 2f, from = down ? 100 : 400, to = down ? 400 : 100;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves of 30 px, 10 ms apart. Example: on a down drag, step 3 is at 100 +
            // 300*3/10 = 190.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        }
        // The finger lifts 120 ms after touching down, at the end point.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, to, 0));
    }

    /** Shows a code to the camera of the scanner fragment in the given container, as one preview frame. */
    protected static void scan(Activity activity, int containerId, String text, BarcodeFormat format) {
        // Runs pending work so the fragment is attached and its camera is open before the field is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Fragment fragment = activity.getFragmentManager().findFragmentById(containerId);
        // The private field camera is read by reflection, so renaming it breaks this helper.
        Camera camera = ReflectionHelpers.getField(fragment, "camera");
        // The fragment reads frames with the preview size it got from the camera, so this frame
        // size must match it.
        int w = 640, h = 480;
        BitMatrix matrix;
        try {
            // A QR code is drawn at 300x300, other formats at 400x120, small enough to fit inside
            // 640x480.
            matrix = new MultiFormatWriter().encode(text, format, format == BarcodeFormat.QR_CODE ? 300 : 400, format == BarcodeFormat.QR_CODE ? 300 : 120);
        } catch (WriterException e) {
            throw new AssertionError(e);
        }
        // An NV21 frame is w*h luminance bytes followed by half as many chroma bytes: 307200 +
        // 153600 = 460800.
        byte[] nv21 = new byte[w * h * 3 / 2];
        Arrays.fill(nv21, (byte) 255);
        // Luminance 255 gives a white background, and 128 is neutral chroma, so only the code's
        // black modules differ.
        Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
        // Centres the code. Example: a 300x300 QR code starts at (170, 90).
        int ox = (w - matrix.getWidth()) / 2, oy = (h - matrix.getHeight()) / 2;
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                if (matrix.get(x, y)) {
                    // Dark modules set luminance 0 in the first w*h bytes, the only bytes the
                    // decoder reads.
                    nv21[(oy + y) * w + ox + x] = 0;
                }
            }
        }
        // Delivers the frame to the fragment's one-shot preview callback as if the camera had
        // produced it.
        shadowOf(camera).invokePreviewCallback(nv21);
    }
}
