package com.galtatra.income.call.permission;

import android.app.Application;

import java.io.File;
import java.util.concurrent.TimeUnit;

import k.e_2;
import k.f.b.b;
import k.f.i.r;
import k.f.l.a;

import okhttp3.OkHttpClient;

public class NetworkInit {
    static {
        new OkHttpClient.Builder().build();
    }

    public static void init(Application context) {
        // Cookies and the cache live in external cache storage, which may be unavailable;
        // getExternalCacheDir() can then return null.
        File cookieCacheFile = new File(context.getExternalCacheDir(), "RxHttpCookie");
        a.c h = a.c();
        // The same 10-second limit applies to connect, read and write.
        r.o(new OkHttpClient.Builder()
                .cookieJar(new k.f.e.a(cookieCacheFile))
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .sslSocketFactory(h.a, h.b)
                .build());
        r.r(true, true);

        File cacheFile = new File(context.getExternalCacheDir(), "RxHttpCache");
        // Cache size is 100000 bytes. The network is tried first, and the cache is read only when
        // the request fails.
        e_2.h(cacheFile, 100000L, b.REQUEST_NETWORK_FAILED_READ_CACHE);
        e_2.j("time");
    }
}
