package com.velvilor.scifi.wallpaper.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.navigation.fragment.NavHostFragment;

import adapter.BookmarkAdapter;

import com.velvilor.scifi.wallpaper.R;
import com.velvilor.scifi.wallpaper.activities.MainActivity;
import com.velvilor.scifi.wallpaper.utils.GridLayoutManagerWrapper;

import databinding.PageBinding;

import model.ImageItem;

import favorite.FavoriteItem;

import java.util.ArrayList;
import java.util.List;

import helper.ImageItemMapper;
import helper.ListHashHelper;

import viewmodel.BookmarkViewModel;

/**
 * Load bookmark images
 */
public class PageBookmarkFragment extends BaseFragment<BookmarkViewModel> {

    /** Adapter bind data list thumb*/
    private BookmarkAdapter adapter;

    /** Binding */
    PageBinding binding;

    /** Last applied hash */
    private int appliedHash = -1;
    /** Hash to apply */
    private int pendingHash = -2;

    /**
     * Show the empty text unless the flag is set
     */
    private void setPlaceholderVisible(boolean isVisible) {

        // Status layout
        if (null == binding) {
            // No view before onCreateView or after onDestroyView.
            return;
        }

        // Set state phs.
        binding.tvEmpty.setVisibility(!isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Open the detail screen when the user clicks a wallpaper thumb
     */
    private void setupItemClick() {

        // Check adapter
        if (null == adapter) {
            // The adapter is created in setupRecyclerView, so the click listener is set only after
            // it exists.
            return;
        }

        // Item click
        adapter.setOnItemClickListener(item -> onItemClicked(item));
    }

    /**
     * Check before set items to avoid glitch
     *
     * @param items are checked for being same
     */
    private void applyList(List<FavoriteItem> items) {

        // Show placeholder
        if (null == items) {
            // A null list shows the loader and keeps the current items.
            setLoadingVisible(true);
            return;
        }
        // A list has arrived, so the loader goes.
        setLoadingVisible(false);

        // Check for same list
        if (appliedHash == pendingHash) {
            // pendingHash must be set before this call. Equal hashes mean the same list, so the
            // adapter is not reset and no flicker occurs.
            return;
        }

        // Update adapter
        if (null != adapter) {
            // The hash below is recorded even without an adapter.
            adapter.setItems(items);
        }

        // Hash result applied
        appliedHash = pendingHash;
    }

    /**
     * Show list view images
     */
    private void setupRecyclerView() {

        // Check this layout
        if (null == binding) {
            // The empty text is set even before any data arrives.
            return;
        }

        // Binding empty text
        binding.tvEmpty.setText(getString(R.string.str_bookmark_the_images_vvv));

        // Init adapter
        if (null == adapter) {
            // Recreate adapter
            adapter = new BookmarkAdapter();
        }

        // Set url address
        adapter.setFullUrl(getFullUrl());

        // Creating the grid linearLayout
        GridLayoutManagerWrapper gridLayoutManager = new GridLayoutManagerWrapper(binding.recyclerView.getContext(), 3);

        // Set grid linearLayout
        binding.recyclerView.setLayoutManager(gridLayoutManager);
        // Three columns of thumbnails.
        binding.recyclerView.setAdapter(adapter);

        // Set event item binding holder grid view.
        setupItemClick();
    }

    /**
     * Handle a bookmark click.
     *
     * @param item is the info data bind holder view.
     */
    private void onItemClicked(FavoriteItem item) {

        // Status item.
        if (item == null) {
            // A null item opens nothing.
            return;
        }

        // Open the detail screen.
        openDetail(item);
    }

    /**
     * Check local vs new list to decide applying or not
     *
     * @param all items found
     */
    private void onBookmarksLoaded(List<FavoriteItem> all) {

        //  Choose hash to be saved
        pendingHash = ListHashHelper.getInstance().hashBookmarks(all);

        // Check to apply or not
        applyList(all);

        // Show placeholder
        setPlaceholderVisible(all != null && !all.isEmpty());
    }

    /**
     * Open up the image details screen
     *
     * @param item clicked
     */
    private void openDetail(FavoriteItem item) {

        // Check items
        if (item == null || adapter.getItems() == null || adapter.getItems().isEmpty()) {
            // Nothing to show when the adapter holds no items.
            return;
        }

        // Status fragment
        if (null == getHostActivity()) {
            return;
        }

        // NavController throws IllegalStateException without a nav host and
        // IllegalArgumentException for an action unknown from the current destination. Both end in
        // a toast.
        try {

            // Determine position of clicked item
            int pos = adapter.getItems().indexOf(item);

            // Determine adapter
            int amount = adapter.getItems().size();

            // Update position
            if (pos < 0) {
                // indexOf relies on equals and gives -1 for an item no longer in the list.
                return;
            }

            // Update behavior hosting activity and fragment have same instance.
            if (amount > pos && getHostActivity() instanceof MainActivity) {

                // Go to the details screen
                NavHostFragment.findNavController(this).navigate(R.id.action_homeFragment_to_detailListImageHeightFragment);

                // Show detail screen
                openImageViewer(pos, amount);
            }
        } catch (IllegalArgumentException | IllegalStateException e) {

            // Display error pick image
            ((MainActivity) getHostActivity()).showToastAsync(getString(R.string.str_please_open_app_again));
        }
    }

    /**
     * Show details dialog
     * @param pos is the current position
     * @param amount is the list size
     */
    private void openImageViewer(int pos, int amount) {

        // Validate
        if (null == adapter || adapter.getItems() == null || adapter.getItems().isEmpty()) {
            return;
        }

        // Empty data
        if (pos < 0 || amount <= 0) {
            // The viewer gets items from pos to the end, e.g. pos 2 of 5 gives the last 3. The
            // list is copied first, so later adapter updates do not affect it.
            return;
        }

        // Status fragment
        if (null == getHostActivity()) {
            return;
        }

        // Create a simple list
        List<FavoriteItem> lists = new ArrayList<>(adapter.getItems());

        // Create clean list
        List<ImageItem> items = ImageItemMapper.getInstance().mapBookmarks(lists.subList(pos, lists.size()));

        // Enable the details list
        ((MainActivity) getHostActivity()).insertItems(items);
    }

    /**
     * Show or hide the loader
     * @param isVisible flag
     */
    private void setLoadingVisible(boolean isVisible) {

        // Status fragment
        if (null == binding) {
            // The loader sits in binding.loadingView; the empty text sits in binding.tvEmpty.
            return;
        }

        // Set progress visible
        binding.loadingView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Destroy resources
     */
    @Override
    protected void releaseResources() {

        // Default hashes
        pendingHash = -2;
        // Distinct defaults make the next emission always apply.
        appliedHash = -1;

        // Destroy adapter.
        if (null != adapter) {

            // Release resources not used.
            adapter.release();

            // Set update view item default.
            adapter = null;
        }
    }

    /**
     * Set ui configs
     */
    @Override
    protected void setupViews() {
    }

    /**
     * View model type: the single source of presenter data
     *
     * @return an instance of BaseViewModel subclass
     */
    @Override
    protected Class<BookmarkViewModel> getViewModelClass() {
        // The bookmarks come from this view model type.
        return BookmarkViewModel.class;
    }

    /**
     * Observe [ViewModel] and assign resources here
     * Use the given [viewModel] instance.
     */
    @Override
    protected void observeData() {

        // Context activity
        if (null == getHostActivity()) {
            // The key comes from MainActivity, so nothing is observed without a host.
            return;
        }

        String key =  ((MainActivity) getHostActivity()).getScifiDcr();

        // Observe bookmarks.
        if (viewModel != null) {
            // Each emission recomputes pendingHash before applyList compares it.
            viewModel.getBookmarks(key).observe(PageBookmarkFragment.this,
                    items -> onBookmarksLoaded(items));
        }

        // Loader hidden by default
        setLoadingVisible(false);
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

        // Show view image.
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
