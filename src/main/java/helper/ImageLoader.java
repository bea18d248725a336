package helper;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import callback.DataCallback;
import okhttp3.Request;
import okhttp3.Response;
import utils.ResourceManager;

/**
 * Downloads images into the app cache and copies them into the gallery. The work runs on one
 * background thread; every callback is delivered on the main thread.
 */
public class ImageLoader {

    private static ImageLoader instance;

    /**
     * The thread is named ImageLoader and marked daemon, so it does not keep the runtime alive by
     * itself.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "ImageLoader");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageLoader() {
    }

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Downloads the image into the cache directory; success carries its file:// Uri.
     */
    public void downloadToCache(String url, Context context, DataCallback<Uri, Exception> callback) {
        // The application context is taken so the queued job holds no reference to the caller's
        // activity.
        run(callback, () -> fetchToCache(context.getApplicationContext(), url));
    }

    /**
     * Downloads the image for saving; success carries the file:// Uri of the cached copy.
     */
    public void downloadImage(String url, Context context, DataCallback<Uri, Exception> callback) {
        run(callback, () -> fetchToCache(context.getApplicationContext(), url));
    }

    /**
     * Copies the image into the shared pictures collection, folder Pictures/&lt;app name&gt;;
     * success carries the new item's Uri. A SecurityException reaches onError unchanged.
     */
    public void saveToGallery(Context context, Uri source, DataCallback<Uri, Exception> callback) {
        run(callback, () -> copyToGallery(context.getApplicationContext(), source));
    }

    private interface Work {
        Uri call() throws Exception;
    }

    /**
     * Any exception from the work, checked or not, is caught on the worker and handed to onError
     * on the main thread; each job posts exactly one of onSuccess or onError.
     */
    private void run(DataCallback<Uri, Exception> callback, Work work) {
        executor.execute(() -> {
            try {
                Uri uri = work.call();
                mainHandler.post(() -> callback.onSuccess(uri));
            } catch (Exception e) {
                mainHandler.post(() -> callback.onError(e));
            }
        });
    }

    private Uri fetchToCache(Context context, String url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        // try-with-resources closes the Response, also when the IOException below is thrown.
        try (Response response = ResourceManager.getInstance().getHttpClient().newCall(request).execute()) {
            // A non-2xx status or a missing body ends the job, for example with the message "HTTP
            // 404 for" followed by the URL.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            // The URL's hash keeps two links with the same file name apart.
            File target = new File(context.getCacheDir(),
                    Integer.toHexString(url.hashCode()) + "_" + Uri.parse(url).getLastPathSegment());
            // For a link ending in /cat.jpg, the file is the hex of the URL's hashCode, then
            // "_cat.jpg"; FileOutputStream overwrites an earlier file of that name.
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                copy(in, out);
            }
            return Uri.fromFile(target);
        }
    }

    private Uri copyToGallery(Context context, Uri source) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        // The display name is the source's last path segment, so a cached download keeps its hash
        // prefix in the gallery.
        String name = source.getLastPathSegment();
        // Only a lower-case .png suffix selects image/png; anything else, including photo.PNG or a
        // null name, is stored as image/jpeg.
        String mimeType = name != null && name.endsWith(".png") ? "image/png" : "image/jpeg";
        String folder = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        OutputStream out;
        Uri item;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + folder);
            // IS_PENDING 1 keeps the new item hidden from other apps until the copy is done.
            values.put(MediaStore.Images.Media.IS_PENDING, 1);
            item = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (item == null) {
                throw new IOException("Cannot create a gallery item for " + name);
            }
            out = resolver.openOutputStream(item);
        } else {
            // Before Android 10, the file is written straight into the public Pictures folder and
            // its path is registered through DATA.
            File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
            directory.mkdirs();
            File target = new File(directory, name);
            values.put(MediaStore.Images.Media.DATA, target.getAbsolutePath());
            out = new FileOutputStream(target);
            item = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // Naming out as a resource here closes the stream from either branch once the copy
        // returns.
        try (InputStream in = resolver.openInputStream(source); OutputStream stream = out) {
            copy(in, stream);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues done = new ContentValues();
            done.put(MediaStore.Images.Media.IS_PENDING, 0);
            // Clearing IS_PENDING makes the finished image visible.
            resolver.update(item, done, null, null);
        }
        return item;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 8192-byte chunks until read returns -1; neither stream is closed here, because
        // the callers' try blocks close them.
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
