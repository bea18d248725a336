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

import model.ImageItem;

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

/**
 * Loads a TD index list for a caller-given path. Only the client and its cache are shared by every
 * load.
 */
public class TdIndexRepository {

    interface Api {
        @GET("{name_file_with_type}")
        Call<List<ImageItem>> getFile(@Path("name_file_with_type") String name);
    }

    private static final Gson gson = new GsonBuilder().setLenient().create();
    /**
     * One client and disk cache for every load, in this repository's own folder of the app cache
     * directory. Its offline check uses the application context.
     */
    private static OkHttpClient client;

    /**
     * Creates a Retrofit service for the given base url with a cached OkHttp client.
     */
    private static Api createService(Context context, String baseUrl) {
        // 5 * 1024 * 1024 = 5,242,880 bytes in the "td" folder of the app cache directory. The
        // cache and client are built by the first load and kept.
        if (client == null) {
            Cache cache = new Cache(new File(context.getCacheDir(), "td"), 5 * 1024 * 1024);

            client = new OkHttpClient.Builder()
                    .cache(cache)
                    .addNetworkInterceptor(networkInterceptor())
                    .addInterceptor(offlineInterceptor(context.getApplicationContext()))
                    .build();
        }

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                .build();

        return retrofit.create(Api.class);
    }

    public static void load(final Context context, String baseUrl, String pathLocation, final DataCallback<List<ImageItem>, Exception> callback) {
        // When either argument is null, no request is made and no callback fires.
        if (context == null || callback == null)
            return;

        String tdIndex = FirebaseRemoteConfig.getInstance().getString("key_td");
        // With remote values "A/" and "D" and pathLocation "p", the name is "A/Dp.json".
        final String fileName = FirebaseRemoteConfig
                .getInstance()
                .getString("key_scifi_date")
                + tdIndex
        + pathLocation
        + ".json";
        Api api = createService(context, baseUrl);
        // The name fills one percent-encoded path segment, so "/" is sent as %2F. Retrofit runs
        // both callbacks on the main thread.
        api.getFile(fileName).enqueue(new Callback<List<ImageItem>>() {
            @Override
            public void onResponse(Call<List<ImageItem>> call, retrofit2.Response<List<ImageItem>> response) {
                // Success is 2xx only. A 204 or 205 gives a null body, which reaches the callback
                // as null.
                if (response.isSuccessful()) {
                    deliverResult(callback, response.body());
                } else {
                    // HTTP/2 carries no reason phrase, hence the fallback.
                    final String errorDetail = AppUtils.getInstance().isNotEmpty(response.message()) ? "Call failed:" + response.message() : "Call failed:" + response.code();
                    deliverError(context, callback, fileName, new Exception(errorDetail));
                }
            }

            @Override
            public void onFailure(Call<List<ImageItem>> call, Throwable t) {
                // t's own message is never used. Only a non-empty cause message, or else a fixed
                // text, is reported.
                final String errorDetail = (t.getCause() !=null && AppUtils.getInstance().isNotEmpty(t.getCause().getMessage())) ? "Call failed:" + t.getCause().getMessage() : "Call failed:Call failed";
                deliverError(context, callback, fileName, new Exception(errorDetail));
            }
        });
    }


    private static Response rewriteCacheControl(Interceptor.Chain chain) throws IOException {
        // The response's headers are rewritten after the call returns.
        Response originalResponse = chain.proceed(chain.request());
        CacheControl cacheControl = new CacheControl.Builder().maxAge(5, TimeUnit.SECONDS).build();
        return originalResponse.newBuilder()
                .removeHeader("Pragma")
                .removeHeader("Cache-Control")
                .header("Cache-Control", cacheControl.toString())
                .build();
    }

    /**
     * Without a network connection, rewrites the request's cache control
     * with a 30 minute setting so that cached responses can be used.
     */
    private static Response applyOfflineCache(Context context, Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // Checked per request. When online, the request leaves unchanged.
        if (!NetworkUtils.getInstance().isConnected(context)) {
            CacheControl cacheControl = new CacheControl.Builder().maxStale(30, TimeUnit.MINUTES).build();
            // The old headers are removed before the directive is set, so they cannot conflict.
            request = request.newBuilder()
                    .removeHeader("Pragma")
                    .removeHeader("Cache-Control")
                    .cacheControl(cacheControl)
                    .build();
        }
        return chain.proceed(request);
    }


    private static Interceptor networkInterceptor() {
        return TdIndexRepository::rewriteCacheControl;
    }


    private static Interceptor offlineInterceptor(Context context) {
        return chain -> applyOfflineCache(context, chain);
    }

    /**
     * Passes the error to the callback; when offline it is replaced by a
     * network message, otherwise it is logged.
     *
     * @param error the thrown exception
     */
    private static void deliverError(Context context, DataCallback<List<ImageItem>, Exception> callback, String fileName, Exception error) {
        if (context == null || error == null)
            return;

        // Connectivity is read at delivery time, not when the call failed.
        if (!NetworkUtils.getInstance().isConnected(context)) {
            error = new Exception(context.getString(R.string.str_check_the_network_again));
        } else {
            // Logged as the exception text, "_" and this load's fileName.
            ErrorLogger.getInstance().log(error + "_" + fileName);
        }

        if (callback != null)
            callback.onError(error);
    }

    /**
     * Passes the loaded list to the callback.
     *
     * @param list the parsed result
     */
    private static void deliverResult(DataCallback<List<ImageItem>, Exception> callback, List<ImageItem> list) {
        if (callback != null)
            callback.onSuccess(list);
    }
}
