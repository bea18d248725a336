package com.velvilor.scifi.wallpaper.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvilor.scifi.wallpaper.R;
import com.velvilor.scifi.wallpaper.activities.MainActivity;
import com.velvilor.scifi.wallpaper.data.AppDataRepository;
import com.velvilor.scifi.wallpaper.utils.GridLayoutManagerWrapper;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import databinding.MoreAppBinding;

import model.DialogButton;

import callback.DataCallback;
import callback.ResultCallback;

import entity.AppItem;

import adapter.AppAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import helper.AppLogger;
import utils.AppUtils;
import helper.ListHashHelper;
import utils.RatingHelper;
import tools.SafeClickListener;

import viewmodel.MoreAppViewModel;

/**
 * Lists other apps from AppDataRepository, loaded only after remote config is fetched. Avoided
 * packages and this app are dropped, and hashes decide whether the shown list changes.
 */
public class MoreAppFragment extends BaseFragment<MoreAppViewModel> {

    /** Package name parts of apps to hide*/
    String[] avoidPackages = null;

    /** Adapter bind data list thumb*/
    private AppAdapter adapter;

    /** Layout binding instance*/
    MoreAppBinding binding;

    /** Hash list remote*/
    private int remoteListHash = -2;
    /** Hash list local*/
    private int localListHash = -1;

    /**
     * Set event on item card app.
     */
    private void setupListeners() {

        // Status adapter.
        if (null != adapter) {
            // A click only shows the open-app dialog; the store opens only from that dialog.
            adapter.setOnItemClickListener(item -> onAppClicked(item));
        }

        // Status layout.
        if (null == binding) {
            // No view before onCreateView or after onDestroyView, so the back button cannot be
            // wired.
            return;
        }

        // Set event back current.
        binding.btnBack.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (null != getHostActivity()) {
                    getHostActivity().onBackPressed();
                }
            }
        });
    }

    /**
     * Show dialog open app or rating.
     * @param packageName of app.
     */
    private void showOpenAppDialog (String packageName) {
        // The dialog lives on MainActivity, so nothing is shown without a host.
        if (null == getHostActivity()) {
            return;
        }
        // Show dialog
        ((MainActivity)getHostActivity()).showOpenAppDialog(new ResultCallback<DialogButton>() {
            @Override
            public void onResult(DialogButton dialogButton) {
                if (null == dialogButton) {
                    return;
                }
                // Device opens store google play.
                if (dialogButton == DialogButton.KEY_NEGATIVE_BUTTON) {
                    if (null != getHostActivity()) {
                        RatingHelper.getInstance().openStore(getHostActivity(), packageName);
                    }
                }
            }
            @Override
            public void onError(String msg) {
            }
        });
    }

    /**
     * Show app on screen.
     * @param apps are list.
     */
    private void updateAppList(List<AppItem> apps) {

        // A null list keeps the current adapter items and leaves the loader showing.
        if (null == apps) {
            setProgressVisible(true);
            return;
        }

        // Shuffle the data list
        Collections.shuffle(apps);

        // Bind adapter
        if (null != adapter) {
            // The list was shuffled in place, so the caller's list order changes too and each
            // refresh shows a new order.
            adapter.setItems(apps);
        }

        // Show placeholder
        setProgressVisible(apps.isEmpty());
    }

    /**
     * Remove avoided apps and this app from the list.
     *
     * @param listApps is list apps.
     */
    private void filterOwnApp(List<AppItem> listApps) {

        // Condition invalid
        if (listApps == null || listApps.isEmpty()) {
            return;
        }

        // Status fragment
        if (null == getHostActivity()) {
            return;
        }

        // Firebase get list package need avoid
        String avoidSwitch = FirebaseRemoteConfig.getInstance().getString("package_avoid_l1");

        // Go through the apps and drop the ones not to be shown.
        Iterator<AppItem> iterator = listApps.listIterator();
        // "package_avoid_l1" only acts as a switch. Its value is never read beyond being
        // non-empty.
        while (iterator.hasNext()) {

            // Get info detail app.
            AppItem app = iterator.next();

            // Get package name.
            String packageName = app.getPackageName();

            // Remove avoided apps if an avoid list is set.
            if (AppUtils.getInstance().isNotEmpty(avoidSwitch)) {
                // May remove the current element. It never removes this app's package, so the
                // check below never calls remove twice on one element, which the iterator would
                // reject with IllegalStateException.
                removeAvoidedApps(iterator, packageName);
            }

            // Remove list detail item id package current.
            if ("com.velvilor.scifi.wallpaper".equals(packageName)) {
                iterator.remove();
            }
        }
    }

    /**
     * Show view apps info.
     */
    private void setupRecyclerView() {

        if (null == binding) {
            return;
        }

        // Apply margin top status bar
        applyStatusBarPadding();

        // Set label title status bar
        binding.tvTitle.setText(getString(R.string.str_apps_link));

        // Adapter is null
        if (null == adapter) {
            // The adapter outlives view recreation and keeps its items until releaseResources.
            adapter = new AppAdapter();
        }

        // Creating the grid layout with a single column
        GridLayoutManagerWrapper gridLayoutManager = new GridLayoutManagerWrapper(binding.recyclerView.getContext(), 1);

        // Set grid layout
        binding.recyclerView.setLayoutManager(gridLayoutManager);
        // A single column, so each app takes a full row.
        binding.recyclerView.setAdapter(adapter);

        // Set event item click
        setupListeners();
    }

    /**
     * Load data display.
     */
    private void onRemoteConfigResult(Task<Boolean> task) {
        // Success covers a fetch whether or not new values were activated; the Boolean result is
        // not checked.
        if (task.isSuccessful()) {
            loadApps();
        } else {
            handleBoolResult(task);
        }
    }

    /**
     * Open promo app via item id download
     *
     * @param item chosen
     */
    private void onAppClicked(AppItem item) {
        if (item == null) {
            return;
        }
        // The package name may be null here; it is passed on as is.
        showOpenAppDialog(item.getPackageName());
    }

    /**
     * Call when list apps found
     *
     * @param all found
     */
    private void onAppsLoaded(List<AppItem> all) {
        // Display apps list
        refreshList(all);
        // Save list hash
        this.localListHash = ListHashHelper.getInstance().hashApps(all);
    }

    /**
     * Remove avoied app.
     *
     * @param iteratorApps is the list apps
     * @param packageName is the package of item
     */
    private void removeAvoidedApps (Iterator<AppItem> iteratorApps, String packageName) {

        // Invalide param.
        if (iteratorApps == null || !AppUtils.getInstance().isNotEmpty(packageName)) {
            // Nothing is removed without an iterator or a package name.
            return;
        }

        // Get index list item results firebase remote config.
        String avoidList = FirebaseRemoteConfig.getInstance().getString("list_app_of_package_avoid_ar_l1");

        // Invalide param.
        if (!AppUtils.getInstance().isNotEmpty(avoidList)) {
            // An empty avoid list removes nothing.
            return;
        }

        // Split string array has symbol split.
        final String REGEX_SPLIT = "::";
        if (avoidList.contains(REGEX_SPLIT)) {
            // Entries are separated by "::", e.g. "a.b::c.d" gives ["a.b", "c.d"].
            avoidPackages = avoidList.split(REGEX_SPLIT);
        } else {
            avoidPackages = null;
        }

        // List indexes.
        if (avoidPackages == null || avoidPackages.length < 1) {
            // A value with no separator becomes a single entry.
            avoidPackages = new String[1];
            avoidPackages[0] = avoidList;
        }

        // Remove the app if its package matches an avoided entry.
        for (String avoidEntry : avoidPackages) {

            // Check if having package same only for item
            if (packageName.contains(avoidEntry)) {

                // Remove list detail item id package current.
                if (!"com.velvilor.scifi.wallpaper".equals(packageName)) {
                    // Matching is by substring, so "foo" removes "com.foo.bar". The break keeps to
                    // one remove per next(), as the iterator requires.
                    iteratorApps.remove();
                    break;
                }
            }
        }
    }

    /**
     * Offset the header for the status bar
     */
    private void applyStatusBarPadding() {

        // Status fragment
        if (null == getHostActivity()) {
            // The status bar height comes from MainActivity.
            return;
        }

        // Status layout
        if (null == binding) {
            return;
        }

        // Get status bar height
        int statusBarHeight = ((MainActivity) getHostActivity()).getStatusBarHeight();

        // Pad header view
        binding.container.setPadding(0, statusBarHeight, 0, 0);
    }

    /**
     * Visibility loader
     *
     * @param isVisible flag
     */
    private void setProgressVisible(boolean isVisible) {

        // Status layout
        if (null == binding) {
            // INVISIBLE keeps the loader's layout space, so the list does not shift.
            return;
        }

        // Set progress visible
        binding.loadingView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Show the new list if it differs from the current one
     *
     * @param listNew apps found
     */
    private void refreshList(List<AppItem> listNew) {

        // Check adapter
        if (adapter == null || adapter.getItems() == null) {
            // Without an adapter or its item list, the new list is dropped.
            return;
        }

        // Current list
        final List<AppItem> listOld = new ArrayList<>(adapter.getItems());

        // Has current list
        if (listOld.isEmpty()) {
            // The first list is always shown, whatever the hashes.
            updateAppList(listNew);
            return;
        }

        // Check any change
        if (localListHash == remoteListHash &&
                (listNew == null || listNew.isEmpty()
                        || listNew.size() == listOld.size())) {
            // localListHash still holds the previous cached list's hash here, because onAppsLoaded
            // stores the new one only after this call. Equal hashes plus no new data or the same
            // size mean no change, so only the loader is hidden.
            setProgressVisible(false);
            return;
        }

        // Update list
        updateAppList(listNew);
    }

    /**
     * Load list apps
     */
    private void loadApps() {

        // Check fragment
        if (getHostActivity() == null) {
            // The repository needs the host as context.
            return;
        }

        // Display the loader if the list is empty
        setProgressVisible(adapter == null || adapter.getItems() == null || adapter.getItems().isEmpty());

        // Callback ok/error
        AppDataRepository.load(getHostActivity(), new DataCallback<List<AppItem>, Exception>() {
            // The fetched list is not shown here. It is filtered, hashed, and stored in the view
            // model under the key that observeData reads.
            @Override
            public void onSuccess(List<AppItem> all) {

                // Hide progress
                setProgressVisible(false);

                // Check data
                if (all == null || all.isEmpty()) {
                    // A null or empty result leaves the cache untouched.
                    return;
                }

                // Drop avoided apps and this app.
                filterOwnApp(all);

                // Hash of the remote list
                remoteListHash = ListHashHelper.getInstance().hashApps(all);

                // Compare hash
                if (remoteListHash != localListHash) {
                    // Clear local
                    if (viewModel != null) {

                        // Clear apps
                        viewModel.clearCache();

                        // Status host activity
                        if (null == getHostActivity()) {
                            // Without a host the cache stays cleared until the next load.
                            return;
                        }

                        // Unique key
                        String key =  ((MainActivity) getHostActivity()).getScifiDcr();

                        // Insert ok
                        viewModel.saveApps(all, key);
                    }
                }
            }

            // Failures keep whatever list is already shown.
            @Override
            public void onError(Exception e) {
                // Hide progress
                setProgressVisible(false);
                // Display error
                handleThrowable(e);
            }
        });
    }

    /**
     * Fetch remote config and load apps when done
     */
    private void observeRemoteConfig() {
        // The complete listener runs on success and on failure, so a failed fetch reaches both
        // handleBoolResult and handleException.
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
                .addOnCompleteListener(task -> onRemoteConfigResult(task))
                .addOnFailureListener(this::handleException);
    }

    /**
     * Set ui configs
     */
    @Override
    protected void setupViews() {
        // Listen to list changes
        observeRemoteConfig();
    }

    /**
     * Destroy resources
     */
    @Override
    protected void releaseResources() {

        /*
         * Reset hash list
         * Remote default value.
         */
        localListHash = -1;
        // Distinct defaults make the next comparison treat the lists as different.
        remoteListHash = -2;

        // Destroy adapter
        if (null != adapter) {
            // Release resources not used.
            adapter.release();

            // Set update view item default.
            adapter = null;
        }
    }

    /**
     * View model type: the single source of presenter data
     *
     * @return an instance of BaseViewModel subclass
     */
    @Override
    protected Class<MoreAppViewModel> getViewModelClass() {
        // Gives the view model type used for viewModel here.
        return MoreAppViewModel.class;
    }

    /**
     * Observe [ViewModel] and assign resources here
     * Use the given [viewModel] instance.
     */
    @Override
    protected void observeData() {

        // Status activity.
        if (null == getHostActivity()) {
            return;
        }

        // Must match the key used by saveApps in loadApps, or cached apps are never observed.
        String key =  ((MainActivity) getHostActivity()).getScifiDcr();
        // Writes the key to the app log.
        AppLogger.getInstance().log("key:" + key);

        // Observe cached apps.
        if (viewModel != null) {
            // Tied to the fragment's lifecycle, not its view, so it can fire while binding is
            // null; the view helpers check for that.
            viewModel.getApps(key).observe(MoreAppFragment.this,
                    apps -> onAppsLoaded(apps));
        }
    }

    /**
     * Inflate layout and display it
     *
     * @param inflater           tool
     * @param container          view
     * @param savedInstanceState param
     * @return the initial layout view
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Get instance activity inject binding
        binding = MoreAppBinding.inflate(inflater, container, false);

        // Show view app.
        setupRecyclerView();

        // View to be displayed
        return binding.getRoot();
    }

    /**
     * Nullify binding object when destroying view
     */
    @Override
    public void onDestroyView() {

        // Clear binding
        binding = null;

        // Call super release mem.
        super.onDestroyView();
    }
}
