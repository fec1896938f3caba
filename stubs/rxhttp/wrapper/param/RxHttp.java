// Stands in for RxHttp's entry class: requests against one base URL over one OkHttpClient.
package rxhttp.wrapper.param;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public final class RxHttp {
    private static OkHttpClient client;
    private static HttpUrl domain;
    static boolean debug;

    public static void init(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /**
     * This stub ignores segmentPrint, which RxHttp uses to split long logs.
     */
    public static void setDebug(boolean debug, boolean segmentPrint) {
        RxHttp.debug = debug;
    }

    public static void setDomain(String baseUrl) {
        domain = HttpUrl.get(baseUrl);
    }

    public static RxHttpFormParam postForm(String path) {
        return new RxHttpFormParam(url(path), true);
    }

    public static RxHttpFormParam get(String path) {
        return new RxHttpFormParam(url(path), false);
    }

    static synchronized OkHttpClient client() {
        if (client == null) client = new OkHttpClient();
        return client;
    }

    // A relative path resolves against the domain; a full URL stays as it is.
    private static HttpUrl url(String path) {
        HttpUrl url = domain == null ? HttpUrl.parse(path) : domain.resolve(path);
        if (url == null) throw new IllegalArgumentException("Bad URL " + path);
        return url;
    }
}
