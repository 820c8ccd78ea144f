package com.velvefen.toccata.client.communication.http.async;

import com.velvefen.toccata.client.communication.http.SSLConfig;
import com.velvefen.toccata.client.communication.http.URLResolver;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.concurrent.FutureCallback;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.nio.client.CloseableHttpAsyncClient;

/**
 * One async client is shared by the whole application. It starts when the class loads and is
 * closed only by onClose.
 */
public class AsyncHttpProvider {

    /**
     * Built through SSLConfig, so it shares the cookie store and session with the synchronous
     * clients.
     */
    private static final CloseableHttpAsyncClient httpclient = SSLConfig.getAsyncHttpsClient();

    static {
        httpclient.start();
    }

    /**
     * Async custom GET request
     * @param endPoint - endpoint
     */
    static void GET(String endPoint) {
        GET(endPoint, null);
    }

    /**
     * Async custom GET request
     * @param endPoint - endpoint
     * @param callback - notified on completion, failure or cancellation; may be null
     */
    static void GET(String endPoint, FutureCallback<HttpResponse> callback) {
        HttpGet httpGet = new HttpGet(URLResolver.resolveToURL(endPoint));
        // Returns at once. The response or failure arrives only through the callback, and with a
        // null callback it is discarded.
        httpclient.execute(httpGet, callback);
    }

    /**
     * Async custom POST request
     * @param endPoint - endpoint
     * @param json - json as String
     */
    static void POST(String endPoint, String json) {
        POST(endPoint, json, null);
    }

    /**
     * Async custom POST request
     * @param endPoint - endpoint
     * @param json - json as String
     * @param callback - notified on completion, failure or cancellation; may be null
     */
    static void POST(String endPoint, String json, FutureCallback<HttpResponse> callback) {
        HttpPost httpPost = new HttpPost(URLResolver.resolveToURL(endPoint));
        // Only POST sets Accept. GET and DELETE send no Accept header.
        httpPost.setHeader("Accept", "application/json");

        // A null json sends the POST with no body.
        if (json != null) {
            StringEntity entity = new StringEntity(json, ContentType.APPLICATION_JSON);
            httpPost.setEntity(entity);
        }
        httpclient.execute(httpPost, callback);
    }

    /**
     * Async custom DELETE request
     * @param endPoint - endpoint
     * @param callback - notified on completion, failure or cancellation; may be null
     */
    static void DELETE(String endPoint, FutureCallback<HttpResponse> callback) {
        HttpDelete httpDelete = new HttpDelete(URLResolver.resolveToURL(endPoint));
        httpclient.execute(httpDelete, callback);
    }

    /**
     * Close Async https client on app close event
     */
    public final static void onClose() {
        try {
            httpclient.close();
        } catch (IOException e) {
            // ignored on shutdown
        }
    }


}
