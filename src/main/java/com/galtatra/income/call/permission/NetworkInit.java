/*
 * Configures RxHttp's shared OkHttp client, base domain and response cache from an Application,
 * and later RxHttp requests in the app use these settings.
 */
package com.galtatra.income.call.permission;

import android.app.Application;

import com.galtatra.income.call.R;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.cahce.CacheMode;
import rxhttp.wrapper.cookie.CookieStore;
import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.ssl.HttpsUtils;

import okhttp3.OkHttpClient;

public class NetworkInit {
    static {
        new OkHttpClient.Builder().build();
    }

    public static void init(Application context) {
        // Cookies are kept in a file under the external cache directory.
        File cookieCacheFile = new File(context.getExternalCacheDir(), "RxHttpCookie");
        HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory();
        RxHttp.init(new OkHttpClient.Builder()
                .cookieJar(new CookieStore(cookieCacheFile))
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager)
                .build());
        RxHttp.setDebug(true, true);
        RxHttp.setDomain(context.getString(R.string.backend_url));

        File cacheFile = new File(context.getExternalCacheDir(), "RxHttpCache");
        // The cache holds up to 100000 bytes. Requests go to the network first and read the cache
        // only when the network request fails.
        RxHttpPlugins.setCache(cacheFile, 100000L, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        // Leaving the time parameter out of the cache key lets requests that differ only in that
        // value share one cache entry.
        RxHttpPlugins.setExcludeCacheKeys("time");
    }
}
