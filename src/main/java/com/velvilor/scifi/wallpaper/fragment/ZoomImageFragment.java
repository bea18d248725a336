/*
 * Shows a single image full screen. The link comes from the "linkImg" argument and is loaded with
 * Glide, below the status bar, and the close button returns through the host's back handling. The
 * screen loads no other data and has no resources to release, so setupViews and releaseResources
 * are empty.
 */
package com.velvilor.scifi.wallpaper.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velvilor.scifi.wallpaper.activities.MainActivity;

import databinding.FragmentZoomImageBinding;

import utils.AppUtils;
import tools.SafeClickListener;

import viewmodel.BaseViewModel;

public class ZoomImageFragment extends BaseFragment<BaseViewModel> {

    FragmentZoomImageBinding binding;

    private void setupCloseButton(){
        if (binding == null) {
            return;
        }
        binding.btnClose.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                if(getHostActivity() != null) {
                    getHostActivity().onBackPressed();
                }
            }
        });
    }

    private void initViews(){
        if (binding == null) {
            return;
        }
        applyStatusBarPadding();
        // The zoom container is made visible every time the view is created.
        binding.zoomLayout.setVisibility(View.VISIBLE);
        if(getArguments() != null) {
            // If there are no arguments, or the link is empty, the image view stays blank.
            loadImage(getArguments().getString("linkImg"));
        }
        setupCloseButton();
    }

    private void loadImage(String linkImg){
        if (binding == null) {
            return;
        }
        if(AppUtils.getInstance().isNotEmpty(linkImg)) {
            // Glide.with(this) ties the request to this fragment's lifecycle.
            // DiskCacheStrategy.ALL caches both the original and the decoded image, so reopening
            // the same link can skip the network.
            Glide.with(this).load(linkImg).diskCacheStrategy(DiskCacheStrategy.ALL).into(binding.imageView);
        }
    }

    private void applyStatusBarPadding(){
        if(getHostActivity() == null) {
            return;
        }
        if (binding == null) {
            return;
        }
        // Assumes the host is MainActivity and pushes the content below the status bar.
        int statusBarHeight = ((MainActivity)getHostActivity()).getStatusBarHeight();
        binding.layoutContainer.setPadding(0, statusBarHeight, 0, 0);
    }


    @Override
    protected void setupViews() {
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected Class<BaseViewModel> getViewModelClass() {
        return BaseViewModel.class;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentZoomImageBinding.inflate(inflater,container, false);
        initViews();
        return binding.getRoot();
    }

    @Override
    protected void observeData() {

    }

    @Override
    public void onDestroyView() {
        // Clearing the binding makes the null checks in the setup methods return early if they run
        // after the view is destroyed.
        binding = null;
        super.onDestroyView();
    }

}
