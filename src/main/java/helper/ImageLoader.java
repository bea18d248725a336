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
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import callback.DataCallback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import utils.ResourceManager;

/**
 * Downloads images into the app cache and copies them into the gallery. The work runs on one
 * background thread; every callback is delivered on the main thread.
 */
public class ImageLoader {

    private static final int BUFFER_SIZE = 8192;
    private static ImageLoader instance;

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
        download(url, context, callback);
    }

    /**
     * Downloads the image for saving; success carries the file:// Uri of the cached copy.
     */
    public void downloadImage(String url, Context context, DataCallback<Uri, Exception> callback) {
        download(url, context, callback);
    }

    /**
     * Copies the image into the shared pictures collection, folder Pictures/&lt;app name&gt;;
     * success carries the new item's Uri. A SecurityException reaches onError unchanged.
     */
    public void saveToGallery(Context context, Uri source, DataCallback<Uri, Exception> callback) {
        if (callback == null) {
            return;
        }
        if (context == null || source == null) {
            postError(callback, new IllegalArgumentException("No context or image to save"));
            return;
        }
        final Context appContext = applicationContext(context);
        executor.execute(() -> {
            try {
                postSuccess(callback, copyToGallery(appContext, source));
            } catch (Exception e) {
                postError(callback, e);
            }
        });
    }

    private void download(String url, Context context, DataCallback<Uri, Exception> callback) {
        if (callback == null) {
            return;
        }
        if (context == null || url == null || url.trim().isEmpty()) {
            postError(callback, new IllegalArgumentException("No context or url to download"));
            return;
        }
        final Context appContext = applicationContext(context);
        executor.execute(() -> {
            try {
                postSuccess(callback, fetchToCache(appContext, url.trim()));
            } catch (Exception e) {
                postError(callback, e);
            }
        });
    }

    private Uri fetchToCache(Context context, String url) throws IOException {
        Request request = new Request.Builder().url(url).get().build();
        try (Response response = ResourceManager.getInstance().getHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            ResponseBody body = response.body();
            if (body == null) {
                throw new IOException("Empty response for " + url);
            }
            File target = new File(context.getCacheDir(), cacheFileName(url));
            File partial = new File(context.getCacheDir(), target.getName() + ".part");
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(partial)) {
                copy(in, out);
            } catch (IOException e) {
                //noinspection ResultOfMethodCallIgnored
                partial.delete();
                throw e;
            }
            if (target.exists() && !target.delete()) {
                throw new IOException("Cannot replace " + target);
            }
            if (!partial.renameTo(target)) {
                //noinspection ResultOfMethodCallIgnored
                partial.delete();
                throw new IOException("Cannot write " + target);
            }
            return Uri.fromFile(target);
        }
    }

    private Uri copyToGallery(Context context, Uri source) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        String displayName = displayName(source);
        String mimeType = mimeType(displayName);
        String folder = folderName(context);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
            values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + folder);
            values.put(MediaStore.Images.Media.IS_PENDING, 1);
            Uri item = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (item == null) {
                throw new IOException("Cannot create a gallery item for " + displayName);
            }
            try {
                try (InputStream in = resolver.openInputStream(source);
                     OutputStream out = resolver.openOutputStream(item)) {
                    if (in == null || out == null) {
                        throw new IOException("Cannot copy " + source);
                    }
                    copy(in, out);
                }
                ContentValues done = new ContentValues();
                done.put(MediaStore.Images.Media.IS_PENDING, 0);
                resolver.update(item, done, null, null);
            } catch (IOException | RuntimeException e) {
                deleteQuietly(resolver, item);
                throw e;
            }
            return item;
        }

        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Cannot create " + directory);
        }
        File target = uniqueFile(directory, displayName);
        try (InputStream in = resolver.openInputStream(source); OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                throw new IOException("Cannot read " + source);
            }
            copy(in, out);
        } catch (IOException | RuntimeException e) {
            //noinspection ResultOfMethodCallIgnored
            target.delete();
            throw e;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, target.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, target.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        Uri item = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The file is saved even when the media index refuses the row.
        return item != null ? item : Uri.fromFile(target);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        out.flush();
    }

    private static void deleteQuietly(ContentResolver resolver, Uri item) {
        try {
            resolver.delete(item, null, null);
        } catch (RuntimeException ignored) {
            // the original failure is reported
        }
    }

    /**
     * The URL's last path segment with unsafe characters replaced, prefixed by a hash of the whole
     * URL so different URLs never share a file.
     */
    private static String cacheFileName(String url) {
        String segment = Uri.parse(url).getLastPathSegment();
        String name = segment == null ? "" : segment.replaceAll("[^A-Za-z0-9._-]", "_");
        if (name.isEmpty() || name.startsWith(".")) {
            name = "image" + name;
        }
        if (name.indexOf('.') < 0) {
            name = name + ".jpg";
        }
        return Integer.toHexString(url.hashCode()) + "_" + name;
    }

    private static String displayName(Uri source) {
        String segment = source.getLastPathSegment();
        String name = segment == null ? "" : segment.replaceAll("[^A-Za-z0-9._-]", "_");
        if (name.isEmpty() || name.startsWith(".")) {
            name = "IMG_" + System.currentTimeMillis() + name;
        }
        if (name.indexOf('.') < 0) {
            name = name + ".jpg";
        }
        return name;
    }

    private static String mimeType(String fileName) {
        String lower = fileName.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".png")) {
            return "image/png";
        }
        if (lower.endsWith(".webp")) {
            return "image/webp";
        }
        if (lower.endsWith(".gif")) {
            return "image/gif";
        }
        return "image/jpeg";
    }

    private static String folderName(Context context) {
        String label = null;
        try {
            CharSequence text = context.getApplicationInfo().loadLabel(context.getPackageManager());
            label = text == null ? null : text.toString();
        } catch (RuntimeException ignored) {
            // falls back to the package name
        }
        if (label == null || label.trim().isEmpty()) {
            label = context.getPackageName();
        }
        return label.replaceAll("[\\\\/:*?\"<>|]", "_").trim();
    }

    private static File uniqueFile(File directory, String name) {
        File file = new File(directory, name);
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; file.exists(); i++) {
            file = new File(directory, base + "_" + i + extension);
        }
        return file;
    }

    private static Context applicationContext(Context context) {
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }

    private void postSuccess(DataCallback<Uri, Exception> callback, Uri uri) {
        mainHandler.post(() -> callback.onSuccess(uri));
    }

    private void postError(DataCallback<Uri, Exception> callback, Exception error) {
        mainHandler.post(() -> callback.onError(error));
    }
}
