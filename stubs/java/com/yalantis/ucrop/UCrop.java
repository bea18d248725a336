// Stand-in for uCrop (not served here): builds the Intent for the stand-in crop screen
// (UCropActivity) with the source, destination and options as extras, and reads the output Uri
// and size from the result Intent.
package com.yalantis.ucrop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.yalantis.ucrop.model.AspectRatio;

import java.util.ArrayList;
import java.util.Arrays;

public class UCrop {

    static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.stub.SourceUri";
    static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.stub.DestinationUri";
    static final String EXTRA_OUTPUT_WIDTH = "com.yalantis.ucrop.stub.OutputWidth";
    static final String EXTRA_OUTPUT_HEIGHT = "com.yalantis.ucrop.stub.OutputHeight";
    static final String EXTRA_ERROR = "com.yalantis.ucrop.stub.Error";
    static final String EXTRA_MAX_WIDTH = "com.yalantis.ucrop.stub.MaxWidth";
    static final String EXTRA_MAX_HEIGHT = "com.yalantis.ucrop.stub.MaxHeight";
    static final String EXTRA_RATIO_SELECTED = "com.yalantis.ucrop.stub.RatioSelected";
    static final String EXTRA_RATIO_OPTIONS = "com.yalantis.ucrop.stub.RatioOptions";

    private final Bundle extras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_INPUT_URI, source);
        extras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        if (options != null) {
            extras.putAll(options.bundle);
        }
        return this;
    }

    public Intent getIntent(Context context) {
        Intent intent = new Intent(context, UCropActivity.class);
        intent.putExtras(extras);
        return intent;
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static int getOutputImageWidth(Intent result) {
        return result.getIntExtra(EXTRA_OUTPUT_WIDTH, -1);
    }

    public static int getOutputImageHeight(Intent result) {
        return result.getIntExtra(EXTRA_OUTPUT_HEIGHT, -1);
    }

    public static class Options {

        private final Bundle bundle = new Bundle();

        public Options() {
        }

        public void withMaxResultSize(int width, int height) {
            bundle.putInt(EXTRA_MAX_WIDTH, width);
            bundle.putInt(EXTRA_MAX_HEIGHT, height);
        }

        public void setAspectRatioOptions(int selectedByDefault, AspectRatio... aspectRatios) {
            bundle.putInt(EXTRA_RATIO_SELECTED, selectedByDefault);
            bundle.putParcelableArrayList(EXTRA_RATIO_OPTIONS, new ArrayList<>(Arrays.asList(aspectRatios)));
        }
    }
}
