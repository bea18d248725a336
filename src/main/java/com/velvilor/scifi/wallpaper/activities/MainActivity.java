/*
 * Sets up the main screen: onCreate measures the display into a ScreenMetrics, inflates the
 * layout, then starts connectivity tracking, ad consent, Remote Config, a banner, an interstitial
 * and Unity rewarded ads. Fragments call its public methods to show dialogs and ads, store items
 * through activity-scoped ViewModels and log analytics events. Results go back through
 * ResultCallback fields that hold only the latest caller, so a newer request replaces the callback
 * of an older one. The online flag, set by the network receiver, gates error logging and toasts.
 * Remote Config results fill scifiDcr and the max download size and can open blocking update or
 * closed-app dialogs.
 */
package com.velvilor.scifi.wallpaper.activities;

import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Insets;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import callback.ResultCallback;

import com.velvilor.scifi.wallpaper.R;
import com.velvilor.scifi.wallpaper.data.AppPreferences;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.Task;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import databinding.ActivityMainBinding;

import history.HistoryImage;
import favorite.FavoriteItem;

import model.DialogButton;
import model.ScreenMode;
import constant.WallpaperTarget;

import concurrency.AppExecutor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import models.ScreenMetrics;
import models.ScreenModeItem;
import model.ImageItem;

import utils.AppUtils;
import utils.LogUtils;
import utils.NetworkReceiver;
import utils.RatingHelper;
import utils.ResourceManager;
import utils.ScreenModeProvider;

import viewmodel.HistoryViewModel;
import viewmodel.ImageViewModel;
import viewmodel.BookmarkViewModel;

public class MainActivity extends AppCompatActivity {
    /**
     * Created in loadBannerAd, paused and resumed with the activity, and destroyed in releaseAds.
     */
    private AdView bannerAd;
    /**
     * Non-null only from a successful load until the ad is dismissed, fails to show, fails to load
     * or is released; showInterstitialAd treats null as "load again".
     */
    private InterstitialAd interstitialAd;
    /**
     * Stays null until a Remote Config fetch succeeds and loadScifiDcr copies "key_scifi_dcr" into
     * it; saveItem passes it on to HistoryViewModel.
     */
    String scifiDcr;
    /**
     * Built once in onCreate before the layout is inflated; getters and the banner size read it.
     */
    ScreenMetrics screenMetrics;
    private ActivityMainBinding binding;
    /**
     * Each of these three callbacks keeps only the most recent caller; a later show call
     * overwrites it, so earlier callers get no further results.
     */
    private ResultCallback<WallpaperTarget> wallpaperCallback;
    private ResultCallback<Boolean> adCallback;
    private ResultCallback<DialogButton> feedbackCallback;
    /**
     * Set in requestConsentInfo; onConsentInfoUpdated and showConsentFormIfRequired read it
     * without a null check, so they rely on that call running first.
     */
    private ConsentInformation consentInformation;
    private NetworkReceiver connectivityReceiver;
    /**
     * Starts false, so logCallFailure, handleFetchResult and onFetchFailed do nothing until the
     * receiver reports a connection.
     */
    boolean online = false;
    private final AppExecutor executor = new AppExecutor();
    /**
     * Set by selectItem or restoreSelectedItem; stays null if ScreenModeProvider returns an empty
     * list.
     */
    private ScreenModeItem selectedItem;

    /**
     * Errors pass their message on as the failure message. Every finish counts as
     * completion, whatever finishState is.
     */
    private final IUnityAdsListener unityAdsListener = new IUnityAdsListener() {
        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
            notifyAdFailed(message);
        }

        @Override
        public void onUnityAdsStart(String placementId) {
        }

        @Override
        public void onUnityAdsReady(String placementId) {

        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            notifyAdCompleted();
            LogUtils.getInstance().debug("onUnityAdsFinish");
        }
    };

    public String getScifiDcr() {
        return scifiDcr;
    }

    public ScreenModeItem getSelectedItem() {
        return selectedItem;
    }

    public ScreenMetrics getScreenMetrics() {
        return screenMetrics;
    }

    /**
     * Get status bar height
     */
    public int getStatusBarHeight() {
        // Returns 0 when called before onCreate has built screenMetrics.
        if (screenMetrics == null) return 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // A negative stored height is clamped to 0.
            return Math.max(screenMetrics.getStatusBarHeight(), 0);
        }
        return 0;
    }

    /**
     * An empty key is ignored. Otherwise it goes to the activity-scoped BookmarkViewModel.
     */
    public void removeBookmark(String key) {

        if (isFinishing()) return;

        if (AppUtils.getInstance().isNotEmpty(key)) {
            // ViewModelProvider(this) returns the same instance for this activity on every call,
            // so all callers share one BookmarkViewModel.
            new ViewModelProvider(this).get(BookmarkViewModel.class).removeBookmark(key);
        }
    }

    public void logCallFailure(Throwable e) {
        if (isFinishing()) return;
        // Failures while offline are dropped without logging.
        if (!online) return;
        if (e != null && AppUtils.getInstance().isNotEmpty(e.getMessage())) {

            LogUtils.getInstance().error("Call failed:" + e.getMessage());
        }
    }

    public void handleFetchResult(Task<Boolean> task) {
        if (isFinishing()) return;
        if (!online) return;
        // Only a task that carries an exception is forwarded; a failed task with no exception is
        // ignored.
        if (task != null && task.getException() != null) {
            onFetchFailed(task.getException());
        }
    }

    public void onFetchFailed(Exception e) {
        if (isFinishing()) return;
        if (!online) return;
        // An exception with a null or empty message produces neither the toast nor the log entry.
        if (e != null && AppUtils.getInstance().isNotEmpty(e.getMessage())) {

            showToastAsync(this.getString(R.string.str_please_open_app_again));
            LogUtils.getInstance().error("Fetch failed:" + e.getMessage());
        }
    }

    public void showToastAsync(String message) {
        if (isFinishing()) return;
        if (!AppUtils.getInstance().isNotEmpty(message)) return;
        // Posting to the main thread lets background callers use this; the finishing check runs at
        // posting time, not when the toast is shown.
        executor.mainThread().execute(() -> showToast(message));
    }

    protected void releaseAds() {
        // Null only if registerNetworkReceiver never ran, which keeps the unregister call paired
        // with a registration.
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        ResourceManager.getInstance().release();

        // Clearing the reference makes a later showInterstitialAd take the reload path instead of
        // showing a stale ad.
        interstitialAd = null;
    }

    /**
     * The receiver is registered first so the online flag can start updating before Remote Config
     * failures arrive; without a binding neither the banner nor the interstitial is loaded.
     */
    void initializeAds() {
        registerNetworkReceiver();
        requestConsentInfo();
        initRemoteConfig();
        UnityAds.initialize(this, getString(R.string.str_unity_game_id));
        if (binding == null) {
            return;
        }
        // Posting defers the banner until the container's message queue runs, after this onCreate
        // pass.
        binding.adContainer.post(this::loadBannerAd);
        loadInterstitialAd();
    }

    /**
     * Insert items
     */
    public void insertItems(List<ImageItem> entities) {
        if (isFinishing()) return;
        if (entities == null) return;
        // The list goes to ImageViewModel even when empty; only the first element is also copied
        // into history below.
        new ViewModelProvider(this).get(ImageViewModel.class).insertAll(entities);
        if (entities.isEmpty()) return;
        ImageItem data = entities.get(0);

        if (data == null) {
            return;
        }
        saveItem(data);
    }

    /**
     * Starts three separate fetchAndActivate calls, each with its own completion handler, so their
     * results can arrive in any order; restoreSelectedItem runs synchronously in between.
     */
    protected void fetchRemoteConfigs() {
        fetchDcrConfig();
        fetchVersionConfig();
        restoreSelectedItem(AppPreferences.getInstance(this).getTypeResizeImageV2());
        fetchMaxFileConfig();
    }

    private void loadBannerAd() {
        if (isFinishing()) return;
        // A fresh AdView is made on every call and replaces whatever the container held.
        bannerAd = new AdView(this);
        bannerAd.setAdUnitId(getString(R.string.str_ads_banner));
        if (binding == null) {
            return;
        }
        binding.adContainer.removeAllViews();
        binding.adContainer.addView(bannerAd);

        // The size is set after the view is added and before the request is made.
        AdSize adSize = getBannerAdSize();
        bannerAd.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);
    }

    private AdSize getBannerAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        float adWidthPixels = screenMetrics == null ? getResources().getDisplayMetrics().widthPixels : screenMetrics.getWidth();
        float density = screenMetrics == null ? getResources().getDisplayMetrics().density : screenMetrics.getDensity();
        // Converts pixels to dp for the adaptive size; for example 1080 px at density 2.75 gives
        // 392 dp after truncation.
        int adWidth = (int) (adWidthPixels / density);

        // Get adaptive banner using the adWidth
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void loadInterstitialAd() {
        if (isFinishing()) return;
        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous; the field is filled only when onAdLoaded runs.
        InterstitialAd.load(this, getString(R.string.str_ads_interstitial_google_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                LogUtils.getInstance().debug("InterstitialAd");
                interstitialAd = ad;
                // Both dismiss and show failure clear the field first, so the next
                // showInterstitialAd reloads, then report to the current adCallback.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        interstitialAd = null;
                        notifyAdCompleted();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        interstitialAd = null;
                        notifyAdFailed(adError.getMessage());
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // No result is sent to adCallback here; the failure surfaces on the next
                // showInterstitialAd as "empty".
                interstitialAd = null;
            }
        });
    }

    private void requestConsentInfo() {
        if (isFinishing()) return;
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        consentInformation = UserMessagingPlatform.getConsentInformation(this);

        // On success onConsentInfoUpdated may load the form; on failure the error is only logged.
        consentInformation.requestConsentInfoUpdate(this, params, this::onConsentInfoUpdated, MainActivity::logConsentError);
    }

    void registerNetworkReceiver() {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        connectivityReceiver = new NetworkReceiver(new NetworkReceiver.Listener() {
            // onUnavailable leaves online at its last value.
            @Override
            public void onUnavailable() {

            }

            @Override
            public void onConnectionChanged(boolean isOnline) {
                online = isOnline;
                LogUtils.getInstance().debug("isOnline" + isOnline);
            }
        });
        // Paired with the unregister in releaseAds, which runs from onDestroy.
        registerReceiver(connectivityReceiver, intentFilter);
    }

    /**
     * adCallback is not cleared, so a later ad event also reaches the same caller.
     */
    void notifyAdCompleted() {
        if (adCallback != null) {
            adCallback.onResult(true);
        }
    }

    void notifyAdFailed(String message) {
        if (adCallback != null) {
            adCallback.onError(message);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags are set before super.onCreate and before any content view exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final Window win = getWindow();
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        screenMetrics = new ScreenMetrics();

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenMetrics.setDensity(displayMetrics.density);

        // On API 30 and up the bounds cover the whole window, and system bar insets are taken
        // ignoring visibility so the status bar height is known even while hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final WindowMetrics metrics = getWindowManager().getCurrentWindowMetrics();

            final Insets windowInsets = metrics.getWindowInsets()
                    .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
            final Rect screenBounds = metrics.getBounds();

            screenMetrics.setWidth(screenBounds.width());
            screenMetrics.setHeight(screenBounds.height());
            screenMetrics.setStatusBarHeight(windowInsets.top);

        } else {
            // Read before getRealMetrics, which overwrites the same DisplayMetrics object with the
            // full display size.
            int appHeight = displayMetrics.heightPixels;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
            }
            int realHeight = displayMetrics.heightPixels;
            if (realHeight > appHeight) {
                // The stored height is the larger of the app height and the real height. For
                // example, 1920 and 2040 give 2040.
                screenMetrics.setHeight(realHeight);
            } else {
                screenMetrics.setHeight(appHeight);
            }

            // If the system dimension is not found, the status bar height keeps whatever
            // ScreenMetrics starts with.
            int resourceId = getResources().getIdentifier("status_bar_height",
                    "dimen", "android");
            if (resourceId > 0) {
                screenMetrics.setStatusBarHeight(getResources()
                        .getDimensionPixelSize(resourceId));
            }
            // On API 17 and up this width comes from getRealMetrics, since it overwrote
            // displayMetrics above.
            screenMetrics.setWidth(displayMetrics.widthPixels);
        }

        LogUtils.getInstance().debug("size:" + screenMetrics.getWidth() + "_" + screenMetrics.getHeight());

        // The theme must be applied before super.onCreate and inflation so the views pick it up.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Ads and consent start before the Remote Config fetches; both need the binding set just
        // above.
        initializeAds();
        fetchRemoteConfigs();
    }

    @Override
    protected void onDestroy() {
        LogUtils.getInstance().debug("Destroy Activity: " + getClass().getSimpleName());
        // Ad resources are released before the superclass tears the activity down.
        releaseAds();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (bannerAd != null) {
            bannerAd.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        return Navigation.findNavController(this, R.id.nav_main_fragment).navigateUp();
    }

    public void selectItem(@Nullable ScreenMode item) {
        // A null mode re-applies the stored index instead of choosing a new one.
        if (item == null) {
            restoreSelectedItem(AppPreferences.getInstance(this).getTypeResizeImageV2());
            return;
        }
        List<ScreenModeItem> dataList = ScreenModeProvider.getInstance().getScreenModeItems();
        if (!dataList.isEmpty()) {
            int index = 0;
            // Linear search for the first item with the requested mode; its position is stored,
            // for example a match at the third entry stores 2. No match leaves selectedItem and
            // the preference unchanged.
            for (ScreenModeItem datum : dataList) {
                if (datum.getMode() == item) {
                    selectedItem = datum;
                    AppPreferences.getInstance(this).setTypeResizeImageV2(index);
                    break;
                }
                index++;
            }
        }
    }

    public void showInterstitialAd(ResultCallback<Boolean> callback) {

        if (callback == null) {
            return;
        }
        adCallback = callback;
        // The persisted counter goes up on every call, even when no ad is loaded.
        int currentValue = AppPreferences.getInstance(this).getCountInterstitialAds();

        currentValue += 1;
        AppPreferences.getInstance(this).setCountInterstitialAds(currentValue);
        if (interstitialAd != null) {
            // An ad shows only when the counter exceeds the Remote Config "number_show_ads" value;
            // with 3, calls one to three report "none ads" and the fourth shows and resets to 0. A
            // missing key reads as 0, so any loaded ad shows.
            if (currentValue > FirebaseRemoteConfig.getInstance().getDouble("number_show_ads")) {
                currentValue = 0;
                AppPreferences.getInstance(this).setCountInterstitialAds(currentValue);
                // The result arrives later through the FullScreenContentCallback set in
                // loadInterstitialAd.
                interstitialAd.show(this);
            } else {
                notifyAdFailed("none ads");
            }
        } else {
            // Starts a load for a later call and fails this one at once.
            loadInterstitialAd();
            notifyAdFailed("empty");
        }
    }

    public void showRewardedAd(ResultCallback<Boolean> callback) {
        if (callback == null) {
            return;
        }
        adCallback = callback;

        String id = getString(R.string.str_placement_id_reward_video);
        // If the placement is not ready, the caller gets "not ready" and no ad starts.
        if (UnityAds.isReady(id)) {
            UnityAds.show(this, id);
            // The listener routes Unity finish and error events to adCallback; finishing in any
            // state counts as success.
            UnityAds.addListener(unityAdsListener);
        } else {
            notifyAdFailed("not ready");
        }
    }

    public void logItemEvent(String name) {
        if (isFinishing()) return;
        logAnalyticsEvent(name);
    }

    public void insertItemList(List<FavoriteItem> entities, String key) {
        if (isFinishing()) return;
        // Unlike insertItems, an empty list is not passed on.
        if (entities == null || entities.isEmpty()) return;
        new ViewModelProvider(this).get(BookmarkViewModel.class).insertAll(entities, key);
    }

    /**
     * The three confirm dialogs share showConfirmDialog and therefore the single feedbackCallback.
     */
    public void showFeedbackDialog(ResultCallback<DialogButton> callback) {
        if (isFinishing()) return;
        if (callback == null) {
            return;
        }
        showConfirmDialog(getString(R.string.str_feedback),
                getString(R.string.str_we_love_vvv),
                getString(R.string.str_no),
                getString(R.string.str_yes),
                callback);
    }

    public void showOpenAppDialog(ResultCallback<DialogButton> callback) {
        if (isFinishing()) return;
        if (callback == null) {
            return;
        }
        showConfirmDialog(getString(R.string.str_open_app),
                getString(R.string.str_would_you_like_to_vvv_v2),
                getString(R.string.str_no),
                getString(R.string.str_yes),
                callback);
    }

    public void showRateDialog(ResultCallback<DialogButton> callback) {
        if (isFinishing()) return;
        if (callback == null) {
            return;
        }
        showConfirmDialog(getString(R.string.str_rate_us),
                getString(R.string.str_rate_us_if_vvv),
                getString(R.string.str_no),
                getString(R.string.str_yes),
                callback);
    }

    public void showWallpaperDialog(ResultCallback<WallpaperTarget> callback) {
        if (isFinishing()) return;
        if (callback == null) {
            return;
        }
        // Each of the three buttons dismisses the dialog and reports its own WallpaperTarget to
        // this callback.
        wallpaperCallback = callback;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.str_set_wallpaper_for));
        builder.setPositiveButton(getString(R.string.str_home_screen), this::onWallpaperHomeSelected);
        builder.setNegativeButton(getString(R.string.str_lock_screen), this::onWallpaperLockSelected);
        builder.setNeutralButton(getString(R.string.str_home_and_lock_screen), this::onWallpaperHomeAndLockSelected);
        builder.show();
    }

    private void initRemoteConfig() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // Default fetch settings are used; the defaults below apply until a fetch is activated.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);

        final Map<String, Object> defaultConfigMap = new HashMap<>();
        // The default version 12 is not above the threshold in checkAppVersion, and the default
        // package equals the compared name, so the defaults alone open neither dialog.
        defaultConfigMap.put("version_server_com_sampledev_scifi_wallpaper", 12);
        defaultConfigMap.put("package_com_sampledev_scifi_wallpaper", "com.sampledev.scifi.wallpaper");
        defaultConfigMap.put("image_medium_800", "_c.");
        defaultConfigMap.put("image_large_1024", "_b.");
        defaultConfigMap.put("image_medium_640", "_z.");
        defaultConfigMap.put("image_original", "original");
        defaultConfigMap.put("image_small_320", "_n.");
        defaultConfigMap.put("image_medium_500", ".");

        remoteConfig.setDefaultsAsync(defaultConfigMap);
        // The result of this fetch is not observed; the three fetch methods below handle their own
        // results.
        remoteConfig.fetchAndActivate();
    }

    private void fetchDcrConfig() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // A failed task reaches onFetchFailed through both listeners: directly and through
        // handleFetchResult.
        remoteConfig.fetchAndActivate().addOnCompleteListener(this::onDcrFetchComplete).addOnFailureListener(this::onFetchFailed);
    }

    private void fetchVersionConfig() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.fetchAndActivate().addOnCompleteListener(this::onVersionFetchComplete).addOnFailureListener(this::onFetchFailed);
    }

    private void fetchMaxFileConfig() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.fetchAndActivate().addOnCompleteListener(this::onMaxFileFetchComplete).addOnFailureListener(this::onFetchFailed);
    }

    private void onDcrFetchComplete(@NonNull Task<Boolean> task) {
        if (task.isSuccessful()) {
            // Values are read only after a successful fetch; on failure the field keeps its
            // previous value.
            loadScifiDcr();
        } else {
            handleFetchResult(task);
        }
    }

    private void onVersionFetchComplete(@NonNull Task<Boolean> task) {
        if (task.isSuccessful()) {
            checkAppVersion();
        } else {
            handleFetchResult(task);
        }
    }

    private void onMaxFileFetchComplete(@NonNull Task<Boolean> task) {
        if (task.isSuccessful()) {
            loadMaxFileMb();
        } else {
            handleFetchResult(task);
        }
    }

    private void loadScifiDcr() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        scifiDcr = remoteConfig.getString("key_scifi_dcr");
    }

    private void loadMaxFileMb() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        double value = remoteConfig.getDouble("max_file_mb_approve_download");
        // Falls back to 3 when the value is zero, negative or unset; otherwise it is truncated, so
        // 5.7 stores 5.
        int count = 3;
        if (value > 0) {
            count = (int) value;
        }
        AppPreferences.getInstance(this).setMaxFileMbApprove(count);
    }

    private void checkAppVersion() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // Truncates the double; a server value of 13.0 gives 13 and opens the update dialog.
        int versionServer = (int) remoteConfig.getDouble("version_server_com_sampledev_scifi_wallpaper");
        if (versionServer > 12) {
            showUpdateDialog();
        }
        String packageClosed = remoteConfig.getString("package_com_sampledev_scifi_wallpaper");
        // An empty package name stops here; any other name than the built-in one opens the
        // closed-app dialog with that name.
        if (!AppUtils.getInstance().isNotEmpty(packageClosed)) return;
        if (!packageClosed.equals("com.sampledev.scifi.wallpaper")) {
            showClosedAppDialog(packageClosed);
        }
    }

    private void showUpdateDialog() {
        if (isFinishing()) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.str_version_update));
        // The dialog cannot be cancelled; its only button opens the store and finishes the
        // activity.
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.str_this_app_new_version_vv));
        builder.setPositiveButton(getString(R.string.str_update), this::onUpdateConfirmed);
        builder.show();
    }

    private void showClosedAppDialog(String url) {
        if (isFinishing()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.str_this_app_is_closed));
        builder.setCancelable(false);
        // The remote package name is passed through so the download link points at it.
        builder.setPositiveButton(getString(R.string.str_download), (dialog, which) -> onDownloadConfirmed(url, dialog, which));
        builder.show();
    }

    private void onConsentInfoUpdated() {
        LogUtils.getInstance().debug("onConsentInfoUpdateSuccess");
        // The form is loaded only when the consent SDK reports one is available.
        if (consentInformation.isConsentFormAvailable()) {
            loadConsentForm();
        }
    }

    public void loadConsentForm() {
        UserMessagingPlatform.loadConsentForm(this, this::showConsentFormIfRequired, MainActivity::logFormError);
    }

    private void onConsentFormDone(FormError formError) {
        // After each dismissal the form is reloaded; showConsentFormIfRequired shows it again only
        // while status is still REQUIRED, which ends the cycle.
        loadConsentForm();
    }

    private static void logFormError(FormError error) {
        LogUtils.getInstance().debug("formError" + error.getMessage());
    }

    private static void logConsentError(FormError error) {
        LogUtils.getInstance().debug("formError" + error.getMessage());
    }

    private void showConsentFormIfRequired(ConsentForm consentForm) {
        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
            consentForm.show(this, this::onConsentFormDone);
        }
    }

    /**
     * Save item
     */
    private void saveItem(ImageItem item) {
        if (isFinishing()) return;
        // Copies the image fields into a new history entry; the link becomes the image URL.
        HistoryImage saveItem = new HistoryImage();
        saveItem.setId(item.getId());

        saveItem.setName(item.getTitle());
        saveItem.setCategory(item.getCategory());
        saveItem.setImageUrl(item.getLink());
        saveItem.setThumbnailUrl(item.getThumbnailUrl());
        saveItem.setWidth(item.getWidth());
        saveItem.setHeight(item.getHeight());
        saveItem.setSize(item.getSize());

        // scifiDcr may still be null here if no Remote Config fetch has completed.
        new ViewModelProvider(this).get(HistoryViewModel.class).insert(saveItem, getScifiDcr());
    }

    /**
     * Log Firebase Analytics events
     */
    void logAnalyticsEvent(final String name) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The same name fills every parameter, and this one bundle is logged under three event
        // types.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        bundle.putString(FirebaseAnalytics.Param.CONTENT, name);
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, name);
        bundle.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, name);
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, name);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_ITEM, bundle);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    /**
     * Reports KEY_POSITIVE_BUTTON for whichever button showConfirmDialog attaches it to.
     */
    private void onFeedbackPositive(DialogInterface dialog, int which) {
        if (isFinishing()) return;
        dialog.dismiss();
        notifyFeedbackResult(DialogButton.KEY_POSITIVE_BUTTON);
    }

    private void onFeedbackNegative(DialogInterface dialog, int which) {
        if (isFinishing()) return;
        dialog.dismiss();
        notifyFeedbackResult(DialogButton.KEY_NEGATIVE_BUTTON);
    }

    private void showConfirmDialog(String title, String message, String noLabel, String yesLabel, ResultCallback<DialogButton> callback) {
        if (isFinishing()) return;

        if (callback == null) {
            return;
        }

        feedbackCallback = callback;
        // Without a title or noLabel no dialog is shown and the caller gets KEY_CANCEL at once.
        if (AppUtils.getInstance().isNotEmpty(title) && AppUtils.getInstance().isNotEmpty(noLabel)) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(noLabel, this::onFeedbackPositive);
            builder.setNegativeButton(yesLabel, this::onFeedbackNegative);
            builder.show();
        } else {
            notifyFeedbackResult(DialogButton.KEY_CANCEL);
        }
    }

    private void notifyFeedbackResult(DialogButton button) {
        // Null results are ignored, and nothing is sent when no callback is stored.
        if (button == null) return;
        if (feedbackCallback != null) {
            feedbackCallback.onResult(button);
        }
    }

    private void notifyWallpaperResult(WallpaperTarget key) {
        if (key == null) return;
        if (wallpaperCallback != null) {
            wallpaperCallback.onResult(key);
        }
    }

    private void onWallpaperHomeSelected(DialogInterface dialog, int which) {
        if (isFinishing()) return;
        dialog.dismiss();
        notifyWallpaperResult(WallpaperTarget.KEY_HOME_SCREEN);
    }

    private void onWallpaperLockSelected(DialogInterface dialog, int which) {
        if (isFinishing()) return;
        dialog.dismiss();
        notifyWallpaperResult(WallpaperTarget.KEY_LOCK_SCREEN);
    }

    private void onWallpaperHomeAndLockSelected(DialogInterface dialog, int which) {
        if (isFinishing()) return;
        dialog.dismiss();
        notifyWallpaperResult(WallpaperTarget.KEY_HOME_AND_LOCK_SCREEN);
    }


    private void onUpdateConfirmed(DialogInterface dialog, int which) {
        if (isFinishing()) return;
        // The store is opened, then the dialog is dismissed and the activity finished, so the app
        // closes behind the store.
        RatingHelper.getInstance().openStore(this);
        dialog.dismiss();
        finish();
    }

    private void onDownloadConfirmed(String pkg, DialogInterface dialog, int which) {
        if (isFinishing()) return;
        // The store link is built from the package name read from Remote Config.
        RatingHelper.getInstance().openLink(this, AppUtils.getInstance().getStoreLink(pkg));
        dialog.dismiss();
        finish();
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT)
                .show();
    }

    private void restoreSelectedItem(int key) {
        AppPreferences appPreferences = AppPreferences.getInstance(this);
        // The key is stored first, then read back, so an out-of-range value is replaced below.
        appPreferences.setTypeResizeImageV2(key);

        List<ScreenModeItem> dataList = ScreenModeProvider.getInstance().getScreenModeItems();
        if (!dataList.isEmpty()) {
            int index = AppPreferences.getInstance(this).getTypeResizeImageV2();
            // An index inside the list selects that item directly.
            if (dataList.size() > index && index >= 0) {
                selectedItem = dataList.get(index);
            } else {
                // Otherwise the item just before the middle is chosen and stored; with six items
                // that is index 2.
                index = (dataList.size() / 2) - 1;
                AppPreferences.getInstance(this).setTypeResizeImageV2(index);
                selectedItem = dataList.get(index);
            }
        }
    }

}
