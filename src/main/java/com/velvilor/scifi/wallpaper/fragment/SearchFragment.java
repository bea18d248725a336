/*
 * Shows albums in a two-column grid that the user can filter by typing. When the remote config
 * fetch succeeds, the full album list is loaded through StoreIndexRepository into allAlbums. Each
 * text change runs filterAlbums, which matches the query against every album's keyword, tag and
 * title and pushes the matches to the adapter. Like the initial load, filtering is skipped when
 * the hash of the list equals the applied version. Keyboard visibility is tracked so the keyboard
 * can be hidden on search, on opening an album and on release. Tapping an album navigates to its
 * detail screen with its id, title and page count.
 */
package com.velvilor.scifi.wallpaper.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.navigation.fragment.NavHostFragment;

import adapter.AlbumAdapter;

import callback.DataCallback;

import com.velvilor.scifi.wallpaper.R;
import com.velvilor.scifi.wallpaper.activities.MainActivity;
import com.velvilor.scifi.wallpaper.data.StoreIndexRepository;
import com.velvilor.scifi.wallpaper.utils.GridLayoutManagerWrapper;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import databinding.FragmentSearchBinding;

import helper.AppLogger;
import utils.AppUtils;
import helpers.KeyboardUtils;
import helper.ListHashHelper;
import tools.SafeClickListener;

import java.util.ArrayList;
import java.util.List;

import keyboard.KeyboardVisibility;

import model.AlbumItem;

import viewmodel.BaseViewModel;

public class SearchFragment extends BaseFragment<BaseViewModel> {

    FragmentSearchBinding binding;

    private AlbumAdapter adapter;
    /**
     * Holds the current search text. The text watcher sets it, setupViews and releaseResources
     * reset it, and loadAlbums checks it to decide whether new data must be filtered.
     */
    private String query = "";
    private boolean keyboardVisible;
    private int appliedVersion = -1;
    /**
     * The full, unfiltered list that filterAlbums searches. filteredAlbums is a reused buffer for
     * the matches. releaseResources sets both to null.
     */
    private List<AlbumItem> allAlbums = new ArrayList<>();
    private List<AlbumItem> filteredAlbums = new ArrayList<>();
    private int pendingVersion = -2;

    // Album Data
    private void loadAlbums() {
        if(getHostActivity() == null) {
            return;
        }

        // The spinner shows only when the grid is empty, so a reload does not hide albums already
        // shown.
        setLoadingVisible(adapter== null || adapter.getItems()==null || adapter.getItems().isEmpty());
        StoreIndexRepository.load(getHostActivity(),pickRandomServer(), getCacheKey(), new DataCallback<List<AlbumItem>, Exception>() {
            @Override
            public void onError(Exception ex) {
                handleThrowable(ex);
                setLoadingVisible(false);
                handleExceptionMessage(ex);
            }

            @Override
            public void onSuccess(List<AlbumItem> listAll) {
                setLoadingVisible(false);
                AppLogger.getInstance().debug("query:" + query);
                // If the user typed a query before the data arrived, the new list replaces
                // allAlbums and is filtered at once, so the grid shows matches rather than the
                // full list. A null list keeps the previous allAlbums.
                if(AppUtils.getInstance().isNotEmpty(query)) {
                    if (listAll != null) {
                        allAlbums = new ArrayList<>(listAll);
                    }
                    filterAlbums(query);
                }else if(listAll==null || listAll.isEmpty()){
                    showMessage(R.string.str_data_empty);
                } else {
                    // Without a query, the hash of the full list becomes the pending version, and
                    // showAlbumList applies it only if it differs from the last one applied.
                    pendingVersion = ListHashHelper.getInstance().hashAlbums(listAll);
                    allAlbums = new ArrayList<>(listAll);
                    showAlbumList(listAll);
                }
            }
        });
    }

    // Remote Config
    private void fetchRemoteConfig() {
        FirebaseRemoteConfig.getInstance().fetchAndActivate().addOnCompleteListener(this::onConfigFetched).addOnFailureListener(this::handleException);
    }

    // Listeners
    private void setupListeners() {
        if (adapter != null) {
            // Album taps go to openAlbum. The adapter is set before the binding check, so this
            // runs even without a view.
            adapter.setOnItemClickListener(model -> openAlbum(model));
        }
        if (binding == null) {
            return;
        }

        binding.btnBack.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                if(getHostActivity() != null) {
                    // The back button uses the host activity's back handling, so it behaves like
                    // the system back key.
                    getHostActivity().onBackPressed();
                }
            }
        });
    }

    private void setupEditorActionListener() {
        if (binding == null) {
            return;
        }
        if (getHostActivity() != null) {
            binding.editSearch.setOnEditorActionListener((v, actionId, event) ->
                    onEditorAction(v, actionId, event)
            );
        }
    }

    private void setupFocusListener() {
        if (binding == null) {
            return;
        }
        binding.editSearch.setOnFocusChangeListener((v, hasFocus) -> onFocusChanged(v, hasFocus));
    }

    private void setupTextWatcher() {
        if (binding == null) {
            return;
        }
        binding.editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit refilters. Deleting the text back to empty restores the full list.
                query = editable.toString();
                filterAlbums(query);
            }
        });
    }

    private void showAlbumList(List<AlbumItem> listAll) {
        if (listAll == null) {
            setLoadingVisible(true);
            return;
        }

        // Push the list to the adapter only when its hash changed
        if (appliedVersion != pendingVersion) {
            if (adapter != null) adapter.setItems(listAll);
            appliedVersion = pendingVersion;
        }

        setLoadingVisible(listAll.isEmpty());
    }

    // RecyclerView
    private void initViews() {
        if(getHostActivity() == null) {
            return;
        }

        if (binding == null) {
            return;
        }
        applyStatusBarPadding();

        // Keeps keyboardVisible up to date. onEditorAction, openAlbum and releaseResources read it
        // to decide whether to hide the keyboard.
        KeyboardVisibility.setEventListener(getHostActivity(), isVisible -> setKeyboardVisible(isVisible));

        adapter = (adapter == null) ? new AlbumAdapter() : adapter;
        adapter.setFullUrl(getFullUrl());
        GridLayoutManagerWrapper gridLayoutManager = new GridLayoutManagerWrapper(binding.recyclerView.getContext(), 2);
        binding.recyclerView.setLayoutManager(gridLayoutManager);
        binding.recyclerView.setAdapter(adapter);

        setupListeners();
        setupEditorActionListener();
        setupFocusListener();
        setupTextWatcher();
    }

    // RemoteConfig
    private void onConfigFetched(Task<Boolean> task) {
        if (task.isSuccessful()) {
            loadAlbums();
        } else {
            handleBoolResult(task);
        }
    }

    /**
     * Hides the keyboard on any editor action if it is visible. On the search action with a
     * non-empty query, it clears focus and refilters. Both branches return false, so the action is
     * not marked as handled.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        if (keyboardVisible && getHostActivity() != null) {
            KeyboardUtils.getInstance().hideKeyboard(getHostActivity());
        }
        if (actionId == EditorInfo.IME_ACTION_SEARCH && AppUtils.getInstance().isNotEmpty(query)) {
            binding.editSearch.setText(query);
            binding.editSearch.clearFocus();
            filterAlbums(query);
            return false;
        }

        return false;
    }

    private void onFocusChanged(View v, boolean hasFocus) {
        // Gaining focus refilters with the current query, but only once viewModel is set.
        if (hasFocus && viewModel != null) {
            filterAlbums(query);
        }
        if (getHostActivity() != null) {
            // Runs on both gaining and losing focus, so the keyboard state follows the field's
            // focus.
            KeyboardUtils.getInstance().updateKeyboardState(getHostActivity());
        }
    }

    private void setKeyboardVisible(boolean visible) {
        keyboardVisible = visible;
    }

    // GOTO DetailAlbumFragment
    private void openAlbum(AlbumItem model) {
        if (getHostActivity() instanceof MainActivity) {

            if (keyboardVisible) {
                KeyboardUtils.getInstance().hideKeyboard(getHostActivity());
            }

            if (model != null) {
                try {
                    Bundle bundleSend = new Bundle();
                    // The bundle carries the album id, title and page count under these keys to
                    // the detail album screen.
                    bundleSend.putString("idAlbum", model.getId());
                    bundleSend.putString("titleAlbum", model.getTitle());
                    bundleSend.putInt("numberPage", model.getNumberPage());
                    NavHostFragment.findNavController(this).navigate(R.id.action_searchFragment_to_detailAlbumFragment, bundleSend);
                }catch (IllegalArgumentException | IllegalStateException exp){
                    ((MainActivity) getHostActivity()).showToastAsync(getString(R.string.str_please_open_app_again));
                }
            }
        }
    }

    private void applyStatusBarPadding() {
        if(getHostActivity() == null) {
            return;
        }
        if (binding == null) {
            return;
        }
        // Casts the host to MainActivity and pads the top by the status bar height, so the content
        // starts below the status bar.
        int statusBarHeight = ((MainActivity) getHostActivity()).getStatusBarHeight();
        binding.layoutContainer.setPadding(0, statusBarHeight, 0, 0);
    }

    private void setLoadingVisible(boolean visible){
        if(binding == null) {
            return;
        }
        binding.loadingView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    // Search Data
    public void filterAlbums(String query) {
        // Without an adapter there is nowhere to show results, so filtering is skipped and
        // allAlbums stays unchanged.
        if (adapter == null) {
            return;
        }

        if (filteredAlbums == null) {
            filteredAlbums = new ArrayList<>();
        }
        // After release sets allAlbums to null, the adapter's current items become the source to
        // search.
        if (allAlbums == null) {
            allAlbums = adapter.getItems();
        }

        filteredAlbums.clear();
        if (!AppUtils.getInstance().isNotEmpty(query)) {
            filteredAlbums.addAll(allAlbums);
        } else {
            // Only this parameter is lowercased; the query field keeps the typed casing. For
            // "Mars", an album is kept if its normalized keyword, tag or title contains "mars".
            // The tag and title are lowercased before normalize; the keyword is passed as it is.
            query = query.toLowerCase();
            for (AlbumItem model : allAlbums) {
                String keyword = AppUtils.getInstance().normalize(model.getKeyword());
                String tag = AppUtils.getInstance().normalize(model.getTag().toLowerCase());
                String title = AppUtils.getInstance().normalize(model.getTitle().toLowerCase());
                if (keyword.contains(query)
                        || tag.contains(query)
                        || title.contains(query)) {
                    filteredAlbums.add(model);
                }
            }
        }

        // Copies the matches so the list given to the adapter is not the buffer cleared on the
        // next call. The copy's hash decides whether the adapter is updated.
        List<AlbumItem> listNew = new ArrayList<AlbumItem>(filteredAlbums);
        pendingVersion = ListHashHelper.getInstance().hashAlbums(listNew);
        showAlbumList(listNew);

        // No match leaves the loading view visible, because showAlbumList shows it for an empty
        // list, and adds a "Not found!" message.
        if (filteredAlbums.isEmpty()) {
            showMessage("Not found!");
        }
    }

    @Override
    protected void setupViews() {
        // Clears any previous query so that the first load shows the full list.
        query="";
        fetchRemoteConfig();
    }

    @Override
    protected void releaseResources() {
        query="";
        // Hides the keyboard if it is open before the fields are cleared. Both lists are cleared
        // before being set to null.
        if(keyboardVisible && getHostActivity()!=null) {
            KeyboardUtils.getInstance().hideKeyboard(getHostActivity());
        }

        if (filteredAlbums != null) {
            filteredAlbums.clear();
            filteredAlbums = null;
        }

        if (allAlbums != null) {
            allAlbums.clear();
            allAlbums = null;
        }

        if (adapter != null) {
            adapter.release();
            adapter = null;
        }

        // Resets the versions to unequal values so the first list after the next load reaches the
        // new adapter.
        appliedVersion = -1;
        pendingVersion = -2;
    }

    @Override
    protected void observeData() {
    }

    @Override
    protected Class<BaseViewModel> getViewModelClass() {
        return BaseViewModel.class;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentSearchBinding.inflate(inflater,container, false);
        initViews();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        binding = null;
        super.onDestroyView();
    }
}
