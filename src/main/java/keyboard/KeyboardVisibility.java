/*
 * Static helper that installs a global layout listener on the activity's content view. On every
 * layout pass, the listener compares the root view's height with the visible display frame. It
 * calls the Listener only when the visible state flips. Each call adds another layout listener
 * with its own frame and state.
 */
package keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Reports when the soft keyboard opens or closes in an activity. The keyboard counts as visible
 * when more than 15 % of the window's root height is hidden below the visible display frame.
 */
public final class KeyboardVisibility {

    private static final float KEYBOARD_MIN_HEIGHT_RATIO = 0.15f;

    public interface Listener {
        void onVisibilityChanged(boolean isVisible);
    }

    private KeyboardVisibility() {
    }

    /**
     * Calls the listener on each change of the keyboard's visibility, starting from hidden.
     */
    public static void setEventListener(final Activity activity, final Listener listener) {
        if (activity == null || listener == null || activity.getWindow() == null) {
            return;
        }
        final View contentView = activity.findViewById(android.R.id.content);
        if (contentView == null) {
            return;
        }
        final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect visibleFrame = new Rect();
            // Kept per layout listener, so the callback fires on a change rather than on every
            // layout pass.
            private boolean wasVisible;

            @Override
            public void onGlobalLayout() {
                View root = contentView.getRootView();
                int rootHeight = root.getHeight();
                // Before the first layout the root has no height, so there is nothing to compare
                // yet.
                if (rootHeight <= 0) {
                    return;
                }
                contentView.getWindowVisibleDisplayFrame(visibleFrame);
                int hidden = rootHeight - visibleFrame.height();
                // A 2000 px root with a 1200 px visible frame hides 800 px, which is above the 300
                // px limit, so the keyboard counts as visible. An 80 px status bar alone stays
                // below the limit.
                boolean visible = hidden > rootHeight * KEYBOARD_MIN_HEIGHT_RATIO;
                if (visible != wasVisible) {
                    wasVisible = visible;
                    listener.onVisibilityChanged(visible);
                }
            }
        };
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }
}
