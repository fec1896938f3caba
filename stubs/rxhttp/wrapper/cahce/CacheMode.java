// Stands in for RxHttp's CacheMode.
package rxhttp.wrapper.cahce;

/**
 * RxHttp's CacheMode has more modes than this one.
 */
public enum CacheMode {
    REQUEST_NETWORK_FAILED_READ_CACHE
}
