/*
 * Shows a swipeable pager of images with a grid of four actions (download, share, set as
 * wallpaper, zoom), a favourite toggle, a similar-albums picker and a donate sentence with two
 * clickable links. Each action first runs an ad through MainActivity. The ad's outcome is relayed
 * through the shared permissionCallback to a step that reads currentItem, which onPageSelected
 * keeps in step with the pager. Downloads, shares and wallpapers run through ImageLoader
 * callbacks. A RecoverableSecurityException stores a PendingAction, and once the system grants
 * access onIntentSenderResult replays that action. The wallpaper path runs download to cache, then
 * UCrop, then WallpaperManager, and falls back to a system chooser; bookmarks come from an
 * activity-scoped BookmarkViewModel and drive the favourite icon.
 */
package com.velvilor.scifi.wallpaper.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.RecoverableSecurityException;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;
import androidx.viewpager2.widget.ViewPager2;

import adapter.ImagePagerAdapter;
import adapter.ThumbnailAdapter;

import com.velvilor.scifi.wallpaper.R;
import com.velvilor.scifi.wallpaper.activities.MainActivity;
import com.velvilor.scifi.wallpaper.data.ImgTagIndexRepository;
import com.velvilor.scifi.wallpaper.utils.GridLayoutManagerWrapper;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.AspectRatio;

import databinding.DetailListImageHeightBinding;

import constant.ActionType;
import constant.PendingAction;
import constant.WallpaperTarget;

import callback.ResultCallback;
import callback.DataCallback;

import model.ActionItem;
import model.ImageItem;
import models.ScreenMetrics;

import model.AlbumItem;

import favorite.FavoriteItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import helper.AppLogger;
import tools.NavState;
import utils.AppUtils;
import utils.EmailSender;
import helper.ImageLoader;
import helper.PermissionHelper;
import tools.SafeClickListener;

import viewmodel.BookmarkViewModel;
import viewmodel.ImageViewModel;

/**
 * Most methods return early when binding, the host activity or the context is missing, because ad,
 * loader and remote-config callbacks can arrive after onDestroyView has nulled binding or after
 * the fragment has detached. Many calls cast getHostActivity to MainActivity, so the fragment
 * expects to be hosted by that activity.
 */
public class DetailListImageHeightFragment extends BaseFragment<ImageViewModel> {
    /**
     * The launchers are registered as field initializers, so registration happens while the
     * fragment is constructed; the Activity Result API requires it to happen before the fragment
     * is created. This launcher receives the result of the system wallpaper chooser opened by
     * openWallpaperChooser.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private final ActivityResultLauncher<Intent> wallpaperChooserLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onWallpaperChooserResult
    );
    /**
     * Set in onCreateView and set to null in onDestroyView, so a callback that arrives late must
     * check it before touching any view.
     */
    DetailListImageHeightBinding binding;
    /**
     * The image on the selected page, set by onPageSelected. The four actions, the favourite
     * button and the similar button all read it, and each does nothing while it is null.
     */
    private ImageItem currentItem;
    /**
     * Latest bookmark list delivered by BookmarkViewModel; isFavorite scans it by image id.
     * releaseResources sets it to null, and isFavorite then returns false.
     */
    private List<FavoriteItem> favorites = new ArrayList<>();
    /**
     * Kept across view recreation unless the user came back from the album or history screen, in
     * which case initViews builds a new one. releaseResources releases it and drops the reference.
     */
    private ImagePagerAdapter pagerAdapter;
    @SuppressWarnings("FieldCanBeLocal")
    private ViewPager2.OnPageChangeCallback pageChangeCallback;
    /**
     * Holds one waiting ad callback at a time. A second request made before the first ad finishes
     * replaces it, so the earlier caller gets no answer.
     */
    private ResultCallback<Boolean> permissionCallback;
    private ThumbnailAdapter thumbnailAdapter;
    /**
     * Albums from the last similar-albums load. The dialog's titles and onAlbumSelected both index
     * into this list, so positions in the dialog match positions here only while the list is
     * unchanged.
     */
    private List<AlbumItem> similarAlbums = new ArrayList<>();
    /**
     * This holds the index checked in the open similar-albums dialog, -1 until one is checked. It
     * is read only when the dialog's positive button is pressed.
     */
    private int selectedIndex;
    /**
     * Link the download and wallpaper flows read after their ad and permission steps.
     * onPageSelected, downloadCurrentImage, loadCurrentImage and downloadImageFromLink each
     * overwrite it.
     */
    private String imageLink;
    /** The one observer of the pager list, so observing again replaces it instead of adding one. */
    private final Observer<List<ImageItem>> itemsObserver = this::updateThumbnails;
    /** The bookmark list last observed; loadFavorites stops observing it before the next one. */
    private LiveData<List<FavoriteItem>> favoritesData;
    /**
     * Which flow onIntentSenderResult replays after the user grants access. It starts as the
     * download flow, and the download flow is also what runs for any value other than share or
     * wallpaper.
     */
    private PendingAction pendingAction = PendingAction.KEY_DOWNLOAD_WITH_PATH_FOLDER_DEFAULT;
    /**
     * Screen that setWallpaper writes to. fetchWallpaperTarget sets it from the dialog, or to both
     * screens below Android N, where the per-screen setStream flags are not available.
     */
    private WallpaperTarget wallpaperTarget = WallpaperTarget.KEY_HOME_AND_LOCK_SCREEN;
    /**
     * Receives the answers to the storage permission request made in requestStoragePermissions. It
     * downloads when nothing was denied; otherwise it shows the dialog that leads to app settings.
     */
    private final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            new ActivityResultCallback<Map<String, Boolean>>() {
                // Reset at the start of each result, so a denial in one request does not carry
                // into the next. A null answer counts as granted, and an empty map leaves the flag
                // true, so downloadImage runs.
                boolean granted = true;

                @Override
                public void onActivityResult(final Map<String, Boolean> permissions) {
                    granted = true;

                    for (Map.Entry<String, Boolean> entry : permissions.entrySet()) {
                        if (entry.getValue() != null && !entry.getValue()) {
                            granted = false;
                        }
                    }

                    if (granted) {
                        downloadImage();
                    } else {
                        showPermissionDialog();
                    }
                }
            }
    );
    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    private final ActivityResultLauncher<Intent> cropLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onCropResult
    );
    /**
     * Shows the system consent screen carried by a RecoverableSecurityException; the user's answer
     * goes to onIntentSenderResult.
     */
    private final ActivityResultLauncher<IntentSenderRequest> intentSenderLauncher = registerForActivityResult(
            new ActivityResultContracts.StartIntentSenderForResult(),
            this::onIntentSenderResult
    );

    public DetailListImageHeightFragment() {
        super();
    }

    /**
     * Shared end point of the permission step and of the recoverable-access replay. It reads
     * imageLink rather than currentItem, so it uses whichever link was stored last.
     */
    private void downloadImage() {
        if (!AppUtils.getInstance().isNotEmpty(imageLink)) {
            return;
        }
        downloadImageFromLink(imageLink);
    }

    /**
     * Positive-button handler of the similar dialog. The button index i is not a list position, so
     * selectedIndex from onSimilarItemChecked is used instead. Each guard returns quietly: nothing
     * checked (-1), an empty or cleared list, or an index past its end.
     */
    private void onAlbumSelected(final DialogInterface dialogInterface, final int i) {
        if (selectedIndex < 0) {
            return;
        }
        if (similarAlbums == null || similarAlbums.isEmpty()) {
            return;
        }
        if (selectedIndex >= similarAlbums.size()) {
            return;
        }
        AlbumItem album = similarAlbums.get(selectedIndex);
        openAlbum(album);
    }

    private void openAlbum(final AlbumItem albumItem) {
        if (getHostActivity() == null) {
            return;
        }
        // Set before navigating so that when this screen's view is built again on return,
        // initViews creates a new pager adapter.
        NavState.getInstance().setAlbumFromDetail(true);
        // Navigate to the album screen with the NavController
        if (albumItem != null) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("idAlbum", albumItem.getId());
                bundle.putString("titleAlbum", albumItem.getTitle());
                bundle.putInt("numberPage", albumItem.getNumberPage());
                // findNavController and navigate can throw IllegalStateException or
                // IllegalArgumentException when the fragment has no NavController or the current
                // destination lacks this action. The user then sees a toast asking to reopen the
                // app.
                NavHostFragment.findNavController(DetailListImageHeightFragment.this)
                        .navigate(R.id.action_detailListImageHeightFragment_to_detailAlbumFragment, bundle, null);
            } catch (IllegalArgumentException | IllegalStateException ignore) {
                ((MainActivity) getHostActivity()).showToastAsync(getString(R.string.str_please_open_app_again));
            }
        }
    }

    private void openHistory() {
        if (getHostActivity() instanceof MainActivity) {
            try {
                // As with albums, the flag makes initViews rebuild the pager adapter when this
                // screen comes back.
                NavState.getInstance().setHistoryFromDetail(true);
                NavHostFragment.findNavController(DetailListImageHeightFragment.this)
                        .navigate(R.id.action_detailListImageHeightFragment_to_historyFragment);
            } catch (IllegalArgumentException | IllegalStateException ignore) {
                ((MainActivity) getHostActivity()).showToastAsync(getString(R.string.str_please_open_app_again));
            }
        }
    }

    private void openMoreApps() {
        try {
            // No NavState flag is set here, so after returning from the more-apps screen the
            // existing pager adapter is reused.
            NavHostFragment.findNavController(DetailListImageHeightFragment.this)
                    .navigate(R.id.action_detailListImageHeightFragment_to_moreAppFragment);
        } catch (IllegalArgumentException | IllegalStateException ignore) {
            if (getHostActivity() instanceof MainActivity) {
                ((MainActivity) getHostActivity()).showToastAsync(getString(R.string.str_please_open_app_again));
            }
        }
    }

    /**
     * Builds one FavoriteItem and passes a one-element list to MainActivity.insertItemList
     * together with the key from getScifiDcr. toggleFavorite has already switched the icon.
     * Without a MainActivity host nothing is stored, and the next bookmark list resets the icon.
     */
    private void addFavorite(final String imageId, final String title, final String link) {
        if (getContext() == null) {
            return;
        }
        if (!AppUtils.getInstance().isNotEmpty(imageId)) {
            return;
        }
        String appKey = AppUtils.getInstance().getAppKey(getContext());
        // The key is two hash codes joined as text, not summed. For example, "a".hashCode() is 97
        // and an appKey hash of -12 gives "97-12". removeFavorite must build the key the same
        // way or the removal will not match.
        String itemKey = "" + imageId.hashCode() + appKey.hashCode();
        FavoriteItem favoriteItem = new FavoriteItem();
        favoriteItem.setKey(itemKey);
        favoriteItem.setAppKey(appKey);
        favoriteItem.setImageId(imageId);
        favoriteItem.setTitle(title);
        favoriteItem.setLink(link);
        List<FavoriteItem> favoriteList = new ArrayList<>();
        favoriteList.add(favoriteItem);
        if (getHostActivity() instanceof MainActivity) {
            String key = ((MainActivity) getHostActivity()).getScifiDcr();
            ((MainActivity) getHostActivity()).insertItemList(favoriteList, key);
        }
    }

    /**
     * Second step of the download flow: stores the downloaded image in the gallery and reports the
     * outcome by toast. A null Uri in onSuccess counts as a failed download.
     */
    private void saveImageToGallery(final Uri imageUri) {
        if (imageUri == null) {
            return;
        }
        if (binding == null) {
            return;
        }
        setLoading(true);
        ImageLoader.getInstance().saveToGallery(binding.loadingView.getContext(),
                imageUri, new DataCallback<Uri, Exception>() {
                    @Override
                    public void onSuccess(Uri data) {
                        // Loader callbacks can arrive after the activity has finished. Returning
                        // here skips the toast and leaves the loading view as it was.
                        if (getHostActivity() == null || getHostActivity().isFinishing()) {
                            return;
                        }
                        setLoading(false);
                        if (data != null) {
                            ((MainActivity) getHostActivity()).showToastAsync(getString(R.string.str_download_successful));
                        } else {
                            ((MainActivity) getHostActivity()).showToastAsync(getString(R.string.str_download_failed));
                        }
                    }

                    @Override
                    public void onError(Exception exception) {
                        if (getHostActivity() == null || getHostActivity().isFinishing()) {
                            return;
                        }
                        setLoading(false);
                        if (exception == null) {
                            return;
                        }
                        // On Android Q and later, a RecoverableSecurityException carries a system
                        // consent action. Its IntentSender is launched, and once access is granted
                        // onIntentSenderResult repeats the download from imageLink. Any other
                        // error shows its message and is logged.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                                && exception instanceof RecoverableSecurityException) {
                            RecoverableSecurityException rse = (RecoverableSecurityException) exception;
                            android.app.RemoteAction request = rse.getUserAction();
                            android.app.PendingIntent pendingIntent = request.getActionIntent();
                            IntentSender intentSender = pendingIntent.getIntentSender();
                            requestRecoverableAccess(intentSender, PendingAction.KEY_DOWNLOAD_WITH_PATH_FOLDER_DEFAULT);
                        } else {
                            ((MainActivity) getHostActivity()).showToastAsync(exception.getMessage());
                            AppLogger.getInstance().logError(exception.getMessage());
                        }
                    }
                });
    }

    /**
     * Passes an ad error to the waiting callback. Each of the four action callbacks treats an
     * error like success and continues, so a failed ad does not stop the action.
     */
    private void dispatchPermissionDenied(String error) {
        if (permissionCallback != null) {
            permissionCallback.onError(error);
        }
    }

    /**
     * Moves the top bar down by the status bar height so it is not drawn under the status bar.
     * setLayoutParams is called again so the changed margin is applied. Nothing changes if the bar
     * has no layout params yet.
     */
    private void applyTopMargin() {
        if (getHostActivity() == null) {
            return;
        }
        if (binding == null) {
            return;
        }
        int top = ((MainActivity) getHostActivity()).getStatusBarHeight();

        if (binding.layoutTop.getLayoutParams() != null) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)
                    binding.layoutTop.getLayoutParams();

            params.topMargin = top;

            binding.layoutTop.setLayoutParams(params);
        }
    }

    /**
     * Relays the ad's result. A false or null result makes the action callbacks stop without
     * running their action.
     */
    private void dispatchPermissionResult(boolean granted) {
        if (permissionCallback != null) {
            permissionCallback.onResult(granted);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the loading view's space in the layout, so showing it does
     * not shift other views.
     */
    private void setLoading(boolean loading) {
        if (binding == null) {
            return;
        }
        binding.loadingView.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Opens UCrop on the cached image with three aspect ratios sized from the screen. Because
     * getIntent receives the activity, the result returns through cropLauncher to onCropResult.
     */
    private void cropImage(final Uri sourceUri) {
        if (sourceUri == null) {
            return;
        }
        if (getHostActivity() == null) {
            return;
        }

        UCrop.Options options = new UCrop.Options();

        // With screen metrics, the output limit is one third wider than the screen. Example: a
        // 1080x2400 screen gives widthThree 360, widthSize 1440 and a 1440x2400 limit. The ratios
        // become 1080:2400, 1296:2400 (width plus a fifth) and 1440:2400.
        float width, height;
        int widthSize;
        if (getHostActivity().getResources() != null) {
            ScreenMetrics screenMetrics = ((MainActivity) getHostActivity()).getScreenMetrics();
            width = screenMetrics.getWidth();
            height = screenMetrics.getHeight();
            float widthThree = width / 3.0f;
            widthSize = (int) (width + widthThree);
            options.withMaxResultSize(widthSize, (int) height);
        } else {
            // Without resources no size limit is set, and the ratios become 9:16, 10.8:16 and
            // 1000:16.
            width = 9;
            height = 16;
            widthSize = 1000;
        }

        AspectRatio aspectRatio1 = new AspectRatio("Default", width, height);
        AspectRatio aspectRatio2 = new AspectRatio("Size 2", width + width / 5, height);
        AspectRatio aspectRatio3 = new AspectRatio("Size 3", widthSize, height);

        // Index 0 makes the screen-shaped "Default" ratio the one selected when UCrop opens.
        options.setAspectRatioOptions(0, aspectRatio1, aspectRatio2, aspectRatio3);

        // Source and destination are the same Uri, so the crop overwrites the cached download.
        Intent cropIntent = UCrop.of(sourceUri, sourceUri)
                .withOptions(options)
                .getIntent(getHostActivity());

        cropLauncher.launch(cropIntent);
    }

    /**
     * Fallback used when WallpaperManager fails: offers the image to any app that accepts
     * ACTION_ATTACH_DATA for images. Each app that resolves the chooser is granted read and write
     * access to the Uri first, because a FileProvider Uri is not readable by other apps without a
     * grant. The loading view is hidden even when nothing is launched.
     */
    private void openWallpaperChooser(final Uri fileUri) {
        if (fileUri != null && getHostActivity() != null) {
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(fileUri, "image/*");
            intent.putExtra("mimeType", "image/*");

            Intent chooser = Intent.createChooser(intent, getString(R.string.str_set_as_wallpaper));

            List<ResolveInfo> resInfoList =
                    getHostActivity().getPackageManager()
                            .queryIntentActivities(chooser, PackageManager.MATCH_DEFAULT_ONLY);

            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                getHostActivity().grantUriPermission(
                        packageName,
                        fileUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                );
            }

            wallpaperChooserLauncher.launch(chooser);
        }
        setLoading(false);
    }

    /**
     * Last wallpaper step, fed by onCropResult with UCrop's output size. It suggests dimensions
     * first and then writes the stream. From Android N, home-only uses FLAG_SYSTEM and lock-only
     * uses FLAG_LOCK; both screens and older versions use the one-argument setStream. An
     * IOException or SecurityException hands the image to the system chooser instead.
     */
    private void setWallpaper(final Uri uri, int width, int height) {
        if (uri == null) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(getContext());
        if (wallpaperManager == null) {
            return;
        }
        try {
            if (getContext().getContentResolver() == null) {
                return;
            }

            adjustWallpaperSize(wallpaperManager, width, height);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (wallpaperTarget == WallpaperTarget.KEY_HOME_SCREEN) {
                    // A null visible-crop hint uses the whole image, and true allows the wallpaper
                    // to be backed up.
                    wallpaperManager.setStream(
                            getContext().getContentResolver().openInputStream(uri),
                            null,
                            true,
                            WallpaperManager.FLAG_SYSTEM
                    );
                } else if (wallpaperTarget == WallpaperTarget.KEY_LOCK_SCREEN) {
                    wallpaperManager.setStream(
                            getContext().getContentResolver().openInputStream(uri),
                            null,
                            true,
                            WallpaperManager.FLAG_LOCK
                    );
                } else {
                    wallpaperManager.setStream(
                            getContext().getContentResolver().openInputStream(uri));
                }
            } else {
                wallpaperManager.setStream(
                        getContext().getContentResolver().openInputStream(uri));
            }
            if (getHostActivity() instanceof MainActivity) {
                ((MainActivity) getHostActivity()).showToastAsync(getString(R.string.str_wallpaper_updated));
            }
            setLoading(false);
        } catch (IOException | SecurityException e) {
            openWallpaperChooser(uri);
        }
    }

    /**
     * Loads the albums related to the given id from a server chosen by pickRandomServer. On
     * success the result replaces similarAlbums, even when empty, and a non-empty list opens the
     * picker dialog; errors go to handleThrowable.
     */
    private void loadSimilarAlbums(String albumId) {
        if (getHostActivity() == null) {
            return;
        }
        setLoading(true);
        ImgTagIndexRepository.load(getHostActivity(), pickRandomServer(), albumId, new DataCallback<List<AlbumItem>, Exception>() {
            @Override
            public void onSuccess(List<AlbumItem> data) {
                similarAlbums = data;
                if (data == null || data.isEmpty()) {
                    setLoading(false); // the toast ends the load, so the loading view goes too
                    showMessage(R.string.str_data_empty);
                    return;
                }
                setLoading(false);
                showSimilarDialog();
            }

            @Override
            public void onError(Exception exception) {
                handleThrowable(exception);
                setLoading(false);
            }
        });
    }

    /**
     * Download action: an interstitial ad runs first, then downloadCurrentImage. Only a false or
     * null ad result stops it; an ad error still continues.
     */
    private void requestDownload() {
        requestStoragePermission(new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean success) {
                if (success != null && success) {
                    downloadCurrentImage();
                }
            }

            @Override
            public void onError(String error) {
                downloadCurrentImage();
            }
        });
    }

    /**
     * The similar-albums load runs only after Remote Config has fetched and activated. A failed
     * fetch reaches both listeners: onRemoteConfigFetched passes the task to handleBoolResult, and
     * handleException receives the exception.
     */
    private void fetchRemoteConfig(final String albumId) {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(task -> {
                    this.onRemoteConfigFetched(albumId, task);
                })
                .addOnFailureListener(this::handleException);
    }

    /**
     * Records which flow to replay, then launches the consent screen. Below Android Q only
     * pendingAction changes and nothing is launched.
     */
    private void requestRecoverableAccess(IntentSender sender, final PendingAction action) {
        if (sender == null || action == null) {
            return;
        }
        pendingAction = action;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            IntentSenderRequest request = new IntentSenderRequest.Builder(sender).build();
            intentSenderLauncher.launch(request);
        }
    }

    private void setupClickListeners() {
        if (binding == null) {
            return;
        }
        // Wires the top-bar buttons through SafeClickListener. Back is delegated to the activity,
        // and similar looks up albums using the current item's id.
        binding.btnHistory.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                openHistory();
            }
        });
        binding.btnFavorite.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                toggleFavorite();
            }
        });
        binding.btnBack.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (getHostActivity() != null) {
                    getHostActivity().onBackPressed();
                }
            }
        });
        binding.btnSimilar.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (currentItem == null) {
                    return;
                }
                fetchRemoteConfig(currentItem.getId());
            }
        });
    }

    /**
     * Observer of the view model's image list; it fills the pager rather than the action grid. An
     * empty pager takes any list. A filled pager is replaced only by a non-empty list of a
     * different size: with 20 images shown, an arriving list of 20 is ignored and one of 30
     * replaces them. Each accepted list also re-attaches the bookmark observer.
     */
    private void updateThumbnails(final List<ImageItem> items) {
        if (pagerAdapter == null || pagerAdapter.getItems() == null) {
            return;
        }
        List<ImageItem> currentImages = new ArrayList<>(pagerAdapter.getItems());
        if (currentImages.isEmpty()) {
            setPagerItems(items);
            loadFavorites();
        } else if (items != null && !items.isEmpty()
                && items.size() != currentImages.size()) {
            setPagerItems(items);
            loadFavorites();
        }
    }

    /**
     * Sends taps on the action grid to onActionClicked; it needs thumbnailAdapter, which initViews
     * creates before calling this.
     */
    private void observeActions() {
        if (thumbnailAdapter != null) {
            thumbnailAdapter.setOnActionClickListener(action -> {
                this.onActionClicked(action);
            });
        }
    }

    private void updateFavoriteIcon(boolean favorite) {
        if (binding == null) {
            return;
        }
        binding.btnFavorite.setImageResource(
                favorite ? R.drawable.ic_favorite_24dp : R.drawable.ic_favorite_border_24dp
        );
    }

    /**
     * Forwards page changes to onPageSelected, which ignores negative positions too. A new
     * callback is registered each time initViews runs for a fresh view.
     */
    private void setupPageChangeListener() {
        if (binding == null) {
            return;
        }
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (position < 0) {
                    return;
                }
                DetailListImageHeightFragment.this.onPageSelected(position);
            }
        };

        binding.viewPager.registerOnPageChangeCallback(pageChangeCallback);
    }

    /**
     * Linear scan by image id over a copy of the bookmark list, so the loop is not affected if the
     * list object changes while it runs. An empty id, a null list or an empty list gives false.
     */
    private boolean isFavorite(final String id) {
        if (!AppUtils.getInstance().isNotEmpty(id)) {
            return false;
        }
        if (favorites != null && !favorites.isEmpty()) {
            List<FavoriteItem> favoriteItems = new ArrayList<>(favorites);

            for (FavoriteItem favorite : favoriteItems) {
                if (favorite.getImageId().equals(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void onRemoteConfigFetched(final String albumId, com.google.android.gms.tasks.Task<Boolean> task) {
        if (task.isSuccessful()) {
            this.loadSimilarAlbums(albumId);
        } else {
            this.handleBoolResult(task);
        }
    }

    /**
     * The step of the download flow that asks for storage permissions. Up to Android P (API 28) it
     * needs write and read external storage; later versions need only read. If everything is
     * already granted it downloads at once; otherwise permissionLauncher asks and its callback
     * decides.
     */
    private void requestStoragePermissions() {
        if (getContext() == null) {
            return;
        }
        String[] permissions;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
        } else {
            permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
        }

        boolean isGrantedAll = PermissionHelper.getInstance().hasPermissions(getContext(), permissions);
        if (!isGrantedAll) {
            permissionLauncher.launch(permissions);
        } else {
            downloadImage();
        }
    }

    /**
     * Wallpaper action: an interstitial ad runs, then fetchWallpaperTarget; an ad error also
     * continues.
     */
    private void requestWallpaperAction() {
        requestStoragePermission(new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean success) {
                if (success != null && success) {
                    fetchWallpaperTarget();
                }
            }

            @Override
            public void onError(String error) {
                fetchWallpaperTarget();
            }
        });
    }

    /**
     * Share action: unlike download, wallpaper and zoom, it runs a rewarded ad before sharing, and
     * an ad error still shares.
     */
    private void requestShareAction() {
        requestShareOrWallpaperPermission(new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean success) {
                if (success != null && success) {
                    shareCurrentImage();
                }
            }

            @Override
            public void onError(String error) {
                shareCurrentImage();
            }
        });
    }

    /**
     * Handler of the ads link in the donate text: shows a rewarded ad and thanks the user whether
     * the ad completes or fails.
     */
    private void showDonateThanks() {
        if (getHostActivity() == null) {
            return;
        }
        ((MainActivity) getHostActivity()).showRewardedAd(new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean success) {
                if (getHostActivity() != null) {
                    ((MainActivity) getHostActivity()).showToastAsync(getString(R.string.str_thank_you_for_your_help));
                }
            }

            @Override
            public void onError(String error) {
                if (getHostActivity() != null) {
                    ((MainActivity) getHostActivity()).showToastAsync(getString(R.string.str_thank_you_for_your_help));
                }
            }
        });
    }

    /**
     * Stores the callback and shows a rewarded ad. The ad's outcome reaches the callback through
     * dispatchPermissionResult or dispatchPermissionDenied. No system permission is requested
     * here, and nothing calls back when the host or the callback is missing.
     */
    private void requestShareOrWallpaperPermission(final ResultCallback<Boolean> callback) {
        if (getHostActivity() == null) {
            return;
        }
        if (callback == null) {
            return;
        }
        permissionCallback = callback;
        ((MainActivity) getHostActivity()).showRewardedAd(new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean success) {
                dispatchPermissionResult(success);
            }

            @Override
            public void onError(String error) {
                dispatchPermissionDenied(error);
            }
        });
    }

    /**
     * Same relay as requestShareOrWallpaperPermission, but with an interstitial ad; no system
     * permission is requested here either. Download, wallpaper and zoom go through it.
     */
    private void requestStoragePermission(final ResultCallback<Boolean> callback) {
        if (getHostActivity() == null) {
            return;
        }
        if (callback == null) {
            return;
        }
        permissionCallback = callback;
        ((MainActivity) getHostActivity()).showInterstitialAd(new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean success) {
                dispatchPermissionResult(success);
            }

            @Override
            public void onError(String error) {
                dispatchPermissionDenied(error);
            }
        });
    }

    /**
     * Zoom action: interstitial ad, then navigation to the zoom screen; an ad error also
     * continues.
     */
    private void requestZoom() {
        requestStoragePermission(new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean success) {
                if (success != null && success) {
                    zoomCurrentImage();
                }
            }

            @Override
            public void onError(String error) {
                zoomCurrentImage();
            }
        });
    }

    /**
     * Chooses the wallpaper target, then starts the download-and-crop flow. Below Android N, or
     * without a host, it skips the dialog and uses both screens. A null choice or a dialog error
     * ends the flow without a message.
     */
    void fetchWallpaperTarget() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                || getHostActivity() == null) {
            wallpaperTarget = WallpaperTarget.KEY_HOME_AND_LOCK_SCREEN;
            loadCurrentImage();
            return;
        }
        ((MainActivity) getHostActivity()).showWallpaperDialog(new ResultCallback<WallpaperTarget>() {
            @Override
            public void onResult(WallpaperTarget wallpaperTarget) {
                if (wallpaperTarget == null) {
                    return;
                }
                DetailListImageHeightFragment.this.wallpaperTarget = wallpaperTarget;
                loadCurrentImage();
            }

            @Override
            public void onError(String error) {
                // Nothing to do
            }
        });
    }

    /**
     * Fills the action grid in a fixed order: download, share, wallpaper, zoom. The four-column
     * grid made in initViews places them in one row. onActionClicked handles exactly these four
     * types and throws for any other.
     */
    void buildActions() {
        List<ActionItem> items = new ArrayList<>();

        ActionItem download = new ActionItem(ActionType.KEY_DOWNLOAD);
        download.setIconRes(R.drawable.ic_file_download_24dp);
        download.setTitle(getString(R.string.str_download));

        items.add(download);

        ActionItem share = new ActionItem(ActionType.KEY_SHARE);
        share.setIconRes(R.drawable.ic_share_24dp);
        share.setTitle(getString(R.string.str_share));

        items.add(share);

        ActionItem wallpaper = new ActionItem(ActionType.KEY_WALLPAPER);
        wallpaper.setIconRes(R.drawable.ic_wallpaper_24dp);
        wallpaper.setTitle(getString(R.string.str_wallpaper));

        items.add(wallpaper);

        ActionItem zoom = new ActionItem(ActionType.KEY_ZOOM);
        zoom.setIconRes(R.drawable.ic_zoom_out);
        zoom.setTitle(getString(R.string.str_zoom));

        items.add(zoom);

        if (thumbnailAdapter != null) {
            thumbnailAdapter.submitItems(items);
        }
    }

    /**
     * A null list changes nothing. An empty list is still submitted and keeps the loading view
     * visible until images arrive.
     */
    private void setPagerItems(final List<ImageItem> images) {
        if (images == null) {
            return;
        }
        if (pagerAdapter != null) {
            pagerAdapter.submitItems(images);
        }
        // Show or hide loading view
        setLoading(images.isEmpty());
    }

    /**
     * Watches the bookmarks stored under MainActivity's getScifiDcr key through BookmarkViewModel.
     * The model is scoped to the activity, so every fragment that asks that activity gets the same
     * instance. The observer's owner is this fragment, not its view.
     */
    private void loadFavorites() {
        if (getHostActivity() != null) {
            String key = ((MainActivity) getHostActivity()).getScifiDcr();
            if (favoritesData != null) {
                favoritesData.removeObservers(this);
            }
            favoritesData = new ViewModelProvider(getHostActivity())
                    .get(BookmarkViewModel.class)
                    .getBookmarks(key);
            favoritesData.observe(this, this::setFavorites);
        }
    }

    /**
     * Each bookmark list refreshes the current item's icon, so after a toggle the icon ends up
     * matching the stored state.
     */
    private void setFavorites(List<FavoriteItem> items) {
        this.favorites = items;
        if (currentItem != null) {
            updateFavoriteIcon(isFavorite(currentItem.getId()));
        }
    }

    /**
     * Wallpaper step after the target is chosen: downloads imageLink to the cache and passes the
     * resulting Uri to cropImage. A null Uri ends the flow with loading hidden.
     */
    private void setWallpaperFromLink() {
        if (binding == null) {
            return;
        }
        if (!AppUtils.getInstance().isNotEmpty(imageLink)) {
            return;
        }

        if (binding.loadingView.getContext() == null) {
            return;
        }

        setLoading(true);
        ImageLoader.getInstance().downloadToCache(imageLink,
                binding.loadingView.getContext(), new DataCallback<Uri, Exception>() {
                    @Override
                    public void onSuccess(Uri data) {
                        setLoading(false);
                        if (data == null) {
                            return;
                        }
                        cropImage(data);
                    }

                    @Override
                    public void onError(Exception exception) {
                        if (getHostActivity() == null || getHostActivity().isFinishing()) {
                            return;
                        }
                        setLoading(false);
                        if (exception == null) {
                            return;
                        }
                        // Same recovery as for downloads, but the replay after consent is
                        // setWallpaperFromLink.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                                && exception instanceof RecoverableSecurityException) {
                            RecoverableSecurityException rse = (RecoverableSecurityException) exception;
                            android.app.RemoteAction request = rse.getUserAction();
                            android.app.PendingIntent pendingIntent = request.getActionIntent();
                            IntentSender intentSender = pendingIntent.getIntentSender();
                            requestRecoverableAccess(intentSender, PendingAction.KEY_URI_AND_SET_WALLPAPER);
                        } else {
                            ((MainActivity) getHostActivity()).showToastAsync(exception.getMessage());
                            AppLogger.getInstance().logError(exception.getMessage());
                        }
                    }
                });
    }

    /**
     * Downloads the url to the cache and hands the Uri to EmailSender.shareImage with the share
     * title. Each exit of onSuccess hides the loading view.
     */
    private void shareImage(final String url) {
        if (binding == null) {
            return;
        }
        if (!AppUtils.getInstance().isNotEmpty(url)) {
            return;
        }

        if (binding.loadingView.getContext() == null) {
            return;
        }

        setLoading(true);
        ImageLoader.getInstance().downloadToCache(url,
                binding.loadingView.getContext(), new DataCallback<Uri, Exception>() {
                    @Override
                    public void onSuccess(Uri data) {
                        if (data == null || getContext() == null) {
                            setLoading(false);
                            return;
                        }
                        EmailSender.getInstance()
                                .shareImage(getHostActivity(),
                                        data,
                                        getString(R.string.str_share_image));

                        setLoading(false);
                    }

                    @Override
                    public void onError(Exception exception) {
                        if (getHostActivity() == null || getHostActivity().isFinishing()) {
                            return;
                        }
                        setLoading(false);
                        if (exception == null) {
                            return;
                        }
                        // Same recovery as for downloads; the replay after consent is
                        // shareCurrentImage, which reads currentItem again.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                                && exception instanceof RecoverableSecurityException) {
                            RecoverableSecurityException rse = (RecoverableSecurityException) exception;
                            android.app.RemoteAction request = rse.getUserAction();
                            android.app.PendingIntent pendingIntent = request.getActionIntent();
                            IntentSender intentSender = pendingIntent.getIntentSender();
                            requestRecoverableAccess(intentSender, PendingAction.KEY_URI_AND_SHARE_IMAGE);
                        } else {
                            ((MainActivity) getHostActivity()).showToastAsync(exception.getMessage());
                            AppLogger.getInstance().logError(exception.getMessage());
                        }
                    }
                });
    }

    /**
     * Entry of the wallpaper download after the target is chosen: copies currentItem's link into
     * imageLink, which setWallpaperFromLink reads.
     */
    private void loadCurrentImage() {
        if (currentItem == null) {
            return;
        }
        imageLink = currentItem.getLink();
        setWallpaperFromLink();
    }

    /**
     * Updates the page counter, currentItem, imageLink and the favourite icon. A position past the
     * adapter's list re-subscribes to the view model's items, so a fresh list can arrive through
     * updateThumbnails. Example: position 4 of 10 images shows "5/10".
     */
    private void onPageSelected(final int position) {
        if (position < 0) {
            return;
        }
        if (pagerAdapter == null) {
            return;
        }
        if (pagerAdapter.getItems() == null) {
            return;
        }
        if (pagerAdapter.getItems().isEmpty()) {
            return;
        }
        if (binding == null) {
            return;
        }
        List<ImageItem> images = pagerAdapter.getItems();
        if (images.size() <= position) {
            observeData();
            return;
        }
        if (images.get(position) == null) {
            return;
        }
        binding.tvPageIndicator.setText(String.format(Locale.getDefault(), "%d/%d",
                position + 1, images.size()));
        currentItem = images.get(position);
        imageLink = currentItem.getLink();
        updateFavoriteIcon(isFavorite(currentItem.getId()));
        AppLogger.getInstance().logInfo(currentItem.getId() + " ------- link: "
                + imageLink + "  -------  " + currentItem.getTitle());
    }

    /**
     * Asks the system for a wallpaper as tall as the screen, with the width scaled by the same
     * factor. Example: screen height 2400 and a 1200x800 crop give scaleFactor 3.0 and a
     * suggestion of 3600x2400. Without a host both values stay 0, so the suggestion is 0x0.
     */
    private void adjustWallpaperSize(WallpaperManager wallpaperManager, int width, int height) {
        if (wallpaperManager == null) {
            return;
        }
        if (height <= 0 || width <= 0) {
            return;
        }
        int desiredHeight = 0;
        float scaleFactor = 0;
        // Get device height
        if (getHostActivity() != null) {
            desiredHeight = (int) ((MainActivity) getHostActivity()).getScreenMetrics().getHeight();
            scaleFactor = desiredHeight / (float) height;
        }
        // Scale wallpaper to match device height
        float scaledWidth = width * scaleFactor;
        float centerOffset = 1.0f;
        // Set the offset steps
        wallpaperManager.setWallpaperOffsetSteps(centerOffset, centerOffset);
        // Suggest desired dimensions to the system
        wallpaperManager.suggestDesiredDimensions((int) scaledWidth, desiredHeight);
    }

    /**
     * Formats the donate sentence with the two link texts and makes the first occurrence of each
     * one clickable, when it is present. Example: with the text "Watch ads or try apps" and link
     * texts "ads" and "apps", the spans would cover 6..9 and 17..21.
     */
    private void setupDonateText() {
        if (binding == null) {
            return;
        }
        String adsLink = getString(R.string.str_watching_ads_video_link);
        String appsLink = getString(R.string.str_apps_link);
        final String donateText = String.format(Locale.getDefault(), getString(R.string.str_helpful_donate_by_vvv_format),
                adsLink, appsLink);

        SpannableString spannableString = new SpannableString(donateText);

        ClickableSpan adsSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                showDonateThanks();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }
        };

        if (AppUtils.getInstance().isNotEmpty(adsLink) && AppUtils.getInstance().isNotEmpty(donateText)
                && donateText.contains(adsLink)) {
            spannableString.setSpan(adsSpan,
                    donateText.indexOf(adsLink),
                    donateText.indexOf(adsLink) + adsLink.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        ClickableSpan moreAppsSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                openMoreApps();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }
        };

        if (AppUtils.getInstance().isNotEmpty(appsLink) && AppUtils.getInstance().isNotEmpty(donateText)
                && donateText.contains(appsLink)) {
            spannableString.setSpan(moreAppsSpan,
                    donateText.indexOf(appsLink),
                    donateText.indexOf(appsLink) + appsLink.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        binding.tvDonate.setText(spannableString);
        // Without LinkMovementMethod the spans would not receive clicks; the transparent highlight
        // hides the press colour.
        binding.tvDonate.setMovementMethod(LinkMovementMethod.getInstance());
        binding.tvDonate.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Called from onCreateView once binding exists. The order matters: thumbnailAdapter must exist
     * before buildActions and observeActions, and the pager adapter before its thumbnail url is
     * set.
     */
    private void initViews() {
        if (getHostActivity() == null) {
            return;
        }
        if (binding == null) {
            return;
        }

        applyTopMargin();

        setLoading(false);
        boolean isAlbumOpened = NavState.getInstance().isAlbumFromDetail();
        boolean isHistoryOpened = NavState.getInstance().isHistoryFromDetail();

        // Returning from the album or history screen gives a new, empty adapter, so
        // updateThumbnails accepts the next list from the view model.
        if (isAlbumOpened
                || isHistoryOpened || pagerAdapter == null) {
            pagerAdapter = new ImagePagerAdapter();
        }
        pagerAdapter.setThumbUrl(getThumbUrl());
        // Keep the adjacent pages
        binding.viewPager.setOffscreenPageLimit(1);
        binding.viewPager.setAdapter(pagerAdapter);
        if (thumbnailAdapter == null) {
            thumbnailAdapter = new ThumbnailAdapter();
        }
        GridLayoutManagerWrapper layoutManager = new GridLayoutManagerWrapper(
                binding.rvActions.getContext(), 4);
        binding.rvActions.setAdapter(thumbnailAdapter);
        binding.rvActions.setLayoutManager(layoutManager);

        buildActions();
        setupClickListeners();
        setupPageChangeListener();
        observeActions();
        setupDonateText();
    }

    @Override
    protected Class<ImageViewModel> getViewModelClass() {
        return ImageViewModel.class;
    }

    /**
     * Dispatches a grid tap to its ad-gated action; the default branch throws for any type that
     * buildActions does not create.
     */
    private void onActionClicked(ActionItem item) {
        if (item == null || item.getType() == null) {
            return;
        }
        switch (item.getType()) {
            case KEY_DOWNLOAD:
                requestDownload();
                break;
            case KEY_ZOOM:
                requestZoom();
                break;
            case KEY_SHARE:
                requestShareAction();
                break;
            case KEY_WALLPAPER:
                requestWallpaperAction();
                break;
            default:
                throw new IllegalStateException(
                        "Unexpected value: " + item.getType()
                );
        }
    }

    /**
     * The wallpaper-updated toast is shown only when the chooser reports RESULT_OK; a cancel shows
     * nothing.
     */
    private void onWallpaperChooserResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK && getContext() != null) {
            if (getHostActivity() == null) {
                return;
            }
            ((MainActivity) getHostActivity()).showToastAsync(getString(R.string.str_wallpaper_updated));
        }
    }

    /**
     * Turns UCrop's file output into a content Uri through FileProvider and sets it as the
     * wallpaper at the crop's output size. FileProvider throws IllegalArgumentException unless the
     * authority and path match the provider declared for the app. A missing result intent shows
     * the download-failed toast; a cancel returns quietly.
     */
    private void onCropResult(ActivityResult result) {
        if (result.getResultCode() != Activity.RESULT_OK) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        final Intent data = result.getData();
        if (data == null) {
            if (getHostActivity() != null) {
                ((MainActivity) getHostActivity()).showToastAsync(getString(R.string.str_download_failed));
            }
            return;
        }
        final Uri resultUri = UCrop.getOutput(data);
        int width = UCrop.getOutputImageWidth(data);
        int height = UCrop.getOutputImageHeight(data);
        if (resultUri != null && resultUri.getPath() != null) {
            File file = new File(resultUri.getPath());

            if (getContext() != null) {
                Uri uriFile = FileProvider.getUriForFile(getContext(),
                        "com.example.scifi.wallpaper.provider", file);

                setWallpaper(uriFile, width, height);
            }
        }
    }

    /**
     * Replays the flow stored in pendingAction once the user allows access. Share restarts from
     * currentItem, wallpaper from imageLink, and any other value reruns downloadImage; a refusal
     * drops the flow.
     */
    private void onIntentSenderResult(ActivityResult result) {
        if (result.getResultCode() != Activity.RESULT_OK) {
            return;
        }
        if (pendingAction == PendingAction.KEY_URI_AND_SHARE_IMAGE) {

            shareCurrentImage();

        } else if (pendingAction == PendingAction.KEY_URI_AND_SET_WALLPAPER) {

            setWallpaperFromLink();

        } else {

            downloadImage();

        }
    }

    /**
     * Opens this app's system details page so the user can grant photo access there, then closes
     * the dialog.
     */
    private void openAppSettings(final DialogInterface dialog, final int which) {
        if (getHostActivity() instanceof MainActivity) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getHostActivity().getPackageName(), null);
            intent.setData(uri);
            getHostActivity().startActivity(intent);
        }
        dialog.dismiss();
    }

    private void onSimilarItemChecked(DialogInterface dialog, int which) {
        selectedIndex = which;
    }

    /**
     * Switches the icon first, based on the current bookmark list, then writes the change. The
     * next observed list confirms the change through setFavorites.
     */
    void toggleFavorite() {
        if (currentItem == null) {
            return;
        }
        boolean isFav = !isFavorite(currentItem.getId());
        updateFavoriteIcon(isFav);
        if (isFav) {
            addFavorite(
                    currentItem.getId(),
                    currentItem.getTitle(),
                    currentItem.getLink()
            );
        } else {
            removeFavorite(currentItem.getId());
        }
    }

    /**
     * Download entry after the ad: stores the current link, then runs the storage permission
     * check, which ends in downloadImage.
     */
    void downloadCurrentImage() {
        if (currentItem == null) {
            return;
        }
        imageLink = currentItem.getLink();
        requestStoragePermissions();
    }

    /**
     * Share entry after the ad, and also the replay target after consent; it reads the link from
     * currentItem each time.
     */
    void shareCurrentImage() {
        if (currentItem == null) {
            return;
        }
        shareImage(currentItem.getLink());
    }

    /**
     * Passes the current link as "linkImg" to the zoom screen. A navigation failure shows the
     * reopen toast and logs the sanitized message.
     */
    void zoomCurrentImage() {
        if (currentItem == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("linkImg", currentItem.getLink());
        try {
            NavHostFragment.findNavController(DetailListImageHeightFragment.this)
                    .navigate(R.id.action_detailListImageHeightFragment_to_zoomImageFragment, bundle);
        } catch (IllegalArgumentException | IllegalStateException e) {
            if (getHostActivity() instanceof MainActivity) {
                ((MainActivity) getHostActivity()).showToastAsync(getString(R.string.str_please_open_app_again));
            }
            AppLogger.getInstance().logInfo(AppUtils.getInstance().sanitize(e.getMessage()));
        }
    }

    /**
     * Shown after a storage permission is denied; the only button opens app settings, and the
     * dialog can still be dismissed.
     */
    void showPermissionDialog() {
        if (getHostActivity() instanceof MainActivity) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());
            builder.setTitle(getString(R.string.str_allows_access_to_photos_vvv));
            builder.setPositiveButton(getString(R.string.str_settings), this::openAppSettings);
            builder.show();
        }
    }

    /**
     * Lists the album titles, in list order, as single-choice items with none checked, so a dialog
     * position equals an index into similarAlbums.
     */
    void showSimilarDialog() {
        if (getHostActivity() == null) {
            return;
        }
        if (similarAlbums == null || similarAlbums.isEmpty()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());
        final String[] titles = new String[similarAlbums.size()];
        for (int i = 0; i < similarAlbums.size(); i++) {
            AlbumItem album = similarAlbums.get(i);
            titles[i] = album.getTitle();
        }
        // -1 means no entry is preselected, so "yes" without a choice opens nothing.
        selectedIndex = -1;
        builder.setTitle("The similar:")
                .setSingleChoiceItems(titles, -1, this::onSimilarItemChecked)
                .setPositiveButton(R.string.str_yes, this::onAlbumSelected)
                .setNegativeButton(R.string.str_cancel, null);

        builder.show();
    }

    /**
     * Also called by onPageSelected when a position lies past the list. The fragment, not its
     * view, owns this subscription, so it stays across view recreation.
     */
    @Override
    protected void observeData() {
        if (viewModel == null) {
            return;
        }
        viewModel.getItems().removeObserver(itemsObserver);
        viewModel.getItems().observe(this, itemsObserver);
    }

    @Override
    protected void setupViews() {
    }

    /**
     * Drops the lists and releases the pager adapter. similarAlbums is the same list object the
     * repository returned, so clear() empties that list too.
     */
    @Override
    protected void releaseResources() {
        if (favorites != null) {
            favorites = null;
        }
        if (pagerAdapter != null) {
            pagerAdapter.release();
            pagerAdapter = null;
        }
        if (similarAlbums != null) {
            similarAlbums.clear();
            similarAlbums = null;
        }
    }

    /**
     * Inflates the binding before initViews, which returns early without it.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        binding = DetailListImageHeightBinding
                .inflate(inflater, container, false);
        initViews();

        return binding.getRoot();
    }

    /**
     * Nulls binding so later callbacks find no view to touch; the adapters and the fragment-owned
     * observers stay.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        pageChangeCallback = null;
        binding = null;
    }

    /**
     * Builds the same joined hash key as addFavorite, so the bookmark stored there is the one
     * removed.
     */
    private void removeFavorite(final String id) {
        if (getContext() == null) {
            return;
        }
        String appKey = AppUtils.getInstance().getAppKey(getContext());
        String itemKey = "" + id.hashCode() + appKey.hashCode();
        if (getHostActivity() instanceof MainActivity) {
            ((MainActivity) getHostActivity()).removeBookmark(itemKey);
        }
    }

    /**
     * First step of the download flow: stores url in imageLink, downloads it through ImageLoader,
     * and hands the result to saveImageToGallery.
     */
    private void downloadImageFromLink(final String url) {
        if (binding == null) {
            return;
        }
        if (!AppUtils.getInstance().isNotEmpty(url)) {
            return;
        }

        if (binding.loadingView.getContext() == null) {
            return;
        }

        imageLink = url;

        setLoading(true);
        ImageLoader.getInstance().downloadImage(imageLink,
                binding.loadingView.getContext(), new DataCallback<Uri, Exception>() {
                    @Override
                    public void onSuccess(Uri data) {
                        if (getHostActivity() == null || getHostActivity().isFinishing()) {
                            return;
                        }
                        setLoading(false);
                        if (data == null) {
                            ((MainActivity) getHostActivity()).showToastAsync(getString(R.string.str_download_failed));
                            return;
                        }
                        saveImageToGallery(data);
                    }

                    @Override
                    public void onError(Exception exception) {
                        if (getHostActivity() == null || getHostActivity().isFinishing()) {
                            return;
                        }
                        setLoading(false);
                        if (exception == null) {
                            return;
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                                && exception instanceof RecoverableSecurityException) {
                            RecoverableSecurityException rse = (RecoverableSecurityException) exception;
                            android.app.RemoteAction request = rse.getUserAction();
                            android.app.PendingIntent pendingIntent = request.getActionIntent();
                            IntentSender intentSender = pendingIntent.getIntentSender();
                            // Same recovery as in saveImageToGallery; the replay after consent
                            // downloads imageLink again.
                            requestRecoverableAccess(intentSender, PendingAction.KEY_DOWNLOAD_WITH_PATH_FOLDER_DEFAULT);
                        } else {
                            ((MainActivity) getHostActivity()).showToastAsync(exception.getMessage());
                            AppLogger.getInstance().logError(exception.getMessage());
                        }
                    }
                });
    }
}
