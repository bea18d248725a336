/*
 * Shared base for the app's fragments. Once the view exists, it obtains an activity-scoped
 * ViewModel and then calls the subclass's setupViews and observeData, and it calls
 * releaseResources when the fragment is destroyed. It also routes errors and toast messages to
 * MainActivity and reads image URLs, a server choice and a date key from Firebase Remote Config.
 * Every helper that reaches the activity first returns early when the fragment is detached, so
 * late callbacks do nothing.
 */
package com.velvilor.scifi.wallpaper.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.velvilor.scifi.wallpaper.R;
import com.velvilor.scifi.wallpaper.activities.MainActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import com.google.android.gms.tasks.Task;
import helper.AppLogger;
import utils.AppUtils;
import tools.RandomUtils;

abstract class BaseFragment<M extends ViewModel> extends Fragment {

    /**
     * Set in onViewCreated through the activity's ViewModelProvider, so fragments of the same
     * activity that ask for the same class share one instance. It stays null when the fragment is
     * detached or when getViewModelClass returns null.
     */
    M viewModel;

    abstract protected Class<M> getViewModelClass();

    abstract protected void observeData();

    abstract protected void setupViews();

    abstract protected void releaseResources();

    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    String getCacheKey() {
        // The remote value is a double cast to int, so it is truncated toward zero: 1.7 gives a
        // one-day shift and -0.5 gives no shift.
        int day = (int) FirebaseRemoteConfig.getInstance().getDouble("key_day_com_example_scifi_wallpaper");
        SimpleDateFormat fmt = new SimpleDateFormat("ddHH", Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // Example: with a shift of 0 on the 5th at 09:xx the key is "0509". A shift of 1 on the
        // last day of a month yields "01" plus the hour, because Calendar.add carries into the
        // next month.
        cal.add(Calendar.DATE, day);
        return fmt.format(cal.getTime());
    }

    /**
     * Both URL getters return an empty string when detached and the selected item's URL when
     * MainActivity has one. Otherwise they return the same remote-config string, so the thumb and
     * full fallbacks are identical.
     */
    String getThumbUrl() {
        if (getActivity() == null) return "";
        return ((MainActivity) getActivity()).getSelectedItem() != null ? ((MainActivity) getActivity()).getSelectedItem().getThumbUrl() :
                FirebaseRemoteConfig.getInstance().getString("image_large_1024");
    }

    String getFullUrl() {
        if (getActivity() == null) return "";
        return ((MainActivity) getActivity()).getSelectedItem() != null ? ((MainActivity) getActivity()).getSelectedItem().getFullUrl() :
                FirebaseRemoteConfig.getInstance().getString("image_large_1024");
    }

    String pickRandomServer() {
        // The remote string is split on "::". An empty value still splits into one empty entry, so
        // the upper bound length-1 never drops below zero.
        String[] servers = FirebaseRemoteConfig.getInstance().getString("key_scifi_svn_ar").split("::");
        int selectedDomainIndex = RandomUtils.getInstance().randomInRange(0, servers.length - 1);
        return servers[selectedDomainIndex];
    }

    public void handleThrowable(Throwable throwable) {
        if (getActivity() == null) return;
        // Failures with a null or empty message are dropped; others go to the activity.
        // handleException applies the same filter, and handleExceptionMessage applies it too but
        // shows the message instead.
        if (throwable != null && AppUtils.getInstance().isNotEmpty(throwable.getMessage())) {
            ((MainActivity) getActivity()).logCallFailure(throwable);
        }
    }

    /**
     * Only tasks that finished with an exception reach MainActivity. A null task, a task without
     * an exception, or a detached fragment is ignored.
     */
    public void handleBoolResult(Task<Boolean> task) {
        if (task == null) return;
        if (task.getException() == null) return;
        if (getActivity() == null) return;
        ((MainActivity) getActivity()).handleFetchResult(task);

    }

    public void handleException(Exception e) {
        if (getActivity() == null) return;
        if (e != null && AppUtils.getInstance().isNotEmpty(e.getMessage())) {
            ((MainActivity) getActivity()).onFetchFailed(e);
        }
    }

    public void handleExceptionMessage(Exception e) {
        if (getActivity() == null) return;
        if (e != null && AppUtils.getInstance().isNotEmpty(e.getMessage())) {
            showMessage(e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        AppLogger.getInstance().log("Destroy Fragment: " + getClass().getSimpleName());
        releaseResources();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null) {
            Class<M> clazz = getViewModelClass();
            if (clazz != null) {
                viewModel = new ViewModelProvider(getActivity()).get(clazz);
            }
        } else
            AppLogger.getInstance().log("My ViewModel null!");
        AppLogger.getInstance().log("Fragment Created: " + getClass().getSimpleName());
        if (getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).logItemEvent(getClass().getSimpleName());

        // The ViewModel is resolved above before these run, so both can use it; setupViews always
        // runs before observeData.
        setupViews();
        observeData();
    }

    /** The text is looked up only while attached, so a load that ends after the user left is quiet. */
    public void showMessage(int resId) {
        if (getActivity() == null) return;
        showMessage(getString(resId));
    }

    /**
     * A null or empty text is replaced by the str_please_open_app_again resource string before the
     * toast is posted.
     */
    public void showMessage(String s) {
        if (getActivity() == null) return;
        ((MainActivity) getActivity()).showToastAsync(!AppUtils.getInstance().isNotEmpty(s) ? getString(R.string.str_please_open_app_again) : s);
    }
}
