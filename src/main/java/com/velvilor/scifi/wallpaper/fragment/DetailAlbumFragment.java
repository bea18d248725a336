/*
 * Shows one album's images as a three-column grid, one page at a time, using the album id, title
 * and page count from the fragment arguments. After the view is created, a Remote Config refresh
 * runs first, and only its success makes DtIndexRepository load the selected page from a randomly
 * picked server. A loaded list reaches the adapter only when its hash differs from the one already
 * shown. Tapping an image hands it and all later images to MainActivity, then either goes back or
 * navigates to the detail screen according to a NavState flag; the page dialog repeats the
 * refresh-and-load cycle.
 */
package com.velvilor.scifi.wallpaper.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.velvilor.scifi.wallpaper.R;
import com.velvilor.scifi.wallpaper.activities.MainActivity;
import com.velvilor.scifi.wallpaper.data.DtIndexRepository;
import com.velvilor.scifi.wallpaper.utils.GridLayoutManagerWrapper;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import adapter.NewAdapter;
import model.ImageItem;
import viewmodel.BaseViewModel;
import callback.DataCallback;
import databinding.DetailAlbumBinding;
import com.google.android.gms.tasks.Task;
import helper.ImageItemMapper;
import helper.ListHashHelper;
import tools.NavState;
import tools.SafeClickListener;

import java.util.ArrayList;
import java.util.List;

public class DetailAlbumFragment extends BaseFragment<BaseViewModel> {

    private int pageCount;
    private String albumTitle;
    private int selectedPage;
    private String albumId;

    DetailAlbumBinding binding;

    private NewAdapter adapter;
    int pendingPage = 0;

    /**
     * The two signatures start unequal, so the first loaded list always reaches the adapter. After
     * that, the list is replaced only when a load hashes to a different value.
     */
    private int shownSignature = -1;
    private int dataSignature = -2;

    private void attachListeners() {
        if (adapter != null)
            adapter.setOnItemClickListener(new NewAdapter.ItemClickListener() {
                int lastIndex = -1;

                @Override
                public void onItemClick(ImageItem item) {
                    if (item == null) return;
                    if (adapter == null) return;
                    if (adapter.getItems() == null) return;
                    if (adapter.getItems().isEmpty()) return;
                    // indexOf returns the first equal item, so when an image appears twice, the
                    // first position is the one opened.
                    lastIndex = adapter.getItems().indexOf(item);
                    if (lastIndex < 0) return;
                    openImage(lastIndex);
                }
            });

        if (binding == null) return;
        binding.btnBack.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                if (getActivity() != null)
                    getActivity().onBackPressed();
            }
        });
        binding.btnSelectPage.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                showPageDialog();
            }
        });

    }

    private void showItems(List<ImageItem> items) {
        // A null list keeps the loading view up; an empty list also shows it, because the last
        // line shows loading whenever there is nothing to list.
        if (items == null) {
            setLoadingVisible(true);
            return;
        }
        // Example: the first load hashes to 42, which is unequal to -1, so the items are set and
        // shownSignature becomes 42. Reloading the same page gives 42 again, and the adapter is
        // left untouched.
        if (shownSignature != dataSignature) {
            if (adapter != null)
                adapter.setItems(items);
            shownSignature = dataSignature;
        }
        setLoadingVisible(items.isEmpty());
    }

    @Override
    protected void setupViews() {
        // BaseFragment calls this after onCreateView has built the adapter, so the
        // refresh-then-load chain starts with an adapter ready to fill.
        if (binding == null) return;
        // fetch config
        fetchConfig();
        binding.tvTitle.setText(albumTitle);

    }

    @Override
    protected void releaseResources() {
        // The signatures go back to their unequal start values so that a recreated view
        // repopulates its new adapter, and the page choice returns to 0.
        shownSignature = -1;
        dataSignature = -2;
        NavState.getInstance().setAlbumFromDetail(false);
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        selectedPage = 0;
    }

    @Override
    protected Class<BaseViewModel> getViewModelClass() {
        return BaseViewModel.class;
    }

    @Override
    protected void observeData() {
        // the page selector is shown only when there is more than one page
        if (binding != null) {
            binding.btnSelectPage.setVisibility(pageCount > 1 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DetailAlbumBinding.inflate(inflater, container, false);
        initViews();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        binding = null;
        super.onDestroyView();
    }

    private void readArguments() {
        if (getArguments() != null) {
            albumId = getArguments().getString("idAlbum");
            albumTitle = getArguments().getString("titleAlbum");
            // Bundle.getInt gives 0 when the key is missing, which hides the page button and
            // leaves the dialog without entries.
            pageCount = getArguments().getInt("numberPage");
        } else {
            albumTitle = "";
            albumId = "";
            pageCount = 1;
        }
    }

    private void initViews() {
        if (binding == null) return;
        // apply inset
        applyTopInset();
        // get arguments
        readArguments();
        if (adapter == null)
            adapter = new NewAdapter();
        adapter.setFullUrl(getFullUrl());
        GridLayoutManager layoutManager = new GridLayoutManagerWrapper(binding.recyclerView.getContext(), 3);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);
        // attach listener
        attachListeners();
    }

    private void handleConfigResult(Task<Boolean> task) {
        // Only a successful refresh loads the page; a failed task goes to handleBoolResult.
        if (task.isSuccessful())
            loadPage();
        else
            handleBoolResult(task);
    }

    private void onPageSelected(DialogInterface d, int which) {
        pendingPage = which;
    }

    private void onPageConfirmed(DialogInterface d, int which) {
        // The highlighted entry is committed only on Yes; cancelling leaves selectedPage unchanged
        // and nothing reloads.
        selectedPage = pendingPage;
        fetchConfig();
    }

    private void openImage(int index) {
        if (adapter == null) return;
        if (adapter.getItems() == null) return;
        if (adapter.getItems().isEmpty()) return;
        if (index < 0 || adapter.getItems().size() <= index) return;
        if (getActivity() instanceof MainActivity) {
            // When NavState marks the album as opened from the detail screen, the images are
            // handed over and the fragment goes back instead of pushing another detail screen.
            // Navigation errors are turned into a generic toast.
            try {
                boolean removeSelf = NavState.getInstance().isAlbumFromDetail();
                passImages(index);
                if (removeSelf) {
                    if (getActivity() != null)
                        getActivity().onBackPressed();
                    return;
                }
                NavHostFragment.findNavController(this).navigate(R.id.action_detailAlbumFragment_to_detailListImageHeightFragment);
            } catch (IllegalArgumentException | IllegalStateException e) {
                ((MainActivity) getActivity()).showToastAsync(getString(R.string.str_please_open_app_again));
            }

        }
    }

    private void passImages(int index) {
        if (adapter == null) return;
        if (adapter.getItems() == null) return;
        if (adapter.getItems().isEmpty()) return;
        if (index < 0) return;
        if (getActivity() == null) return;
        // Example: with 10 items and index 3, items 3 through 9 (seven images) are mapped and
        // inserted into MainActivity.
        List<ImageItem> items = ImageItemMapper.getInstance().mapImages(adapter.getItems().subList(index, adapter.getItems().size()));
        ((MainActivity) getActivity()).insertItems(items);
    }

    private void applyTopInset() {
        if (getActivity() == null) return;
        if (binding == null) return;
        int statusBarHeight = ((MainActivity) getActivity()).getStatusBarHeight();
        binding.container.setPadding(0, statusBarHeight, 0, 0);
    }

    private void setLoadingVisible(boolean shouldShow) {
        if (binding == null) return;
        binding.loadingView.setVisibility(shouldShow ? View.VISIBLE : View.INVISIBLE);
    }

    private void fetchConfig() {
        // On failure the complete listener also fires, so a failed refresh reaches both
        // handleBoolResult and handleException.
        FirebaseRemoteConfig.getInstance()
                .fetchAndActivate()
                .addOnCompleteListener(this::handleConfigResult)
                .addOnFailureListener(this::handleException);
    }

    private void loadPage() {
        if (getActivity() == null) return;
        // show the loading view only while nothing is listed yet
        setLoadingVisible(adapter == null || adapter.getItems() == null || adapter.getItems().isEmpty());
        DtIndexRepository.load(getActivity(), pickRandomServer(), this.albumId, selectedPage, new DataCallback<List<ImageItem>, Exception>() {
            @Override
            public void onSuccess(List<ImageItem> items) {
                setLoadingVisible(false);
                // A null or empty result shows a message and leaves the current list in place.
                if (items == null || items.isEmpty()) {
                    showMessage(R.string.str_data_empty);
                    return;
                }
                // The hash is stored before showItems runs, because showItems compares it with
                // shownSignature to decide whether to replace the adapter's list.
                dataSignature = ListHashHelper.getInstance().hashImages(items);
                // A fresh ArrayList is passed so the adapter does not hold the repository's list
                // object.
                showItems(new ArrayList<>(items));
            }

            @Override
            public void onError(Exception err) {
                // The error is first forwarded to MainActivity and then toasted; both steps skip
                // null or empty messages.
                handleThrowable(err);
                setLoadingVisible(false);
                handleExceptionMessage(err);
            }
        });
    }

    void showPageDialog() {
        if (getActivity() == null) return;
        pendingPage = selectedPage; // the dialog opens on selectedPage, so "yes" without a new choice keeps it
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String[] pages = new String[pageCount];
        // Entries are numbered from 0, so a pageCount of 3 lists "Page 0" to "Page 2", matching
        // the zero-based selectedPage sent to the repository.
        for (int n = 0; n < pageCount; n++)
            pages[n] = "Page " + n;
        builder.setTitle("Select Page:")
                .setSingleChoiceItems(pages, selectedPage, (d, which) -> onPageSelected(d, which))
                .setPositiveButton(R.string.str_yes, (d, which) -> onPageConfirmed(d, which))
                .setNegativeButton(R.string.str_cancel, null);
        builder.show();
    }
}
