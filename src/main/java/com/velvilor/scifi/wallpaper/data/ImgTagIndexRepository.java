/*
 * Fetches one JSON list of album items named from two Firebase Remote Config strings and the
 * caller's path, and reports it through a DataCallback. load assembles the name, gets a proxy from
 * createService and enqueues the call. Retrofit's callback sends 2xx bodies to deliverResult and
 * other outcomes to deliverError. The shared static client keeps its disk cache in the "imgtag"
 * folder. Through two interceptors, it serves recent copies from that cache, and stale ones when
 * offline.
 */
package com.velvilor.scifi.wallpaper.data;

import android.content.Context;

import callback.DataCallback;

import com.velvilor.scifi.wallpaper.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import model.AlbumItem;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;

import utils.AppUtils;
import utils.ErrorLogger;
import utils.NetworkUtils;

public class ImgTagIndexRepository {

    interface Api {
        @GET("{name_file_with_type}")
        Call<List<AlbumItem>> getFile(@Path("name_file_with_type") String name);
    }

    private static final Gson gson = new GsonBuilder().setLenient().create();
    /**
     * One client and disk cache for every load, in this repository's own folder of the app cache
     * directory. Its offline check uses the application context.
     */
    private static OkHttpClient client;

    private static Api createService(Context context, String baseUrl) {
        // 5 * 1024 * 1024 = 5,242,880 bytes in the "imgtag" folder of the app cache directory. The
        // cache and client are built by the first load and kept.
        if (client == null) {
            Cache cache = new Cache(new File(context.getCacheDir(), "imgtag"), 5 * 1024 * 1024);

            client = new OkHttpClient.Builder()
                    .cache(cache)
                    .addNetworkInterceptor(networkInterceptor())
                    .addInterceptor(offlineInterceptor(context.getApplicationContext()))
                    .build();
        }

        // Each load gets its own Retrofit, so base URLs may differ between loads while all of them
        // share the one client and cache.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                .build();

        return retrofit.create(Api.class);
    }

    /**
     * Nothing happens, and no callback fires, if context or callback is null. Once the request is
     * enqueued, the result arrives asynchronously through exactly one of onSuccess or onError.
     */
    public static void load(final Context context, String baseUrl, String pathLocation, final DataCallback<List<AlbumItem>, Exception> callback) {
        if (context == null || callback == null)
            return;

        // Built as key_scifi_date + key_imgstag + pathLocation + ".json". For config strings D and
        // G and pathLocation "sea", the name is D + G + "sea.json".
        final String fileName = FirebaseRemoteConfig
                .getInstance()
                .getString("key_scifi_date")
                + FirebaseRemoteConfig.getInstance().getString("key_imgstag")
                + pathLocation
                + ".json";


        Api api = createService(context, baseUrl);
        api.getFile(fileName).enqueue(new Callback<List<AlbumItem>>() {
            @Override
            public void onResponse(Call<List<AlbumItem>> call, retrofit2.Response<List<AlbumItem>> response) {
                if (response.isSuccessful()) {
                    deliverResult(callback, response.body());
                } else {
                    // E.g. an unsuccessful 404 with an empty reason phrase yields "Call
                    // failed:404"; a non-empty phrase takes the place of the code.
                    final String errorDetail = AppUtils.getInstance().isNotEmpty(response.message()) ? "Call failed:" + response.message() : "Call failed:" + response.code();
                    deliverError(context, callback, fileName, new Exception(errorDetail));
                }
            }

            @Override
            public void onFailure(Call<List<AlbumItem>> call, Throwable t) {
                final String errorDetail = (t.getCause() != null && AppUtils.getInstance().isNotEmpty(t.getCause().getMessage())) ? "Call failed:" + t.getCause().getMessage() : "Call failed:Call failed";
                deliverError(context, callback, fileName, new Exception(errorDetail));
            }
        });
    }


    /**
     * As a network interceptor, this runs only after a real server exchange. The cache then stores
     * the 5-second max-age written here, whatever caching headers the server sent.
     */
    private static Response rewriteCacheControl(Interceptor.Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());
        CacheControl cacheControl = new CacheControl.Builder().maxAge(5, TimeUnit.SECONDS).build();
        return originalResponse.newBuilder()
                .removeHeader("Pragma")
                .removeHeader("Cache-Control")
                .header("Cache-Control", cacheControl.toString())
                .build();
    }

    private static Response applyOfflineCache(Context context, Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        if (!NetworkUtils.getInstance().isConnected(context)) {
            CacheControl cacheControl = new CacheControl.Builder().maxStale(30, TimeUnit.MINUTES).build();
            request = request.newBuilder()
                    .removeHeader("Pragma")
                    .removeHeader("Cache-Control")
                    .cacheControl(cacheControl)
                    .build();
        }
        return chain.proceed(request);
    }

    private static Interceptor networkInterceptor() {
        return ImgTagIndexRepository::rewriteCacheControl;
    }

    private static Interceptor offlineInterceptor(Context context) {
        return chain -> applyOfflineCache(context, chain);
    }

    /**
     * The file name is appended to the log entry only when online. Offline, the caller sees just
     * the localized network message, and the original detail is lost.
     */
    private static void deliverError(Context context, DataCallback<List<AlbumItem>, Exception> callback, String fileName, Exception error) {
        if (context == null || error == null)
            return;

        if (!NetworkUtils.getInstance().isConnected(context)) {
            error = new Exception(context.getString(R.string.str_check_the_network_again));
        } else {
            // The log entry is the exception text, "_" and this load's fileName.
            ErrorLogger.getInstance().log(error + "_" + fileName);
        }

        if (callback != null)
            callback.onError(error);
    }

    private static void deliverResult(DataCallback<List<AlbumItem>, Exception> callback, List<AlbumItem> list) {
        if (callback != null)
            callback.onSuccess(list);
    }
}
