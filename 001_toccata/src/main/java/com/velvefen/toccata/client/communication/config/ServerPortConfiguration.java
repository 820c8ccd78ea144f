/*
 * Sets the embedded servlet server's port before startup. It tries ports upward from 9002 and
 * hands the factory the first one it can open a ServerSocket on. If the search fails, it logs an
 * error and exits the JVM.
 */
package com.velvefen.toccata.client.communication.config;

import java.io.IOException;
import java.net.ServerSocket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.web.server.WebServerFactoryCustomizer;
import org.springframework.boot.web.servlet.server.ConfigurableServletWebServerFactory;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ServerPortConfiguration implements WebServerFactoryCustomizer<ConfigurableServletWebServerFactory> {

    private final int DEFAULT_PORT = 9002;
    private static final int MAX_PORT = 65535;
    private static final Logger log = LoggerFactory.getLogger(ServerPortConfiguration.class);

    @Override
    public void customize(ConfigurableServletWebServerFactory factory) {
        try {
            factory.setPort(findFreePort());
        } catch (Exception ex) {
            log.error("Could not find a free port, exiting!");
            // Any failure in the search ends the process with status 1 instead of letting startup
            // continue.
            System.exit(1);
        }
    }

    private int findFreePort() throws Exception {
        int port = DEFAULT_PORT;
        // Ports 9002 through 65534 are tried in order; with 9002 and 9003 taken, 9004 is returned.
        while(port < MAX_PORT) {
            try {
                // A port counts as free when a ServerSocket can bind it; closing it at once
                // releases the port for the web server to bind.
                new ServerSocket(port).close();
                return port;
            } catch (IOException e) {
                port++;
            }
        }
        throw new Exception();
    }

}
