/*
 * Lazily builds one OkHttpClient and hands the same instance to every caller, so all downloads
 * share its connection pool and dispatcher. release stops their work without discarding the
 * client.
 */
package utils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Owns the HTTP client the image downloads share.
 */
public class ResourceManager {

    private static ResourceManager instance;
    private OkHttpClient httpClient;

    private ResourceManager() {
    }

    public static synchronized ResourceManager getInstance() {
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    public synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            // Allows 30 s to connect and 60 s between reads; a slower server makes the call fail.
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return httpClient;
    }

    /**
     * Cancels the client's running and queued calls and closes its idle connections. The client
     * stays usable.
     */
    public synchronized void release() {
        if (httpClient == null) {
            return;
        }
        // Cancelled calls finish with a failure in their callbacks, and evicting the pool then
        // closes the now idle sockets.
        httpClient.dispatcher().cancelAll();
        httpClient.connectionPool().evictAll();
    }
}
