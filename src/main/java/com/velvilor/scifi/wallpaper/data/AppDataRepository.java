/*
 * Fetches one JSON list of app entries from a base URL kept in Firebase Remote Config and hands it
 * to a DataCallback. load reads that URL, asks createService for a Retrofit proxy and enqueues the
 * call. Retrofit then routes a 2xx reply to deliverResult, and any other reply or transport
 * failure to deliverError. Every load shares the static OkHttpClient built by the first one. Its
 * two interceptors together decide when the disk cache answers instead of the server.
 */
package com.velvilor.scifi.wallpaper.data;

import android.content.Context;

import entity.AppItem;

import callback.DataCallback;

import com.velvilor.scifi.wallpaper.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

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

import utils.AppUtils;
import utils.ErrorLogger;
import utils.NetworkUtils;

public class AppDataRepository {

    interface Api {
        @GET("json_data_app.json")
        Call<List<AppItem>> getData();
    }

    private static final Gson gson = new GsonBuilder().setLenient().create();
    /**
     * One client and disk cache for every load, in this repository's own folder of the app cache
     * directory. Its offline check uses the application context.
     */
    private static OkHttpClient client;

    private static Api createService(Context context, String baseUrl) {
        // 5 * 1024 * 1024 = 5,242,880 bytes in the "app" folder of the app cache directory. The
        // cache and client are built by the first load and kept.
        if (client == null) {
            Cache cache = new Cache(new File(context.getCacheDir(), "app"), 5 * 1024 * 1024);

            client = new OkHttpClient.Builder()
                    .cache(cache)
                    .addNetworkInterceptor(networkInterceptor())
                    .addInterceptor(offlineInterceptor(context.getApplicationContext()))
                    .build();
        }

        // A fresh Retrofit and proxy are built on every load around the one shared client, so a
        // changed remote base URL takes effect at the next load. baseUrl throws
        // IllegalArgumentException out of load itself if the value isn't an HTTP URL or its path
        // doesn't end in '/'.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                .build();

        return retrofit.create(Api.class);
    }

    public static void load(final Context context, final DataCallback<List<AppItem>, Exception> callback) {
        if (context == null || callback == null)
            return;

        String baseUrl = FirebaseRemoteConfig.getInstance().getString("json_data_app_v1");
        Api api = createService(context, baseUrl);
        api.getData().enqueue(new Callback<List<AppItem>>() {
            @Override
            public void onResponse(Call<List<AppItem>> call, retrofit2.Response<List<AppItem>> response) {
                if (response.isSuccessful()) {
                    deliverResult(callback, response.body());
                } else {
                    // Prefers the HTTP reason phrase and falls back to the status code, so a 404
                    // whose phrase AppUtils finds empty becomes "Call failed:404".
                    final String errorDetail = AppUtils.getInstance().isNotEmpty(response.message()) ? "Call failed:" + response.message() : "Call failed:" + response.code();
                    deliverError(context, callback, new Exception(errorDetail));
                }
            }

            @Override
            public void onFailure(Call<List<AppItem>> call, Throwable t) {
                // Only the cause's message is read, never t's own. A failure with no cause, or
                // with a cause message that AppUtils finds empty, becomes "Call failed:Call
                // failed".
                final String errorDetail = (t.getCause() != null && AppUtils.getInstance().isNotEmpty(t.getCause().getMessage())) ? "Call failed:" + t.getCause().getMessage() : "Call failed:Call failed";
                deliverError(context, callback, new Exception(errorDetail));
            }
        });
    }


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
        return AppDataRepository::rewriteCacheControl;
    }

    private static Interceptor offlineInterceptor(Context context) {
        return chain -> applyOfflineCache(context, chain);
    }

    /**
     * Offline, the detail is dropped for the localized network message and nothing is logged;
     * online, the detail is logged and passed on. For instance, a 404 online logs
     * "java.lang.Exception: Call failed:404_" and the callback gets that same exception.
     */
    private static void deliverError(Context context, DataCallback<List<AppItem>, Exception> callback, Exception error) {
        if (context == null || error == null)
            return;

        if (!NetworkUtils.getInstance().isConnected(context)) {
            error = new Exception(context.getString(R.string.str_check_the_network_again));
        } else {
            ErrorLogger.getInstance().log(error + "_");
        }

        if (callback != null)
            callback.onError(error);
    }

    private static void deliverResult(DataCallback<List<AppItem>, Exception> callback, List<AppItem> list) {
        if (callback != null)
            callback.onSuccess(list);
    }
}
