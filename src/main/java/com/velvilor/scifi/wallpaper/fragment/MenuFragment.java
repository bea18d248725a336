/*
 * Builds the menu screen. After inflation, loadContent fills in the version text, pads the top bar
 * below the status bar and highlights the host's current screen mode. It also wires the click
 * listeners and turns part of the recommendation sentence into a link. Each mode button stores a
 * choice in MainActivity, then redraws the highlight from what the activity reports, so the colors
 * follow the host's state. Navigation to history and more-apps goes through the NavController,
 * with a toast when that fails. Feedback and rating go through host dialogs, and back actions hand
 * off to the host activity.
 */
package com.velvilor.scifi.wallpaper.fragment;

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

import androidx.core.content.ContextCompat;
import androidx.navigation.fragment.NavHostFragment;

import com.velvilor.scifi.wallpaper.R;
import com.velvilor.scifi.wallpaper.activities.MainActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import databinding.MenuBinding;

import model.DialogButton;
import model.ScreenMode;

import callback.ResultCallback;

import java.util.Locale;

import utils.AppUtils;
import utils.EmailSender;
import utils.RatingHelper;
import tools.SafeClickListener;

import viewmodel.BaseViewModel;

/**
 * Menu screen fragment.
 *
 * <p>Lets the user pick a screen mode, opens the history and more-apps
 * screens, shows the app version and handles feedback and rating.</p>
 *
 * <h3>Design Notes</h3>
 * <ul>
 *   <li>Highlights currently selected mode</li>
 * </ul>
 */
public class MenuFragment extends BaseFragment<BaseViewModel> {

    /**
     * Set in onCreateView and cleared in onDestroyView; null outside that window.
     */
    MenuBinding binding;

    @Override
    protected Class<BaseViewModel> getViewModelClass() {
        return BaseViewModel.class;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = MenuBinding.inflate(inflater, container, false);
        // Called right after inflation, so binding is set; all screen setup happens here rather
        // than in setupViews.
        loadContent();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        this.binding = null;
        super.onDestroyView();
    }

    @Override
    protected void setupViews() {
    }

    @Override
    protected void observeData() {

    }

    @Override
    protected void releaseResources() {

    }

    /**
     * Used by both the back button and the top bar, so either one triggers the activity's back
     * handling.
     */
    void goBack() {
        if (getHostActivity() != null) {
            getHostActivity().onBackPressed();
        }
    }

    void navigateToHistory() {
        try {
            // Navigation errors (no NavController, or an action not valid from the current
            // destination) end in a toast instead of a crash.
            NavHostFragment.findNavController(MenuFragment.this).navigate(R.id.action_menuFragment_to_historyFragment);
        } catch (IllegalArgumentException | IllegalStateException e) {
            if (this.getHostActivity() instanceof MainActivity) {
                ((MainActivity) this.getHostActivity()).showToastAsync(this.getString(R.string.str_please_open_app_again));
            }
        }
    }

    void selectMode500() {
        if (getHostActivity() instanceof MainActivity) {
            ((MainActivity) getHostActivity()).selectItem(ScreenMode.KEY_MODE_500);
            // The highlight uses the mode read back from the activity after selectItem, not the
            // constant passed in.
            highlightSelectedMode(((MainActivity) getHostActivity()).getSelectedItem().getMode());
        }
    }

    void selectMode640() {
        if (getHostActivity() instanceof MainActivity) {
            ((MainActivity) getHostActivity()).selectItem(ScreenMode.KEY_MODE_640);
            highlightSelectedMode(((MainActivity) getHostActivity()).getSelectedItem().getMode());
        }
    }

    void selectMode800() {
        if (getHostActivity() instanceof MainActivity) {
            ((MainActivity) getHostActivity()).selectItem(ScreenMode.KEY_MODE_800);
            highlightSelectedMode(((MainActivity) getHostActivity()).getSelectedItem().getMode());
        }
    }

    void selectMode320() {
        if (getHostActivity() instanceof MainActivity) {
            ((MainActivity) getHostActivity()).selectItem(ScreenMode.KEY_MODE_320);
            highlightSelectedMode(((MainActivity) getHostActivity()).getSelectedItem().getMode());
        }
    }

    private void applyTopPadding() {
        if (getHostActivity() == null) {
            return;
        }

        if (this.binding == null) {
            return;
        }

        // Casts the host to MainActivity; the top padding equals the status bar height, so a 24px
        // bar gives 24px of padding.
        int insetTop = ((MainActivity) getHostActivity()).getStatusBarHeight();
        binding.layoutTop.setPadding(0, insetTop, 0, 0);
    }

    private void highlightSelectedMode(ScreenMode mode) {
        // All four labels go back to the plain color first, so only one stays highlighted; a null
        // mode leaves all four plain.
        this.resetModeColors();

        if (mode == null) {
            return;
        }
        switch (mode) {

            case KEY_MODE_320:
                if (this.binding == null) {
                    return;
                }
                binding.tvMode320.setTextColor(ContextCompat.getColor(binding.tvMode320.getContext(), R.color.color_ffcc66));
                break;

            case KEY_MODE_500:
                if (this.binding == null) {
                    return;
                }
                binding.tvMode500.setTextColor(ContextCompat.getColor(binding.tvMode500.getContext(), R.color.color_ffcc66));
                break;

            case KEY_MODE_640:
                if (this.binding == null) {
                    return;
                }
                binding.tvMode640.setTextColor(ContextCompat.getColor(binding.tvMode640.getContext(), R.color.color_ffcc66));
                break;

            case KEY_MODE_800:
                if (this.binding == null) {
                    return;
                }
                binding.tvMode800.setTextColor(ContextCompat.getColor(binding.tvMode800.getContext(), R.color.color_ffcc66));
                break;

            default:
                // A mode outside the four handled cases throws IllegalStateException to the
                // caller.
                throw new IllegalStateException("Unexpected value: " + mode);
        }
    }

    private void setClickListeners() {
        if (this.binding == null) {
            return;
        }

        binding.btnFeedback.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                sendFeedbackEmail();
            }
        });

        binding.btnRate.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                showRateDialog();
            }
        });

        binding.btnHistory.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                navigateToHistory();
            }
        });

        binding.btnBack.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                goBack();
            }
        });

        // Taps on the top bar behave like the back button.
        binding.layoutTop.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                goBack();
            }
        });

        binding.tvMode320.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                selectMode320();
            }
        });

        binding.tvMode500.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                selectMode500();
            }
        });

        binding.tvMode640.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                selectMode640();
            }
        });

        binding.tvMode800.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                selectMode800();
            }
        });
    }

    private void showRateDialog() {
        if (getHostActivity() == null) {
            return;
        }

        ((MainActivity) getHostActivity()).showRateDialog(new ResultCallback<DialogButton>() {
            @Override
            public void onResult(DialogButton value) {
                if (value == null) {
                    return;
                }

                // Only the negative button leads to the store; other buttons and onError do
                // nothing here.
                if (value == DialogButton.KEY_NEGATIVE_BUTTON) {
                    if (getHostActivity() == null) {
                        return;
                    }

                    RatingHelper.getInstance().openStore(getHostActivity());
                }
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    private void sendFeedbackEmail() {
        if (getHostActivity() == null) {
            return;
        }

        ((MainActivity) getHostActivity()).showFeedbackDialog(new ResultCallback<DialogButton>() {
            @Override
            public void onResult(DialogButton value) {
                if (value == null) {
                    return;
                }

                if (value == DialogButton.KEY_NEGATIVE_BUTTON) {
                    if (getHostActivity() == null) {
                        return;
                    }

                    // The recipient comes from the remote config key email_v2, and the subject
                    // fills str_email_subject_format with the app name and the feedback label.
                    EmailSender.getInstance().sendEmail(getHostActivity(), "", FirebaseRemoteConfig.getInstance().getString("email_v2"), String.format(MenuFragment.this.getString(R.string.str_email_subject_format), MenuFragment.this.getString(R.string.app_name), MenuFragment.this.getString(R.string.str_feedback)), AppUtils.getInstance().buildEmailBody(MenuFragment.this.getContext(), ""));
                }
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    private void navigateToMoreApps() {
        try {
            // Reached from the link span in tvRecommend; a failure shows the same toast as
            // navigateToHistory.
            NavHostFragment.findNavController(MenuFragment.this).navigate(R.id.action_menuFragment_to_moreAppFragment);
        } catch (IllegalArgumentException | IllegalStateException e) {
            if (getHostActivity() instanceof MainActivity) {
                ((MainActivity) getHostActivity()).showToastAsync(this.getString(R.string.str_please_open_app_again));
            }
        }
    }

    private void resetModeColors() {
        if (this.binding == null) {
            return;
        }

        // color_white_lol is the unselected color, while color_ffcc66 marks the selected mode.
        binding.tvMode320.setTextColor(ContextCompat.getColor(binding.tvMode320.getContext(), R.color.color_white_lol));
        binding.tvMode500.setTextColor(ContextCompat.getColor(binding.tvMode500.getContext(), R.color.color_white_lol));
        binding.tvMode640.setTextColor(ContextCompat.getColor(binding.tvMode640.getContext(), R.color.color_white_lol));
        binding.tvMode800.setTextColor(ContextCompat.getColor(binding.tvMode800.getContext(), R.color.color_white_lol));
    }

    private void setupRecommendLink() {
        if (this.binding == null) {
            return;
        }

        String appsLink = this.getString(R.string.str_apps_link);
        // The link text is inserted through a format with the default locale, so its position is
        // searched for afterwards rather than assumed.
        String recommendText = String.format(Locale.getDefault(), this.getString(R.string.str_we_recommend_vvv_format), appsLink);
        SpannableString spannableString = new SpannableString(recommendText);
        ClickableSpan appsLinkSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                navigateToMoreApps();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the default link styling and then forces underlining.
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }
        };

        // Only the link part of the sentence is made clickable
        if (AppUtils.getInstance().isNotEmpty(appsLink) && AppUtils.getInstance().isNotEmpty(recommendText) && recommendText.contains(appsLink)) {
            // indexOf finds the first occurrence only. For example, a 6-character link starting at
            // index 13 gets a span over 13 to 19. EXCLUSIVE_EXCLUSIVE keeps text inserted at
            // either edge out of the span.
            spannableString.setSpan(appsLinkSpan, recommendText.indexOf(appsLink), recommendText.indexOf(appsLink) + appsLink.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // If the link is not found, the text is still shown, just without a clickable part.
        binding.tvRecommend.setText(spannableString);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        binding.tvRecommend.setMovementMethod(LinkMovementMethod.getInstance());
        // The transparent highlight hides the color drawn behind a pressed link.
        binding.tvRecommend.setHighlightColor(Color.TRANSPARENT);
    }

    private void loadContent() {
        // Without a host activity nothing is filled in, including the click listeners.
        if (getHostActivity() == null) {
            return;
        }

        // The version name is shown prefixed with v.
        binding.tvVersion.setText(String.format(Locale.getDefault(), "v%s", AppUtils.getInstance().getVersionName()));
        this.applyTopPadding();

        // Skipped when the activity has no selected item, leaving all mode labels in their layout
        // colors.
        if (((MainActivity) getHostActivity()).getSelectedItem() != null) {
            highlightSelectedMode(((MainActivity) getHostActivity()).getSelectedItem().getMode());
        }
        setClickListeners();
        setupRecommendLink();
    }

}
