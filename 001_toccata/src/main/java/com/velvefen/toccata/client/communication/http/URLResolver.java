/*
 * Holds the server host and port as static state and caches the base URL built from them.
 * resolveToURL prepends that URL to endpoints, and every setter rebuilds it.
 */
package com.velvefen.toccata.client.communication.http;

public final class URLResolver {

    private URLResolver() {}

    private static String PROTOCOL = "https";
    private static String CONTEXT_PATH = "toccata";
    private static String SERVER_HOST = "localhost";
    private static String SERVER_PORT = "9000";

    private static String prefixURL = String.format ("%s://%s:%s/%s",
            PROTOCOL, SERVER_HOST, SERVER_PORT, CONTEXT_PATH);

    public static void setServerParams(String host, String port) {
        URLResolver.SERVER_HOST = host;
        URLResolver.SERVER_PORT = port;
        updatePrefixUrl();
    }

    public static String getServerHost() {
        return SERVER_HOST;
    }

    public static void setServerHost(String host) {
        URLResolver.SERVER_HOST = host;
        updatePrefixUrl();
    }

    public static String getServerPort() {
        return SERVER_PORT;
    }

    public static void setServerPort(String port) {
        URLResolver.SERVER_PORT = port;
        updatePrefixUrl();
    }

    private static void updatePrefixUrl() {
        prefixURL = String.format ("%s://%s:%s/%s",
                PROTOCOL, SERVER_HOST, SERVER_PORT, CONTEXT_PATH);
    }

    public static String resolveToURL(String endPoint) {
        return prefixURL + endPoint;
    }

}
