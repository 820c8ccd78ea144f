/*
 * Runs an operating-system command, prints its output and returns a status line. executeCommand
 * starts the process and logs standard error at debug level from a daemon thread while the calling
 * thread collects standard output. It then waits for the exit code and chooses the returned text
 * from it.
 */
package com.velvefen.toccata.resources.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.commons.lang3.SystemUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Commands {

    private static final Logger log = LoggerFactory.getLogger(Commands.class);

    private static Process runCommandProcess(final String command) throws IOException {
        String bashCommand = command;
        // On Windows the command goes through cmd /c; elsewhere Runtime.exec splits the string on
        // whitespace and starts the program directly, so no shell handles quotes, pipes or
        // redirects.
        if (SystemUtils.IS_OS_WINDOWS) {
            bashCommand = "cmd /c " + command;
        }
        return Runtime.getRuntime().exec(bashCommand);
    }

    public static String executeCommand(final String command) {
        try {
            Process process = runCommandProcess(command);
            StringBuilder output = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // Without a reader on standard error, a process that writes a lot there could fill the
            // pipe and block, and the standard-output loop would never end.
            Thread errorDrain = new Thread(() -> {
                try (BufferedReader errReader = new BufferedReader(new InputStreamReader(process.getErrorStream()))) {
                    String errLine;
                    while ((errLine = errReader.readLine()) != null) {
                        log.debug(errLine);
                    }
                } catch (IOException ignored) {
                    // stream closed when the process ends
                }
            });
            // The thread is a daemon so that an error stream that stays open never keeps the JVM
            // alive.
            errorDrain.setDaemon(true);
            errorDrain.start();
            String line;
            // Standard error is drained on a separate thread, and stdout is read
            // fully before waitFor.
            while ((line = reader.readLine()) != null) {
                output.append(line).append("\n");
            }

            int exitVal = process.waitFor();
            // Exit code 0 returns "[SUCCESSFUL COMMAND] " plus the command and any other code
            // returns "[FAILED COMMAND] " plus it; the output is printed in both cases.
            if (exitVal == 0) {
                System.out.println(output);
                String commanString = "[SUCCESSFUL COMMAND] " + command;
                System.out.println(commanString);
                return commanString;
            } else {
                System.out.println(output);
                String commandString = "[FAILED COMMAND] " + command;
                System.out.println(commandString);
                return commandString;
            }
        } catch (InterruptedException | IOException e) {
            e.printStackTrace();
        }

        // Reached only when starting the process, reading its output or waiting for it throws.
        return "failed";

    }
}
