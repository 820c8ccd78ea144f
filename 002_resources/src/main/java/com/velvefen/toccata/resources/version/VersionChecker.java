/*
 * Returns the first line of the bundled version resource with "-SNAPSHOT" removed; any failure,
 * such as a missing or empty resource, yields an empty string.
 */
package com.velvefen.toccata.resources.version;

import java.util.Scanner;

public class VersionChecker {

    public static String getProjectVersion() {
        try {
            try (Scanner scanner = new Scanner(VersionChecker.class.getResourceAsStream("/version/version.txt"))) {
                return scanner.nextLine().replace("-SNAPSHOT", "");
            }
        }

        catch (Exception ex) {
            return "";
        }
    }
}
