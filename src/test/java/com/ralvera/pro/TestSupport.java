/*
 * Static helpers for the screen tests. waitFor polls a condition while running tasks queued on
 * Robolectric's main looper, so results posted there by background work get delivered. button
 * searches the window's decor view with the recursive find. tap and pinch build MotionEvent
 * sequences and pass them straight to a view's dispatchTouchEvent, and layout gives a view tree a
 * size without a real window.
 */
package com.ralvera.pro;

import android.app.Activity;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/* Helpers the screen tests share: wait for background work, find views in a tree, lay a view out. */
final class TestSupport {
    /**
     * Returns at the deadline even if done is still false, so the caller must assert afterwards;
     * with 60000 ms and 20 ms sleeps that is roughly 3000 rounds at most.
     */
    static void waitFor(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Robolectric's main looper only runs posted work when idled, so without this the
            // condition could never become true.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // Runs anything posted after the last check before the caller looks at the results.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Pre-order walk: the root comes before its children, and the root itself counts if it
     * matches.
     */
    static <T extends View> ArrayList<T> find(View root, Class<T> type) {
        ArrayList<T> out = new ArrayList<>();
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(find(((ViewGroup) root).getChildAt(i), type));
        return out;
    }

    /* The button of a screen that shows exactly this text. */
    static Button button(Activity activity, String text) {
        // get() throws if no button has the text; when several do, the first in pre-order wins.
        return find(activity.getWindow().getDecorView(), Button.class).stream().filter(b -> b.getText().toString().equals(text)).findFirst().get();
    }

    /* A short tap (down, then up 40 ms later) at x, y of the view. */
    static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // x and y are in the view's own coordinates; both events share the down time t.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
    }

    /* Two fingers level at y 700 spread (or close) from fromHalf to toHalf px either side of x 540, then lift. */
    static void pinch(View view, float fromHalf, float toHalf) {
        // The second finger gets pointer id 1, the first keeps the default 0.
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        fingers[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        long t = SystemClock.uptimeMillis();
        for (int step = 0; step <= 6; step++) {
            // Linear from fromHalf to toHalf over seven steps; for 100 to 400, step 3 gives 250,
            // so the fingers sit at x 290 and 790.
            float half = fromHalf + (toHalf - fromHalf) * step / 6;
            at[0].x = 540 - half; at[1].x = 540 + half; at[0].y = at[1].y = 700;
            // The pointer index 1 shifted into the action marks the second finger going down.
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            // Step 0 first sends ACTION_DOWN with only finger 0, then the POINTER_DOWN carrying
            // both.
            if (step == 0) view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, fingers, at, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, action, 2, fingers, at, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
        }
        // The second finger lifts at t + 140, and the last ACTION_UP carries only one pointer at t
        // + 160.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 140, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, fingers, at, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 160, MotionEvent.ACTION_UP, 1, fingers, at, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    static void layout(View root, int w, int h) {
        // EXACTLY specs force the tree to w x h, whatever the views ask for.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
    }
}
