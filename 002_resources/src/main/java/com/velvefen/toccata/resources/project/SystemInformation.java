/*
 * Exposes the project version as a constant, computed once when this class is first initialized.
 */
package com.velvefen.toccata.resources.project;

import com.velvefen.toccata.resources.version.VersionChecker;

/**
 * Holds the active project version.
 */
public class SystemInformation {

    public static final String ACTIVE_VERSION = VersionChecker.getProjectVersion();

}
