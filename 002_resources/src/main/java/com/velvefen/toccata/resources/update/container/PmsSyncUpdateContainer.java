/*
 * Collects the results of PMS sync steps and reports one localized overall verdict. Results go
 * into a TreeSet, which orders them by enum declaration order and drops duplicates; toString
 * reports success only if every stored step succeeded.
 */
package com.velvefen.toccata.resources.update.container;

import com.velvefen.toccata.resources.localization.Localization;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

/**
 * Container used to store information about whether PMS syncing was successful.
 *
 */
public class PmsSyncUpdateContainer implements Serializable {

    private final Set<PmsSyncStepResult> stepResults;

    public PmsSyncUpdateContainer() {
        this.stepResults = new TreeSet<>();
    }

    public PmsSyncUpdateContainer(PmsSyncStepResult... stepResults) {
        // Runs the no-argument constructor first so the set exists before the given results are
        // added.
        this();
        this.stepResults.addAll(Arrays.asList(stepResults));
    }

    public void addStepResult(PmsSyncStepResult stepResult) {
        this.stepResults.add(stepResult);
    }

    @Override
    public String toString() {

        // allMatch is true on an empty set, so a container with no recorded steps reports success.
        boolean success = stepResults.stream().allMatch(PmsSyncStepResult::isSuccess);

        return Localization.getMessage(success ? "pms.sync.result.success.yes" : "pms.sync.result.success.no");
    }
}
