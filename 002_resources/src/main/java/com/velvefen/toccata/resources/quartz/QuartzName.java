/*
 * Holds string name constants shared by other code; the class cannot be instantiated.
 */
package com.velvefen.toccata.resources.quartz;

public final class QuartzName {
    public static final String RESERVATIONS = "Reservations";

    public static final String START = "start";
    public static final String END = "end";
    public static final String SET_VALUE = "set value";
    public static final String PARAMETER_GLOBAL = "parameter global";
    public static final String SINGLETON_PARAMETER = "singleton parameter";

    /**
     * Private so the class only serves as a holder for its constants.
     */
    private QuartzName() {
    }

}
