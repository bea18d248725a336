/*
 * Subclasses put their action in onSafeClick; onClick is final, so the time check always runs
 * first.
 */
package tools;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores a click coming less than 500 ms after the last accepted one.
 * The first click always passes.
 */
public abstract class SafeClickListener implements View.OnClickListener {

    private static final long MIN_INTERVAL_MS = 500;
    /**
     * Without this flag, a first click within 500 ms of boot would be dropped, because
     * lastClickTime starts at 0.
     */
    private boolean clicked;
    private long lastClickTime;

    public abstract void onSafeClick(View v);

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (clicked && now - lastClickTime < MIN_INTERVAL_MS) {
            return;
        }
        clicked = true;
        // Only accepted clicks move the window: of clicks at 1000, 1300 and 1600 ms, the first and
        // third run.
        lastClickTime = now;
        onSafeClick(v);
    }
}
