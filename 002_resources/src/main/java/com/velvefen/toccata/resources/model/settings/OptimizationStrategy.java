/*
 * Lists the two reading optimization strategies, each carrying a human-readable label that
 * getValue returns.
 */
package com.velvefen.toccata.resources.model.settings;

/**
 * Represents the available optimization strategies of reading.
 *
 */
public enum OptimizationStrategy {

    GO_BY_MIN_AND_MAX_THREADS("Go by min and max threads used"),
    GO_BY_MAX_AVERAGE_CPU_USAGE("Go by max average CPU usage");

    /**
     * The label is separate from the constant name.
     */
    private final String value;

    OptimizationStrategy(String value) {

        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
