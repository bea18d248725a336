/*
 * Drives the home screen. It inflates the layout and wires a ViewPager2 of tabs to four tab
 * buttons. Menu, search, feedback, rating and exit actions go through the host MainActivity. Tab
 * buttons only move the pager; the pager's page-change callback then calls selectPage, which
 * clears the old tab's underline and draws the new one, so the indicator follows swipes and taps
 * alike. The view binding is cleared in onDestroyView, and most methods return early when it or
 * the host activity is gone. Back presses and the exit dialog's callbacks share one counter,
 * backPressCount, and the activity finishes once that counter goes above 1.
 */
package com.velvilor.scifi.wallpaper.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.fragment.NavHostFragment;
import androidx.viewpager2.widget.ViewPager2;

import adapter.HomePagerAdapter;

import com.velvilor.scifi.wallpaper.R;
import com.velvilor.scifi.wallpaper.activities.MainActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import databinding.HomeBinding;

import model.DialogButton;
import model.HomeTab;

import callback.ResultCallback;

import utils.AppUtils;
import utils.EmailSender;
import utils.RatingHelper;
import tools.SafeClickListener;

import viewmodel.BaseViewModel;

/**
 * Home screen fragment.
 *
 * <p>Hosts the tabs in a ViewPager2, marks the selected tab, opens the menu
 * and search screens, offers feedback and rating, and asks for confirmation
 * before leaving the app on back press.</p>
 */
public class HomeFragment extends BaseFragment<BaseViewModel> {

    /**
     * Set in onCreateView and cleared in onDestroyView; it is null outside that window, which is
     * what the many early returns check.
     */
    HomeBinding binding;
    /**
     * Pager position whose tab currently shows the indicator; -1 means none yet, so the first
     * selectPage has no real position to clear.
     */
    private int lastPosition = -1;
    /**
     * Tab last requested or selected; the selectXTab methods and selectPage overwrite it, and
     * releaseResources clears it.
     */
    private HomeTab currentTab;
    private HomePagerAdapter pagerAdapter;
    /**
     * Exit counter shared by back presses and the exit dialog; handleExitRequest finishes the
     * activity when it goes above 1, and the dialog's cancel branch sets it to -1.
     */
    private int backPressCount = 0;

    private void setupViewPager() {
        if (this.binding == null) {
            return;
        }

        if (getHostActivity() == null) {
            return;
        }
        pagerAdapter = new HomePagerAdapter(this);
        binding.viewPager.setAdapter(pagerAdapter);
        // Every page change comes through this callback, whether from a swipe or from
        // setCurrentItem in the tab buttons, so indicator updates live in one place.
        binding.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (position < 0) {
                    return;
                }

                selectPage(position);
            }
        });
    }

    /**
     * Called from onCreateView right after inflation, so binding is set when it runs.
     */
    private void initViews() {
        if (this.binding == null) {
            return;
        }

        applyTopMargin();
        setupViewPager();
        setClickListeners();
    }

    private void applyTopMargin() {
        if (getHostActivity() == null) {
            return;
        }

        if (this.binding == null) {
            return;
        }

        // Casts the host to MainActivity, so the fragment must be hosted there. The menu button's
        // top margin is the status bar height plus 10dp in pixels, truncated. For example, a 24px
        // bar with 10dp at density 2.0 gives 44px.
        int insetTop = ((MainActivity) getHostActivity()).getStatusBarHeight();
        if (binding.btnMenu.getLayoutParams() != null) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.btnMenu.getLayoutParams();
            Resources resources = this.binding.btnMenu.getResources();
            layoutParams.topMargin = insetTop + (int) resources.getDimension(R.dimen.dimen_10dp);
            // Setting the params back makes the view request a new layout with the changed margin.
            binding.btnMenu.setLayoutParams(layoutParams);
        }
    }

    private void selectPage(int position) {
        if (position < 0) {
            return;
        }

        // The old tab is cleared before the new one is marked; when position equals lastPosition
        // the same tab is cleared and set again, so it still ends marked, and currentTab ends as
        // the new tab.
        setTabIndicator(currentTab = HomeTab.fromPosition(lastPosition), false);
        setTabIndicator(currentTab = HomeTab.fromPosition(position), true);
        // Remembered so the next call knows which tab to clear.
        lastPosition = position;
    }

    private void setTabIndicator(HomeTab tab, boolean showIndicator) {

        // A missing drawable resource is swallowed by the catch below, leaving the tab's
        // background as it was.
        try {
            if (getContext() == null || tab == null) {
                return;
            }

            // A null background removes the underline, which is how the hide case works.
            Drawable background = null;
            if (showIndicator) {
                background = ContextCompat.getDrawable(getContext(), R.drawable.shape_line_bottom);
            }

            switch (tab) {

                case KEY_NEW_VIEW:
                    if (binding == null) {
                        return;
                    }

                    binding.tabNew.setBackground(background);
                    break;

                case KEY_TREND_VIEW:
                    if (binding == null) {
                        return;
                    }

                    binding.tabTrend.setBackground(background);
                    break;

                case KEY_STORE_VIEW:
                    if (binding == null) {
                        return;
                    }

                    binding.tabStore.setBackground(background);
                    break;

                case KEY_BOOKMARK_VIEW:
                    if (binding == null) {
                        return;
                    }

                    binding.tabBookmark.setBackground(background);
                    break;

                default:
                    // Only Resources.NotFoundException is caught, so this exception for a tab
                    // outside the four cases reaches the caller.
                    throw new IllegalStateException("Unexpected value: " + tab);
            }
        } catch (Resources.NotFoundException e) {
        }
    }

    private void showExitDialog() {
        String tag = DialogExitFragment.class.getSimpleName();
        FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
        // Any earlier exit dialog with this tag is removed in the same transaction that shows the
        // new one, and addToBackStack lets a back press pop the dialog.
        Fragment prev = this.getChildFragmentManager().findFragmentByTag(tag);
        if (prev != null) {
            transaction.remove(prev);
        }
        transaction.addToBackStack(null);

        DialogExitFragment dialog = new DialogExitFragment();
        dialog.setExitCallback(new DialogExitFragment.ExitCallback() {
            @Override
            public void onResult(boolean confirmed) {
                if (getHostActivity() == null || getHostActivity().isFinishing()) {
                    return;
                }

                // The back press already raised the counter from 0 to 1, so confirming raises it
                // to 2 and finishes the activity.
                if (confirmed) {
                    handleExitRequest();
                } else {
                    // Staying in the app: the next back press only counts up to zero again
                    backPressCount = -1;
                    // Dismisses only if the dialog window is still up.
                    if (dialog.getDialog() != null && dialog.getDialog().isShowing()) {
                        dialog.dismiss();
                    }
                }
            }

            @Override
            public void onRate() {
                if (getHostActivity() == null) {
                    return;
                }

                RatingHelper.getInstance().openStore(getHostActivity());
            }

            @Override
            public void onDismissed() {
                // Dismissal also counts as an exit request. With the counter at 1 from the back
                // press it reaches 2 and finishes. After a cancel has set it to -1, it only
                // reaches 0.
                handleExitRequest();
            }
        });
        dialog.show(transaction, tag);
    }

    private void setClickListeners() {
        if (this.binding == null) {
            return;
        }

        this.binding.btnMenu.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                navigateToMenu();
            }
        });

        this.binding.btnSearch.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                navigateToSearch();
            }
        });

        this.binding.tabNew.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                selectNewTab();
            }
        });

        this.binding.tabTrend.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                selectTrendTab();
            }
        });

        this.binding.tabBookmark.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                selectBookmarkTab();
            }
        });

        this.binding.tabStore.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                selectStoreTab();
            }
        });

        this.binding.btnFeedback.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                sendFeedbackEmail();
            }
        });

        this.binding.btnRate.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                showRateDialog();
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
                    EmailSender.getInstance().sendEmail(getHostActivity(), "", FirebaseRemoteConfig.getInstance().getString("email_v2"), String.format(HomeFragment.this.getString(R.string.str_email_subject_format), HomeFragment.this.getString(R.string.app_name), HomeFragment.this.getString(R.string.str_feedback)), AppUtils.getInstance().buildEmailBody(HomeFragment.this.getContext(), ""));
                }
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    /**
     * Counts exit requests and finishes the activity from the second one on.
     */
    private void handleExitRequest() {
        // Trace: a first back press moves 0 to 1 with no finish; a confirm or dismiss from the
        // dialog then gives 2 and finishes.
        backPressCount++;
        if (backPressCount > 1) {
            if (getHostActivity() != null) {
                getHostActivity().finish();
            }
        }
    }

    @Override
    protected Class<BaseViewModel> getViewModelClass() {
        return BaseViewModel.class;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Create the callback
        OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleExitRequest();
                showExitDialog();
            }
        };

        // Register it with the OnBackPressedDispatcher
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
    }

    @Override
    protected void setupViews() {
        // selectPage is called directly so the indicator is drawn for the starting tab without
        // waiting for a page change.
        currentTab = HomeTab.KEY_NEW_VIEW;
        selectPage(currentTab.getPosition());
    }

    @Override
    protected void observeData() {
    }

    @Override
    protected void releaseResources() {
        // Resets exit counting and drops the adapter and current tab.
        backPressCount = 0;
        pagerAdapter = null;
        currentTab = null;
    }


    void navigateToMenu() {
        try {
            // findNavController throws IllegalStateException when no NavController is found, and
            // navigate throws IllegalArgumentException when the action is not valid from the
            // current destination. Both cases show a toast instead of crashing.
            NavHostFragment.findNavController(HomeFragment.this).navigate(R.id.action_homeFragment_to_menuFragment);
        } catch (IllegalArgumentException | IllegalStateException e) {
            if (this.getHostActivity() instanceof MainActivity) {
                ((MainActivity) this.getHostActivity()).showToastAsync(this.getString(R.string.str_please_open_app_again));
            }
        }
    }

    void selectNewTab() {
        if (this.binding == null) {
            return;
        }
        currentTab = HomeTab.KEY_NEW_VIEW;
        // Only moves the pager; the indicator is redrawn by the page-change callback registered in
        // setupViewPager.
        binding.viewPager.setCurrentItem(currentTab.getPosition());
    }

    void navigateToSearch() {
        try {
            NavHostFragment.findNavController(HomeFragment.this).navigate(R.id.action_homeFragment_to_searchFragment);
        } catch (IllegalArgumentException | IllegalStateException e) {
            if (this.getHostActivity() instanceof MainActivity) {
                ((MainActivity) this.getHostActivity()).showToastAsync(this.getString(R.string.str_please_open_app_again));
            }
        }
    }

    void selectStoreTab() {
        if (this.binding == null) {
            return;
        }
        currentTab = HomeTab.KEY_STORE_VIEW;
        binding.viewPager.setCurrentItem(currentTab.getPosition());
    }

    void selectTrendTab() {
        if (this.binding == null) {
            return;
        }
        currentTab = HomeTab.KEY_TREND_VIEW;
        binding.viewPager.setCurrentItem(currentTab.getPosition());
    }

    void selectBookmarkTab() {
        if (this.binding == null) {
            return;
        }
        currentTab = HomeTab.KEY_BOOKMARK_VIEW;
        binding.viewPager.setCurrentItem(currentTab.getPosition());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = HomeBinding.inflate(inflater, container, false);
        initViews();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so callbacks that arrive after the view is gone see null and return
        // early.
        this.binding = null;
        super.onDestroyView();
    }

}
