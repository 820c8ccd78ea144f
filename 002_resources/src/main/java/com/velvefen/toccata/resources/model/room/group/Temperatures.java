/*
 * Embeddable value holding a set temperature, stored as a column in the owning entity's table.
 */
package com.velvefen.toccata.resources.model.room.group;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class Temperatures {

    /**
     * The default of 21 is applied by the database; a newly constructed object holds 0.
     */
    @Column(columnDefinition = "int default 21")
    private int tempSet;

    /**
     * JPA needs this no-argument constructor to instantiate embeddables.
     */
    public Temperatures() {
    }

    public Temperatures(int tempSet, int tempCurr, int guestSetTemp, int ecoHisterezis, int fan) {
        this.tempSet = tempSet;

    }

    public void setTempSet(int tempSet) {
        this.tempSet = tempSet;
    }
}
