/*
 * Shows a three-column grid of trend images. When the remote config fetch succeeds, the list is
 * loaded through TdIndexRepository and given to the adapter, unless its hash equals the one
 * already applied. Tapping an image opens the detail list screen and passes MainActivity every
 * item from the tapped one to the end. The binding exists only from onCreateView to onDestroyView,
 * while the adapter and version counters last until releaseResources. So every step that touches
 * views first checks the binding for null.
 */
package com.velvilor.scifi.wallpaper.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.navigation.fragment.NavHostFragment;

import adapter.NewAdapter;

import callback.DataCallback;

import com.velvilor.scifi.wallpaper.R;
import com.velvilor.scifi.wallpaper.activities.MainActivity;
import com.velvilor.scifi.wallpaper.data.TdIndexRepository;
import com.velvilor.scifi.wallpaper.utils.GridLayoutManagerWrapper;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import databinding.FragmentPageTrendBinding;

import model.ImageItem;

import helper.ImageItemMapper;
import helper.ListHashHelper;

import java.util.List;


import viewmodel.BaseViewModel;

public class PageTrendFragment extends BaseFragment<BaseViewModel> {

    FragmentPageTrendBinding binding;

    private NewAdapter adapter;

    /**
     * These two start at different values so the first list loaded always reaches the adapter.
     * releaseResources sets both back to these values.
     */
    private int appliedVersion = -1;
    private int pendingVersion = -2;

    // RecyclerView
    private void setupRecyclerView() {
        if(binding == null) {
            return;
        }
        // An adapter kept from an earlier view is reused, so its items show again as soon as the
        // view is recreated, without waiting for a reload.
        adapter = (adapter == null) ? new NewAdapter() : adapter;
        adapter.setFullUrl(getFullUrl());
        GridLayoutManagerWrapper gridLayoutManager = new GridLayoutManagerWrapper(binding.recyclerView.getContext(), 3);
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setLayoutManager(gridLayoutManager);
        setupItemClickListener();
    }

    // RemoteConfig
    private void onConfigFetched(Task<Boolean> task) {
        if (task.isSuccessful()) {
            loadTrendData();
        } else {
            handleBoolResult(task);
        }
    }

    // GOTO DetailListFragment
    private void openDetail(int position) {
        // Requires a non-empty list and a position inside it. With 10 items, positions 0 to 9 pass
        // and 10 is rejected.
        if(adapter!=null && adapter.getItems()!=null && !adapter.getItems().isEmpty() && position>=0 && adapter.getItems().size()>position ){
            if( getHostActivity() instanceof MainActivity){
                try{
                    // Navigation happens before the items are handed over. If navigate throws,
                    // openDetailList is skipped and a toast asks the user to reopen the app.
                    NavHostFragment.findNavController(this).navigate(R.id.action_homeFragment_to_detailListImageHeightFragment);
                    openDetailList(position);
                }catch (IllegalArgumentException | IllegalStateException  exp){
                    ((MainActivity) getHostActivity()).showToastAsync(getString(R.string.str_please_open_app_again));
                }
            }
        }
    }

    // Hand the items from position onward to MainActivity
    private void openDetailList(int position) {
        if (adapter != null && adapter.getItems() != null && !adapter.getItems().isEmpty() && position >= 0) {
            if(getHostActivity() == null){
                return;
            }
            // With 10 items and position 3, subList(3, 10) gives the 7 items from the tapped one
            // onward, which are mapped and then inserted into MainActivity.
            List<ImageItem> listNew = ImageItemMapper.getInstance().mapImages(adapter.getItems().subList(position, adapter.getItems().size()));
            ((MainActivity) getHostActivity()).insertItems(listNew);
        }
    }

    private void setLoadingVisible(boolean visible){
        if(binding == null) {
            return;
        }
        binding.loadingView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    // Trend Data
    private void loadTrendData() {
        if(getHostActivity() == null) {
            return;
        }

        // The spinner shows only when nothing is displayed yet, so reloading over existing items
        // does not hide them.
        setLoadingVisible(adapter== null || adapter.getItems()==null || adapter.getItems().isEmpty());

        TdIndexRepository.load(getHostActivity(),pickRandomServer(), getCacheKey(), new DataCallback<List<ImageItem>, Exception>() {
            @Override
            public  void onError(Exception ex) {
                handleThrowable(ex);
                setLoadingVisible(false);
                handleExceptionMessage(ex);
            }

            @Override
            public void onSuccess(List<ImageItem> listAll) {
                setLoadingVisible(false);
                if(listAll==null || listAll.isEmpty()){
                    showMessage(R.string.str_data_empty);
                }else {
                    // Stores the new list's hash before showTrendList compares it with
                    // appliedVersion.
                    pendingVersion = ListHashHelper.getInstance().hashImages(listAll);
                    showTrendList(listAll);
                }
            }
        });
    }

    // Function Remote Config
    private void fetchRemoteConfig() {
        FirebaseRemoteConfig.getInstance().fetchAndActivate().addOnCompleteListener(this::onConfigFetched).addOnFailureListener(this::handleException);
    }

    private void setupItemClickListener(){
        if(adapter!=null){
            adapter.setOnItemClickListener(new NewAdapter.ItemClickListener() {
                int lastIndex = -1;
                @Override
                public void onItemClick(ImageItem itemTrend) {
                    if( itemTrend == null || adapter.getItems() == null || adapter.getItems().isEmpty()){
                        return;
                    }

                    // The click reports an item, not a position, so indexOf finds its index. An
                    // item no longer in the list gives -1 and is ignored.
                    lastIndex = adapter.getItems().indexOf(itemTrend);
                    if(lastIndex<0){
                        return;
                    }

                    openDetail(lastIndex);
                }
            });
        }
    }

    // show Data
    private void showTrendList(List<ImageItem> listAll) {
        if (listAll == null) {
            setLoadingVisible(true);
            return;
        }

        // Push the list to the adapter only when its hash changed
        if (appliedVersion != pendingVersion) {
            if (adapter != null) adapter.setItems(listAll);
            appliedVersion = pendingVersion;
        }

        // The loading view stays visible for an empty list and is hidden otherwise.
        setLoadingVisible(listAll.isEmpty());
    }

    @Override
    protected void setupViews() {
        fetchRemoteConfig();
    }

    @Override
    protected void releaseResources() {
        // Resetting both versions along with dropping the adapter makes the next load push its
        // list into the new adapter, even if the data is unchanged.
        appliedVersion = -1;
        pendingVersion = -2;
        if(adapter!=null){
            adapter.release();
        }
        adapter = null;
    }

    @Override
    protected Class<BaseViewModel> getViewModelClass() {
        return BaseViewModel.class;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentPageTrendBinding.inflate(inflater,container, false);
        setupRecyclerView();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // With the binding cleared, a repository callback that arrives after the view is gone
        // changes nothing in setLoadingVisible.
        binding = null;
        super.onDestroyView();
    }

    @Override
    protected void observeData() {

    }

}
