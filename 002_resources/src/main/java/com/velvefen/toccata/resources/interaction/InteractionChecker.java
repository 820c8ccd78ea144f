package com.velvefen.toccata.resources.interaction;

/**
 * This is a short info class which indicates whether the system currently has an interaction.
 */
public class InteractionChecker {
    /**
     * A mutable static field with no synchronisation, shared by the whole process.
     */
    public static boolean interacting = false;
}
