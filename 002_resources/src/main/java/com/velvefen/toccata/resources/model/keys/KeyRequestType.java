/*
 * Names the kinds of key request, each with a fixed int code (WRITE 1, READ 2, DELETE 3), and
 * gives lowercase text from toString.
 */
package com.velvefen.toccata.resources.model.keys;

import java.util.HashMap;
import java.util.Map;

public enum KeyRequestType {
    WRITE(1),
    READ(2),
    DELETE(3);

    private int value;

    private static Map<Integer, KeyRequestType> map = new HashMap<>();

    private KeyRequestType(int value) {
        this.value = value;
    }

    static {
        for (KeyRequestType keyRequestType : KeyRequestType.values()) {
            map.put(keyRequestType.value, keyRequestType);
        }
    }

    /**
     * Looks the code up in the map filled once at class initialization; an unknown code such as 4
     * returns null. Being an instance method, it needs some constant to call it on.
     */
    public KeyRequestType fromInt(int value) {
        return map.get(value);
    }

    public int toInt() {
        return value;
    }

    @Override
    public String toString() {
        switch (this) {
            case DELETE:
                return "delete";
            case READ:
                return "read";
            case WRITE:
                return "write";
            default:
                return "";
        }
    }
}
