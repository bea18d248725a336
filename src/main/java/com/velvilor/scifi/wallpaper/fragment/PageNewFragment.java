package com.velvilor.scifi.wallpaper.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.navigation.fragment.NavHostFragment;

import adapter.NewAdapter;

import com.velvilor.scifi.wallpaper.R;
import com.velvilor.scifi.wallpaper.activities.MainActivity;
import com.velvilor.scifi.wallpaper.data.HmIndexRepository;
import com.velvilor.scifi.wallpaper.utils.GridLayoutManagerWrapper;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import databinding.PageBinding;

import callback.DataCallback;


import model.ImageItem;

import java.util.List;

import helper.ImageItemMapper;
import helper.ListHashHelper;

import viewmodel.BaseViewModel;

/**
 * Grid of new images loaded from HmIndexRepository once remote config is fetched. A hash skips
 * resetting the adapter when the list is unchanged.
 */
public class PageNewFragment extends BaseFragment<BaseViewModel> {

    /** Adapter bind data list thumb*/
    private NewAdapter adapter;

    /** Binding */
    PageBinding binding;

    /** Last applied hash */
    private int appliedHash = -1;

    /** Hash to apply */
    private int pendingHash = -2;

    /**
     * Show view image.
     */
    private void setupRecyclerView() {

        // Status layout
        if (null == binding) {
            // No view before onCreateView or after onDestroyView.
            return;
        }

        // Init adapter
        if (null == adapter) {
            // The adapter outlives view recreation and keeps its items until releaseResources.
            adapter = new NewAdapter();
        }

        // Pass url address to adapter
        adapter.setFullUrl(getFullUrl());

        // Creating the grid linearLayout
        GridLayoutManagerWrapper gridLayoutManager = new GridLayoutManagerWrapper(binding.recyclerView.getContext(), 3);

        // Setting the grid linearLayout
        binding.recyclerView.setLayoutManager(gridLayoutManager);
        // Three columns of thumbnails.
        binding.recyclerView.setAdapter(adapter);

        // Add event item
        setItemClickListener();
    }

    /**
     * Load images once remote config is ready.
     */
    private void onRemoteConfigResult(Task<Boolean> task) {
        // Success covers a fetch whether or not new values were activated.
        if (task.isSuccessful()) {
            loadNewImages();
        } else {
            handleBoolResult(task);
        }
    }

    /**
     * Start screen displays detail show
     * @param position clicked
     */
    private void onItemClicked(int position) {

        // Check items.
        if (null == adapter || adapter.getItems() == null || adapter.getItems().isEmpty()) {
            return;
        }

        // Check data.
        if (position < 0 || adapter.getItems().size() <= position) {
            // Position must index the current list, from 0 to size minus 1.
            return;
        }

        // navigate can throw IllegalStateException or IllegalArgumentException. Both end in a
        // toast.
        try {

            // Update behavior hosting activity and fragment have same instance.
            if (getHostActivity() instanceof MainActivity) {
                // Go to the details screen
                NavHostFragment.findNavController(this).navigate(R.id.action_homeFragment_to_detailListImageHeightFragment);
                // Show detail screen
                openImageViewer(position);
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            // Display error pick image
            ((MainActivity) getHostActivity()).showToastAsync(getString(R.string.str_please_open_app_again));
        }
    }

    /**
     * Show details dialog
     * @param position is the current position
     */
    private void openImageViewer(int position) {

        // Validate
        if (null == adapter || adapter.getItems() == null || adapter.getItems().isEmpty()) {
            return;
        }

        // Validate
        if (position < 0) {
            // The viewer gets items from position to the end, e.g. position 4 of 10 passes 6
            // items.
            return;
        }

        // Status fragment
        if (null == getHostActivity()) {
            return;
        }

        // Create clean list
        List<ImageItem> list = ImageItemMapper.getInstance().mapImages(adapter.getItems().subList(position, adapter.getItems().size()));

        // Enable the details list
        ((MainActivity) getHostActivity()).insertItems(list);
    }

    /**
     * Visibility loader.
     */
    private void setLoadingVisible(boolean isVisible) {

        // Status layout
        if (null == binding) {
            // The loader is binding.loadingView.
            return;
        }

        // Set progress visible
        binding.loadingView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Load the new images list.
     */
    private void loadNewImages() {

        // Check host parent
        if (getHostActivity() == null) {
            // The repository needs the host as context.
            return;
        }

        // Show loader while update
        setLoadingVisible(adapter == null || adapter.getItems() == null || adapter.getItems().isEmpty());

        // Fetch the images
        HmIndexRepository.load(getHostActivity(), pickRandomServer(), getCacheKey(), new DataCallback<List<ImageItem>, Exception>() {
            // An empty result keeps the current items and only shows a message.
            @Override
            public void onSuccess(List<ImageItem> list) {
                // Hide loader
                setLoadingVisible(false);
                // Works with this list
                if (list != null && !list.isEmpty()) {
                    // Set first, because applyList compares it with appliedHash.
                    pendingHash = ListHashHelper.getInstance().hashImages(list);
                    applyList(list);
                } else {
                    // Info message
                    showMessage(R.string.str_data_empty);
                }
            }

            // Failures keep the current items.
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
        if (null != adapter) {
            adapter.setOnItemClickListener(new NewAdapter.ItemClickListener() {

                // Holds the last clicked index; it is recomputed on every click.
                int i = -1;

                /**
                 * Click item binding image.
                 * @param item clicked
                 */
                @Override
                public void onItemClick(ImageItem item) {

                    // Status item.
                    if (item == null || adapter.getItems() == null || adapter.getItems().isEmpty()) {
                        return;
                    }

                    // indexOf relies on equals and gives -1 for an item not in the current list.
                    i = adapter.getItems().indexOf(item);

                    // Check if conditioned.
                    if (i < 0) {
                        return;
                    }

                    // Open the detail screen.
                    onItemClicked(i);
                }
            });
        }
    }

    /**
     * Check current list against saved list
     *
     * @param fetched items
     */
    private void applyList(List<ImageItem> fetched) {

        // Show loader
        if (null == fetched) {
            // A null list shows the loader and keeps the current items.
            setLoadingVisible(true);
            return;
        }

        // Compare hashes
        if (appliedHash != pendingHash) {
            if (null != adapter) {
                adapter.setItems(fetched);
            }
            // Recorded so a repeat load with the same hash leaves the adapter alone.
            appliedHash = pendingHash;
        }

        // Show loader if empty
        setLoadingVisible(fetched.isEmpty());
    }

    /**
     * Set ui configs
     */
    @Override
    protected void setupViews() {

        // Listen to remote config
        observeRemoteConfig();
    }

    /**
     * Destroy resources
     */
    @Override
    protected void releaseResources() {

        // Set hash default.
        appliedHash = -1;
        // Distinct defaults make the next load always apply.
        pendingHash = -2;

        // Destroy adapter.
        if (null != adapter) {
            // Release resources not used.
            adapter.release();
            // Set update view item default.
            adapter = null;
        }
    }

    /**
     * Return correct [ViewModel] subclass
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
        binding = PageBinding.inflate(inflater, container, false);

        // Set up recyclerview images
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
