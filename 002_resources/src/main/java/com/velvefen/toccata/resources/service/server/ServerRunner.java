package com.velvefen.toccata.resources.service.server;

import com.velvefen.toccata.resources.util.Commands;

/**
 * Executes system command to apply instruction for server
 * ('server_run.sh [start|stop|restart|reinit]')
 */
public class ServerRunner {

    /**
     * Executes system command according to put argument
     * @param runArgument start, stop, restart or reinit
     */
    public static String executeServerRunCommand(String runArgument) {
        // The argument reaches the shell command only when the validator accepts it; otherwise
        // nothing is executed.
        if (ServerArgumentValidator.serverArgumentValid(runArgument)) {

            return Commands.executeCommand(buildServerExecuteCommand(runArgument));
        }

        // Callers get this fixed text instead of the command output when validation fails.
        return "Failed";
    }

    private static String buildServerExecuteCommand(String runArgument) {
        StringBuilder sb = new StringBuilder();
        // The "./" prefix resolves the script against the process working directory.
        sb.append("./");
        sb.append("server_run.sh ");
        sb.append(runArgument);
        return sb.toString();
    }
}
