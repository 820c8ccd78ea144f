/*
 * Builds one SSL context from a platform-specific JKS trust store when the class is first used.
 * Synchronous and asynchronous Apache HTTP clients are built on that context. Every client built
 * here shares the same context, hostname verification, user agent and cookie store, so clearing
 * the store ends the session for all of them at once.
 */
package com.velvefen.toccata.client.communication.http;

import com.velvefen.toccata.resources.project.SystemInformation;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;

import org.apache.commons.lang3.SystemUtils;
import org.apache.http.conn.ssl.DefaultHostnameVerifier;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.nio.client.CloseableHttpAsyncClient;
import org.apache.http.impl.nio.client.HttpAsyncClients;
import org.apache.http.ssl.SSLContexts;

public final class SSLConfig {

    private SSLConfig(){};
    private static SSLContext sslcontext;
    /**
     * One store for every client, so session cookies received through one client are sent by the
     * others.
     */
    private static final BasicCookieStore COOKIE_STORE = new BasicCookieStore();
    private static final String USER_AGENT = "Toccata Desktop Client By Sample Vendor v" + SystemInformation.ACTIVE_VERSION;

    static {
        // Both stay empty on systems other than Linux and Windows, so no trust store is loaded and
        // sslcontext stays null.
        String keyStorePath = "";
        String pass = "";

        if (SystemUtils.IS_OS_LINUX) {
            // Honours the standard javax.net.ssl trust-store system properties and falls back to
            // the system Java CA store path.
            keyStorePath = System.getProperty("javax.net.ssl.trustStore", "/etc/ssl/certs/java/cacerts");
            pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit");
        } else if (SystemUtils.IS_OS_WINDOWS) {
            // A relative path, resolved against the process working directory.
            keyStorePath = "certificates//truststore//clientTrustStore";
            pass = "123123";
        }

        try {
            if (!keyStorePath.isEmpty()) {
                InputStream keyStoreStream = new FileInputStream(new File(keyStorePath));
                KeyStore keyStore = KeyStore.getInstance("JKS");
                keyStore.load(keyStoreStream, pass.toCharArray());

                // The null trust strategy means server certificates are accepted only if they
                // chain to the store's entries. Only trust material is loaded, so no client
                // certificate is presented.
                sslcontext = SSLContexts.custom().loadTrustMaterial(keyStore, null).build();
            }
        } catch (KeyStoreException | IOException | NoSuchAlgorithmException | KeyManagementException | CertificateException e) {
            // On any load failure sslcontext stays null.
            e.printStackTrace();
        }
    }

    /**
     * Synchronous https
     * @return CloseableHttpClient
     */
    public static CloseableHttpClient getHttpsClient() {
        // Each call builds a separate client instance.
        return HttpClients.custom()
                .setSSLContext(sslcontext)
                .setSSLHostnameVerifier(new DefaultHostnameVerifier())
                .setUserAgent(USER_AGENT)
                .setDefaultCookieStore(COOKIE_STORE)
                .build();
    }

    /**
     * Asynchronous https
     * @return CloseableHttpAsyncClient
     */
    public static CloseableHttpAsyncClient getAsyncHttpsClient() {
        return HttpAsyncClients.custom()
                .setSSLContext(sslcontext)
                .setSSLHostnameVerifier(new DefaultHostnameVerifier())
                .setUserAgent(USER_AGENT)
                .setDefaultCookieStore(COOKIE_STORE)
                .build();
    }

    public static void clearSession() {
        COOKIE_STORE.clear();
    }

}
