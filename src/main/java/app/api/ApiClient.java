/*
 * Builds one Retrofit ApiService per ApiClient, all sharing a single OkHttpClient; the server URL
 * comes from a system property when it is set, otherwise from ApiConfig.
 */
package app.api;

import android.os.Handler;
import android.os.Looper;

import app.billing.ApiConfig;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the results server at ApiConfig's base URL. The system property
 * "results.server" (e.g. http://127.0.0.1:8080/) points it at the stand-in on this machine instead.
 * Callbacks of enqueue() run on the main thread.
 */
public class ApiClient {

    /**
     * Static, so every ApiClient, including the one BaseFragment makes for each download, reuses
     * one OkHttp connection pool.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();

    private final ApiService service;

    public ApiClient() {
        String url = System.getProperty("results.server", new ApiConfig().getBaseUrl());
        // Retrofit needs the base URL to end in '/'.
        if (!url.endsWith("/")) url += "/";
        // Only enqueue() callbacks go through this handler; execute() still returns on the calling
        // thread.
        Handler main = new Handler(Looper.getMainLooper());
        service = new Retrofit.Builder()
                .baseUrl(url)
                .client(HTTP)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(main::post)
                .build()
                .create(ApiService.class);
    }

    public ApiService getService() {
        return service;
    }
}
