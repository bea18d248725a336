/*
 * Lazily created singleton that gets the InputMethodManager from the activity and shows or hides
 * the keyboard. updateKeyboardState decides from the current focus and falls back to hideKeyboard.
 * A null activity or a missing service makes both methods return without doing anything.
 */
package helpers;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public class KeyboardUtils {

    private static KeyboardUtils instance;

    private KeyboardUtils() {
    }

    public static synchronized KeyboardUtils getInstance() {
        if (instance == null) {
            instance = new KeyboardUtils();
        }
        return instance;
    }

    /**
     * Hides the keyboard of the focused view, or of the window when nothing has focus.
     */
    public void hideKeyboard(Activity activity) {
        InputMethodManager imm = inputMethodManager(activity);
        if (imm == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        // The decor view's window token still identifies the window, so the keyboard can be hidden
        // when no view has focus.
        if (view == null && activity.getWindow() != null) {
            view = activity.getWindow().getDecorView();
        }
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Matches the keyboard to the focus: shown for a focused text field, hidden otherwise.
     */
    public void updateKeyboardState(Activity activity) {
        InputMethodManager imm = inputMethodManager(activity);
        if (imm == null) {
            return;
        }
        View focused = activity.getCurrentFocus();
        // onCheckIsTextEditor is true for views that take text input, such as an EditText.
        if (focused != null && focused.onCheckIsTextEditor()) {
            imm.showSoftInput(focused, InputMethodManager.SHOW_IMPLICIT);
        } else {
            hideKeyboard(activity);
        }
    }

    private static InputMethodManager inputMethodManager(Activity activity) {
        if (activity == null) {
            return null;
        }
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
