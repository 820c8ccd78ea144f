package com.velvefen.toccata.resources.service.server;

import com.velvefen.toccata.resources.util.validator.ArgValid;

public class ServerArgumentValidator {

    /**
     * Return true if argument is a server action that may be performed: start, stop, restart or reinit.
     * @param argument
     * @return true if valid.
     */
    public static boolean serverArgumentValid(String argument) {
        if (!ArgValid.notNull(argument)) {
            return false;
        }

        // The match is exact and case-sensitive, so "Start" or "start " returns false.
        if (argument.equals("start") || argument.equals("stop") || argument.equals("restart") || argument.equals("reinit")) {
            return true;
        }

        return false;
    }
}
