/*
 * Builds requests and clients, choosing context-aware variants whenever a context provider has
 * been registered. The provider is static and shared, so it must be set before creation to take
 * effect. Its listener is copied into each object when the object is made, not looked up later.
 */
package com.tencent.common.http;

public class HttpFactory {
    public static final int SYNC_MODE = 0;
    public static final int ASYNC_MODE = 1;

    public static final int CM_TYPE = 4;

    private static ContextProvider contextProvider;
    private static int defaultMode = ASYNC_MODE;

    public static void setContextProvider(ContextProvider provider) {
        contextProvider = provider;
    }

    public interface ContextProvider {

        public HttpListener getListener();
    }

    public static HttpRequest createRequest() {

        HttpRequest request = null;
        if (contextProvider != null) {
            request = new ContextHttpRequest();
            request.setListener(contextProvider.getListener());

        } else {
            request = new HttpRequest();
        }

        return request;


    }

    public static HttpClient createClient(int mode) {

        HttpClient client = null;
        // Only SYNC_MODE yields a synchronous client; any other value, not just ASYNC_MODE, yields
        // an asynchronous one.
        if (mode == SYNC_MODE) {
            if (contextProvider != null) {
                client = new ContextSyncClient();
                client.setListener(contextProvider.getListener());
            } else {
                client = new SyncClient();
            }
        } else {
            if (contextProvider != null) {
                client = new ContextAsyncClient();
                client.setListener(contextProvider.getListener());
            } else {
                client = new AsyncClient();
            }
        }

        return client;

    }


}
