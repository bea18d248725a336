package com.velvilor.scifi.wallpaper.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.navigation.fragment.NavHostFragment;

import adapter.AlbumAdapter;

import com.velvilor.scifi.wallpaper.R;
import com.velvilor.scifi.wallpaper.activities.MainActivity;
import com.velvilor.scifi.wallpaper.data.StoreIndexRepository;
import com.velvilor.scifi.wallpaper.utils.GridLayoutManagerWrapper;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import databinding.PageBinding;

import callback.DataCallback;

import model.AlbumItem;

import java.util.List;

import helper.ListHashHelper;

import viewmodel.BaseViewModel;

/**
 * Load collection images.
 */
public class PageStoreFragment extends BaseFragment<BaseViewModel> {

    /**
     * Adapter bind data list thumb
     */
    private AlbumAdapter adapter;

    /**
     * Binding
     */
    PageBinding binding;

    /**
     * Last applied hash
     */
    private int appliedHash = -1;

    /**
     * Hash to apply
     */
    private int pendingHash = -2;

    /**
     * Load data display.
     */
    private void onRemoteConfigResult(Task<Boolean> task) {
        // Success covers a fetch whether or not new values were activated.
        if (task.isSuccessful()) {
            loadAlbums();
        } else {
            handleBoolResult(task);
        }
    }

    /**
     * Send album data to open up the detail screen
     * @param album clicked
     */
    private void onAlbumClicked(AlbumItem album) {

        // Invalide param.
        if (null == album) {
            // A null album opens nothing.
            return;
        }

        // Open album detail.
        openAlbum(album);
    }

    /**
     * Open up the album page screen
     * @param album clicked
     */
    private void openAlbum(AlbumItem album) {
        if (album == null) {
            return;
        }
        // navigate can throw IllegalStateException without a nav host, or IllegalArgumentException
        // for an unknown action. Both end in a toast.
        try {
            // Init parameters
            Bundle args = new Bundle();
            // These bundle keys must match the names the album detail screen reads.
            args.putString("idAlbum", album.getId());
            args.putString("titleAlbum", album.getTitle());
            // The page count travels as an int.
            args.putInt("numberPage", album.getNumberPage());
            // Go to the details screen
            NavHostFragment.findNavController(this).navigate(R.id.action_homeFragment_to_detailAlbumFragment, args);
        } catch (IllegalArgumentException | IllegalStateException e) {

            // Update behavior hosting activity and fragment have same instance.
            if (getHostActivity() instanceof MainActivity) {
                // Display error pick image
                ((MainActivity) getHostActivity()).showToastAsync(getString(R.string.str_please_open_app_again));
            }
        }
    }

    /**
     * Show or hide the loader
     * @param isVisible flag
     */
    private void setLoadingVisible(boolean isVisible) {

        // Status fragment
        if (null == binding) {
            return;
        }

        // Set progress visible
        binding.loadingView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Load the albums list
     */
    private void loadAlbums() {

        // Check host parent
        if (getHostActivity() == null) {
            // The repository needs the host as context.
            return;
        }

        // Show loader while update
        setLoadingVisible(adapter == null || adapter.getItems() == null || adapter.getItems().isEmpty());

        // Fetch the albums
        StoreIndexRepository.load(getHostActivity(), pickRandomServer(), getCacheKey(), new DataCallback<List<AlbumItem>, Exception>() {
            // An empty result keeps the current albums and only shows a message.
            @Override
            public void onSuccess(List<AlbumItem> list) {
                // Hide loader
                setLoadingVisible(false);
                // Works with this list
                if (list != null && !list.isEmpty()) {
                    // Set first, because applyList compares it with appliedHash.
                    pendingHash = ListHashHelper.getInstance().hashAlbums(list);
                    applyList(list);
                } else {
                    // Info message
                    showMessage(R.string.str_data_empty);
                }
            }

            // Failures keep the current albums.
            @Override
            public void onError(Exception e) {
                // Work with exception object
                handleThrowable(e);
                // Hide loader
                setLoadingVisible(false);
                // Show error
                handleExceptionMessage(e);
            }
        });
    }

    /**
     * Callback firebase remote config.
     */
    private void observeRemoteConfig() {
        // Call fetch data firebase remote config
        FirebaseRemoteConfig.getInstance().fetchAndActivate().addOnCompleteListener(task -> onRemoteConfigResult(task))
                .addOnFailureListener(this::handleException);
    }

    /**
     * Listens for clicks on thumbnails
     */
    private void setItemClickListener() {

        // The adapter is created in setupRecyclerView, so the click listener is set only after it
        // exists.
        if (null != adapter) {

            // Open album detail info.
            adapter.setOnItemClickListener(new AlbumAdapter.ItemClickListener() {
                @Override
                public void onItemClick(AlbumItem item) {

                    // Status item.
                    if (item == null) {
                        // A null item opens nothing.
                        return;
                    }

                    // Open album detail.
                    onAlbumClicked(item);
                }
            });
        }
    }

    /**
     * Check current list against saved list
     *
     * @param fetched items
     */
    private void applyList(List<AlbumItem> fetched) {

        // Nothing to apply
        if (null == fetched) {
            // A null list leaves the loader as it is.
            return;
        }

        // Compare hashes
        if (this.appliedHash != this.pendingHash) {
            // Equal hashes mean the same albums, so the adapter is not reset.
            if (null != adapter) {
                adapter.setItems(fetched);
            }
            // Recorded even without an adapter.
            this.appliedHash = this.pendingHash;
        }

        // Show loader if empty
        setLoadingVisible(fetched.isEmpty());
    }

    /**
     * Show data collection image.
     */
    private void setupRecyclerView() {
        // No view before onCreateView or after onDestroyView.
        if (null == binding) {
            return;
        }

        // Init adapter
        if (null == adapter) {
            // The adapter outlives view recreation and keeps its items until releaseResources.
            adapter = new AlbumAdapter();
        }

        // Pass url address to adapter
        adapter.setFullUrl(getFullUrl());

        // Creating the grid linearLayout
        GridLayoutManagerWrapper gridLayoutManager = new GridLayoutManagerWrapper(binding.recyclerView.getContext(), 2);

        // Setting the grid linearLayout.
        binding.recyclerView.setLayoutManager(gridLayoutManager);
        // Two columns of album covers.
        binding.recyclerView.setAdapter(adapter);

        // Set event item binding holder grid view.
        setItemClickListener();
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
        // Set hash default.
        this.appliedHash = -1;
        // Distinct defaults make the next load always apply.
        this.pendingHash = -2;

        // Destroy adapter.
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
    protected Class<BaseViewModel> getViewModelClass() {
        // This screen uses the base view model type only; observeData stays empty.
        return BaseViewModel.class;
    }

    /**
     * Observe [ViewModel] and assign resources here
     * Use the given [viewModel] instance.
     */
    @Override
    protected void observeData() {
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
        this.binding = PageBinding.inflate(inflater, container, false);

        // Show view grid image.
        setupRecyclerView();

        // View to be displayed.
        return this.binding.getRoot();
    }

    /**
     * Nullify binding object when destroying view
     */
    @Override
    public void onDestroyView() {

        // Clear binding
        this.binding = null;

        // Call super release mem.
        super.onDestroyView();
    }
}
