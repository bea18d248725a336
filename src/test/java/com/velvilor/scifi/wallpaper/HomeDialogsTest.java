/*
 * Robolectric tests for the home screen's feedback and rate buttons and for the exit dialog shown
 * on back. Confirm dialogs are answered through chooseYes, which first checks that the negative
 * button reads Yes. Started intents are read from the activity's shadow, and back presses go
 * through the OnBackPressedDispatcher with the main looper idled after each step.
 */
package com.velvilor.scifi.wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.velvilor.scifi.wallpaper.fragment.DialogExitFragment;

import org.junit.Test;

public class HomeDialogsTest extends AppTestBase {

    /**
     * Store link that both the rate confirm and the exit dialog's rate span must open.
     */
    private static final String STORE = "market://details?id=com.velvilor.scifi.wallpaper";

    @Test
    public void feedbackSendsAnEmailAndRateOpensTheStore() {
        launch();
        click(activity.findViewById(R.id.btnFeedback));
        // The confirm dialogs put "Yes" on the negative button.
        chooseYes();
        // The feedback confirm starts a chooser that wraps a SENDTO mail intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@example.com", mail.getDataString());
        assertArrayEquals(new String[]{"feedback@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Sci-Fi Wallpapers - Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        click(activity.findViewById(R.id.btnRate));
        chooseYes();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE, store.getDataString());
    }

    @Test
    public void exitDialogOnBackOffersRateStaysOnNoAndFinishesOnYes() {
        launch();
        back();
        DialogExitFragment exit = exitDialog();
        TextView rate = exit.getView().findViewById(R.id.tvRateUs);
        Spanned text = (Spanned) rate.getText();
        // The rate text carries its link as a clickable span, which the test invokes directly.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(rate);
        assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getDataString());

        click(exit.getView().findViewById(R.id.btnNo));
        // getDialog may be null after dismissal, so either null or not showing counts as closed.
        assertFalse(exit.getDialog() != null && exit.getDialog().isShowing());
        assertFalse(activity.isFinishing());
        assertEquals(R.id.homeFragment, nav().getCurrentDestination().getId());

        back();
        // Yes on the exit dialog finishes the activity.
        click(exitDialog().getView().findViewById(R.id.btnYes));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitDialogBackCount() {
        launch();
        // The first back press only opens the dialog.
        back();
        DialogExitFragment first = exitDialog();
        assertFalse(activity.isFinishing());
        click(first.getView().findViewById(R.id.btnNo));
        assertFalse(activity.isFinishing());
        // After "No" the count starts again: the next back press asks again instead of exiting,
        back();
        exitDialog();
        assertFalse(activity.isFinishing());
        // and a second back press while the dialog is open exits.
        back();
        // A second back press while the dialog is open finishes the activity.
        assertTrue(activity.isFinishing());
    }

    private void back() {
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
    }

    private DialogExitFragment exitDialog() {
        DialogExitFragment exit = fragment(DialogExitFragment.class);
        assertNotNull("exit dialog not shown", exit);
        // fragment() returns only fragments that have a view; the dialog must also be showing.
        assertTrue(exit.getDialog().isShowing());
        return exit;
    }

    private void chooseYes() {
        // Feedback and rate both show an AlertDialog, which is read as the latest dialog.
        AlertDialog dialog = (AlertDialog) latestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
    }
}
