// Stand-in for uCrop's crop screen (not served here): no UI. It decodes the source image, crops it
// centred to the selected aspect ratio, scales it down to fit the maximum result size when one is
// set, writes it to the destination Uri and returns RESULT_OK with the output Uri, width and
// height. On any failure it returns RESULT_CANCELED with an error message extra.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.yalantis.ucrop.model.AspectRatio;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Uri source = request.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri destination = request.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            if (source == null || destination == null) {
                throw new IOException("Source or destination Uri missing");
            }
            Bitmap cropped = crop(decode(source), request);
            write(cropped, destination);
            Intent result = new Intent();
            result.putExtra(UCrop.EXTRA_OUTPUT_URI, destination);
            result.putExtra(UCrop.EXTRA_OUTPUT_WIDTH, cropped.getWidth());
            result.putExtra(UCrop.EXTRA_OUTPUT_HEIGHT, cropped.getHeight());
            setResult(RESULT_OK, result);
        } catch (IOException | RuntimeException e) {
            Intent result = new Intent();
            result.putExtra(UCrop.EXTRA_ERROR, String.valueOf(e.getMessage()));
            setResult(RESULT_CANCELED, result);
        }
        finish();
    }

    private Bitmap decode(Uri source) throws IOException {
        try (InputStream in = getContentResolver().openInputStream(source)) {
            Bitmap bitmap = in == null ? null : BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Cannot decode " + source);
            }
            return bitmap;
        }
    }

    private static Bitmap crop(Bitmap bitmap, Intent request) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Centred crop to the selected ratio; a missing or non-positive ratio keeps the whole image.
        ArrayList<AspectRatio> ratios = request.getParcelableArrayListExtra(UCrop.EXTRA_RATIO_OPTIONS);
        int selected = request.getIntExtra(UCrop.EXTRA_RATIO_SELECTED, 0);
        if (ratios != null && selected >= 0 && selected < ratios.size()) {
            AspectRatio ratio = ratios.get(selected);
            if (ratio != null && ratio.getX() > 0 && ratio.getY() > 0) {
                float target = ratio.getX() / ratio.getY();
                if ((float) width / height > target) {
                    width = Math.max(1, Math.min(width, Math.round(height * target)));
                } else {
                    height = Math.max(1, Math.min(height, Math.round(width / target)));
                }
            }
        }
        Bitmap result = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                (bitmap.getHeight() - height) / 2, width, height);

        // Scaled down (never up) to fit inside the maximum result size when one is set.
        int maxWidth = request.getIntExtra(UCrop.EXTRA_MAX_WIDTH, 0);
        int maxHeight = request.getIntExtra(UCrop.EXTRA_MAX_HEIGHT, 0);
        if (maxWidth > 0 && maxHeight > 0 && (width > maxWidth || height > maxHeight)) {
            float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
            result = Bitmap.createScaledBitmap(result, Math.max(1, Math.round(width * scale)),
                    Math.max(1, Math.round(height * scale)), true);
        }
        return result;
    }

    private void write(Bitmap bitmap, Uri destination) throws IOException {
        String path = destination.getPath() == null ? "" : destination.getPath().toLowerCase(Locale.ROOT);
        Bitmap.CompressFormat format = path.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        String scheme = destination.getScheme();
        try (OutputStream out = scheme == null || "file".equals(scheme)
                ? new FileOutputStream(destination.getPath())
                : getContentResolver().openOutputStream(destination)) {
            if (out == null || !bitmap.compress(format, 90, out)) {
                throw new IOException("Cannot write " + destination);
            }
        }
    }
}
