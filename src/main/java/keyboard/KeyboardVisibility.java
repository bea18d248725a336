package keyboard;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.os.Bundle;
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
     * Calls the listener on each change of the keyboard's visibility, starting from hidden. The
     * listener is removed when the activity is destroyed.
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
            private boolean wasVisible;

            @Override
            public void onGlobalLayout() {
                View root = contentView.getRootView();
                int rootHeight = root.getHeight();
                if (rootHeight <= 0) {
                    return;
                }
                contentView.getWindowVisibleDisplayFrame(visibleFrame);
                int hidden = rootHeight - visibleFrame.height();
                boolean visible = hidden > rootHeight * KEYBOARD_MIN_HEIGHT_RATIO;
                if (visible != wasVisible) {
                    wasVisible = visible;
                    listener.onVisibilityChanged(visible);
                }
            }
        };
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        final Application application = activity.getApplication();
        if (application == null) {
            return;
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity destroyed) {
                if (destroyed != activity) {
                    return;
                }
                ViewTreeObserver observer = contentView.getViewTreeObserver();
                if (observer.isAlive()) {
                    observer.removeOnGlobalLayoutListener(layoutListener);
                }
                application.unregisterActivityLifecycleCallbacks(this);
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        });
    }
}
