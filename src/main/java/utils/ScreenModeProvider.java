/*
 * Builds the image-size choices by reading one remote config string per size. Every call reads the
 * config again, so values activated later show up in the next list.
 */
package utils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.List;

import model.ScreenMode;
import models.ScreenModeItem;

/**
 * The selectable image sizes, with the link suffixes published in remote config.
 */
public class ScreenModeProvider {

    private static ScreenModeProvider instance;

    private ScreenModeProvider() {
    }

    public static synchronized ScreenModeProvider getInstance() {
        if (instance == null) {
            instance = new ScreenModeProvider();
        }
        return instance;
    }

    /**
     * The four modes in order 320, 500, 640, 800. Never null.
     */
    public List<ScreenModeItem> getScreenModeItems() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        List<ScreenModeItem> items = new ArrayList<>();
        // The order here is the order callers get: smallest size first.
        items.add(item(config, ScreenMode.KEY_MODE_320, "image_small_320"));
        items.add(item(config, ScreenMode.KEY_MODE_500, "image_medium_500"));
        items.add(item(config, ScreenMode.KEY_MODE_640, "image_medium_640"));
        items.add(item(config, ScreenMode.KEY_MODE_800, "image_medium_800"));
        return items;
    }

    private ScreenModeItem item(FirebaseRemoteConfig config, ScreenMode mode, String key) {
        String suffix = config.getString(key);
        // The same suffix serves as both the thumbnail and the full-image suffix, so the two never
        // differ for a mode.
        return new ScreenModeItem(mode, suffix, suffix);
    }
}
