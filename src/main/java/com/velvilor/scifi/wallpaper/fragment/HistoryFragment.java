/*
 * Lists the images the user has viewed, taken from HistoryViewModel under a key supplied by
 * MainActivity, as a three-column grid with an empty-state text and a delete-all button. Each
 * emission is hashed and reaches the adapter only when its hash differs from the list already
 * shown, and the empty state and delete button are toggled to match. Tapping an image hands it and
 * all later entries to MainActivity as ImageItems, then either goes back or navigates to the
 * detail screen according to a NavState flag. Views are built in onCreateView, and BaseFragment
 * then calls observeData to start receiving history.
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

import adapter.HistoryAdapter;

import com.velvilor.scifi.wallpaper.R;
import com.velvilor.scifi.wallpaper.activities.MainActivity;
import com.velvilor.scifi.wallpaper.utils.GridLayoutManagerWrapper;

import databinding.HistoryBinding;
import history.HistoryImage;
import model.ImageItem;

import java.util.ArrayList;
import java.util.List;

import helper.ImageItemMapper;
import helper.ListHashHelper;
import tools.NavState;
import tools.SafeClickListener;

import viewmodel.HistoryViewModel;

public class HistoryFragment extends BaseFragment<HistoryViewModel> {

    HistoryBinding binding;
    private HistoryAdapter adapter;

    /**
     * The signatures start unequal so the first emission always reaches the adapter;
     * releaseResources resets them for the same reason.
     */
    private int shownSignature = -1;
    private int dataSignature = -2;

    /**
     * All view work is done in initViews from onCreateView, so nothing remains for this step.
     */
    @Override
    protected void setupViews() {
    }

    private void applyTopInset() {
        if (getActivity() == null) return;
        if (binding == null) return;
        int statusBarHeight = ((MainActivity) getActivity()).getStatusBarHeight();
        binding.container.setPadding(0, statusBarHeight, 0, 0);
    }

    /**
     * For an empty list, the delete button is hidden and the empty text shown; otherwise the
     * reverse.
     */
    private void setEmptyVisibility(boolean shouldShow) {
        if (binding == null) return;
        binding.btnDelete.setVisibility(!shouldShow ? View.VISIBLE : View.INVISIBLE);
        binding.tvEmpty.setVisibility(!shouldShow ? View.INVISIBLE : View.VISIBLE);
    }

    private void setupDeleteButton() {
        if (binding == null) return;
        // click
        binding.btnDelete.setOnClickListener(new SafeClickListener() {
            private void dismissDialog(DialogInterface dialog, int which) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                dialog.dismiss();
            }

            private void deleteAllHistory(DialogInterface dialog, int which) {
                if (viewModel != null)
                    viewModel.clearHistory();
            }

            @Override
            public void onSafeClick(View view) {
                if (getActivity() != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    // Yes is placed on the negative button and clears the history through the
                    // ViewModel. No is the positive button and only dismisses the dialog, and only
                    // while the activity is not finishing.
                    builder.setTitle(getString(R.string.str_do_you_want_delete_all_history))
                            .setPositiveButton(getString(R.string.str_no), (dialog, which) -> dismissDialog(dialog, which))
                            .setNegativeButton(getString(R.string.str_yes), (dialog, which) -> deleteAllHistory(dialog, which));
                    builder.show();
                }
            }
        });
    }

    private void setupAdapterListeners() {
        if (adapter != null)
            adapter.setOnItemClickListener(new HistoryAdapter.OnItemClickListener() {
                int lastIndex = -1;

                @Override
                public void onItemClick(HistoryImage item) {
                    if (adapter == null) return;
                    if (adapter.getItems() == null) return;
                    if (adapter.getItems().isEmpty()) return;
                    // indexOf picks the first equal entry, so an image listed twice opens at its
                    // first position.
                    this.lastIndex = adapter.getItems().indexOf(item);
                    if (lastIndex < 0) return;
                    openImage(lastIndex);
                }
            });
        if (binding == null) return;
        // back
        binding.btnBack.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (getActivity() != null)
                    getActivity().onBackPressed();
            }
        });
    }

    private void updateAdapter(List<HistoryImage> items) {
        // A null list leaves the adapter as it is, and equal signatures skip setItems, so an
        // unchanged emission does not reset the grid.
        if (items == null) return;
        if (shownSignature != dataSignature) {
            if (adapter != null)
                adapter.setItems(items);
            shownSignature = dataSignature;
        }
    }

    private void initViews() {
        if (binding == null) return;
        // apply inset
        applyTopInset();
        // title
        binding.tvTitle.setText(getString(R.string.str_history));
        // no item yet
        binding.tvEmpty.setText(getString(R.string.str_seen_the_images_vvv));
        // show delete button
        binding.btnDelete.setVisibility(View.VISIBLE);
        // The adapter outlives onDestroyView and is reused by a new view; it is released only
        // through releaseResources in onDestroy.
        if (adapter == null)
            adapter = new HistoryAdapter();
        adapter.setImageUrl(getFullUrl());

        GridLayoutManager layoutManager = new GridLayoutManagerWrapper(binding.recyclerView.getContext(), 3);
        // Every position takes one span, so each entry fills exactly one cell of the three-column
        // grid.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);
        // attach listeners
        setupAdapterListeners();
        // delete button
        setupDeleteButton();
    }

    /**
     * Called for each history emission. The hash is stored first because updateAdapter compares it
     * with shownSignature, and a null list counts as empty for the empty state.
     */
    private void onHistoryLoaded(List<HistoryImage> items) {
        dataSignature = ListHashHelper.getInstance().ofHistoryImages(items);
        updateAdapter(items);
        // toggle empty state
        setEmptyVisibility(items == null || items.isEmpty());
    }

    @Override
    protected void releaseResources() {
        // Clears the NavState flag and resets the signatures so that a recreated view repopulates
        // its new adapter.
        NavState.getInstance().setHistoryFromDetail(false);
        shownSignature = -1;
        dataSignature = -2;
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
    }

    @Override
    protected Class<HistoryViewModel> getViewModelClass() {
        return HistoryViewModel.class;
    }

    @Override
    protected void observeData() {
        // The history is looked up under a key from MainActivity. The observer is bound to the
        // fragment's lifecycle, so emissions stop once the fragment is destroyed.
        if (getActivity() == null) return;
        // get data
        String key = ((MainActivity) getActivity()).getScifiDcr();
        if (viewModel != null) {
            viewModel.getHistory(key)
                    .observe(this, list -> onHistoryLoaded(list));
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = HistoryBinding.inflate(inflater, container, false);
        initViews();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        binding = null;
        super.onDestroyView();
    }


    private void openImage(int index) {
        if (adapter == null) return;
        if (adapter.getItems() == null) return;
        if (adapter.getItems().isEmpty()) return;
        if (index < 0 || adapter.getItems().size() <= index) return;
        if (getActivity() instanceof MainActivity) {
            try {
                // When NavState marks the history as opened from the detail screen, the images are
                // handed over and the fragment goes back instead of pushing another detail screen.
                // Navigation errors become a generic toast.
                boolean removeSelf = NavState.getInstance().isHistoryFromDetail();
                passImages(index);
                if (removeSelf) {
                    if (getActivity() != null)
                        getActivity().onBackPressed();
                    return;
                }
                NavHostFragment.findNavController(this).navigate(R.id.action_historyFragment_to_detailListImageHeightFragment);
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
        // The adapter's items are copied before subList, so the mapper reads a view of this copy.
        // Example: with 8 entries and index 5, entries 5 to 7 are mapped.
        List<HistoryImage> list = new ArrayList<>(adapter.getItems());
        List<ImageItem> items = ImageItemMapper.getInstance().fromHistoryImages(list.subList(index, list.size()));
        ((MainActivity) getActivity()).insertItems(items);
    }
}
