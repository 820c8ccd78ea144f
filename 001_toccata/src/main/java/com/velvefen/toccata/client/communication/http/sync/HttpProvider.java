package com.velvefen.toccata.client.communication.http.sync;

import com.velvefen.toccata.client.communication.http.SSLConfig;
import com.velvefen.toccata.client.communication.http.URLResolver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.Resource;

/**
 * Synchronous requests on one shared client. Text bodies are read as UTF-8, whatever charset the
 * response declares.
 */
public class HttpProvider {

    /**
     * Shares the session cookie store with the async client (see SSLConfig).
     */
    private static final CloseableHttpClient httpclient = SSLConfig.getHttpsClient();

    /**
     * Sync custom GET request
     * @param endPoint - endpoint
     * @return response body, or null if the server could not be reached
     */
    static String GET(String endPoint) {
        return execute(new HttpGet(URLResolver.resolveToURL(endPoint)));
    }

    /**
     * Sync custom POST request
     * @param endPoint - endpoint
     * @param json - json as String; may be null
     * @return response body, or null if the server could not be reached
     */
    static String POST(String endPoint, String json) {
        HttpPost httpPost = new HttpPost(URLResolver.resolveToURL(endPoint));
        httpPost.setHeader("Accept", "application/json");

        // With a null json the POST goes out with no body at all.
        if (json != null) {
            StringEntity entity = new StringEntity(json, ContentType.APPLICATION_JSON);
            httpPost.setEntity(entity);
        }
        return execute(httpPost);
    }

    /**
     * Sync custom DELETE request
     * @param endPoint - endpoint
     * @return response body, or null if the server could not be reached
     */
    static String DELETE(String endPoint) {
        return execute(new HttpDelete(URLResolver.resolveToURL(endPoint)));
    }

    /**
     * Sync GET request for binary content (e.g. images)
     * @param endPoint - endpoint
     * @return response body as resource
     * @throws IOException if the server could not be reached or did not answer with 200
     */
    static Resource GETByteResource(String endPoint) throws IOException {
        // The try-with-resources closes the response, which releases the connection for the next
        // request.
        try (CloseableHttpResponse response = httpclient.execute(new HttpGet(URLResolver.resolveToURL(endPoint)))) {
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                throw new IOException(response.getStatusLine().toString());
            }
            // The whole body is read into memory before the response is closed.
            return new ByteArrayResource(EntityUtils.toByteArray(response.getEntity()));
        }
    }

    private static String execute(HttpUriRequest request) {
        try (CloseableHttpResponse response = httpclient.execute(request)) {
            // The status code is not checked, so an error page comes back like any other body. A
            // response without an entity gives "", which keeps it apart from the null returned on
            // an IOException.
            return response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
