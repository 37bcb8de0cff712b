package okhttp3;

/**
 * Reads a response straight from an OkHttp {@link Cache}, without going to the network. It lives
 * in package okhttp3 because {@link Cache#get(Request)} is package-private.
 */
public final class CacheLookup {

    private CacheLookup() {
    }

    /**
     * @return the cached response for the request, or null when the cache holds none
     */
    public static Response get(Cache cache, Request request) {
        return cache.get(request);
    }
}
