/*
 * Exit confirmation dialog that reports to an ExitCallback. The No and Yes buttons call onResult
 * with false or true, a clickable phrase inside the rate text calls onRate, and each dismissal
 * calls onDismissed. The texts are built from string resources in onCreateView, and tapping
 * outside the dialog does not close it. With no callback set, every action is ignored.
 */
package com.velvilor.scifi.wallpaper.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.velvilor.scifi.wallpaper.R;

import databinding.DialogExitBinding;

import java.util.Locale;

import utils.AppUtils;
import tools.SafeClickListener;

public class DialogExitFragment extends DialogFragment {

    public interface ExitCallback {
        void onResult(boolean confirmed);

        void onRate();

        void onDismissed();
    }

    DialogExitBinding binding;

    /**
     * Kept only in this field, not in arguments or saved state, so a fragment the system recreates
     * starts with no callback.
     */
    private ExitCallback listener;

    void setExitCallback(ExitCallback cb) {
        this.listener = cb;
    }

    private void setupRateLink() {

        String keyRateUs = getString(R.string.str_rate_us);
        // The format receives the rate-us text, and the span is placed on its first occurrence in
        // the result. If the result does not contain that phrase, the text is shown without a
        // link.
        String defaultText = String.format(getString(R.string.str_please_leave_us_format_vv), keyRateUs);

        SpannableString spannableString = new SpannableString(defaultText);
        // click
        ClickableSpan rateLinkSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null)
                    listener.onRate();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the superclass's link styling and forces the underline.
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }
        };
        // set span
        if (AppUtils.getInstance().isNotEmpty(keyRateUs)
                && AppUtils.getInstance().isNotEmpty(defaultText)
                && defaultText.contains(keyRateUs))
            spannableString.setSpan(rateLinkSpan,
                    defaultText.indexOf(keyRateUs),
                    defaultText.indexOf(keyRateUs) + keyRateUs.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (binding == null) return;
        // set content
        binding.tvRateUs.setText(spannableString);
        // LinkMovementMethod makes the ClickableSpan respond to taps, and the transparent
        // highlight hides the tap flash.
        binding.tvRateUs.setMovementMethod(LinkMovementMethod.getInstance());
        binding.tvRateUs.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Neither button dismisses the dialog here; closing it is left to whoever receives onResult.
     */
    private void setupButtons() {
        if (binding == null) return;
        // no
        binding.btnNo.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                notifyCancel();
            }
        });
        // yes
        binding.btnYes.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                notifyConfirm();
            }
        });
    }


    private void setupNoteText() {
        if (binding == null) return;

        String yesText = getString(R.string.str_yes);
        String textFormat = getString(R.string.str_note_exit_format);
        // The note is formatted with the localized Yes label so that it names the button the user
        // sees.
        textFormat = String.format(Locale.getDefault(), textFormat, yesText);
        SpannableString spannableString = new SpannableString(textFormat);
        binding.tvNote.setText(spannableString);
        binding.tvNote.setMovementMethod(LinkMovementMethod.getInstance());
        binding.tvNote.setHighlightColor(Color.TRANSPARENT);
    }

    private void setupTexts() {
        setupNoteText();
        setupRateLink();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.transparent_alertDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DialogExitBinding.inflate(inflater, container, false);
        // getDialog can be null when the fragment is not shown as a dialog, hence the check.
        if (getDialog() != null)
            getDialog().setCanceledOnTouchOutside(false);
        setupTexts();
        setupButtons();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared once the view is gone, so any later setup call returns early.
        binding = null;
    }

    void notifyCancel() {
        if (listener != null)
            listener.onResult(false);
    }

    void notifyConfirm() {
        if (listener != null)
            listener.onResult(true);
    }

    @Override
    public void onDismiss(DialogInterface di) {
        super.onDismiss(di);
        if (listener != null)
            listener.onDismissed();
    }
}
