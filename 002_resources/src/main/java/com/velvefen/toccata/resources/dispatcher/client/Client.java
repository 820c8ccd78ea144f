/*
 * A value class for a client that is identified only by its IP string. equals and hashCode use ip
 * alone, so two Client objects with the same IP are equal and act as the same key in hash
 * collections. A null ip is handled by Objects.equals and Objects.hashCode.
 */
package com.velvefen.toccata.resources.dispatcher.client;

import java.util.Objects;

/**
 * A connected client, identified by its IP.
 */
public class Client {

    private final String ip;

    public Client(String ip) {
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check means an instance of a subclass is never equal to a Client.
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(ip, ((Client) o).ip);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(ip);
    }
}
