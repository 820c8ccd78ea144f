/*
 * Abstract persisted base for a parameter's treatment: a treatment type plus a disabled flag.
 * Instances are ordered by the type's priority and compared for equality by the type itself.
 * Subclasses fix or choose the type through the constructors. Sorting a list of them puts priority
 * -1 types first and priority 6 last.
 */
package com.velvefen.toccata.resources.model.parameter.information.treatment.abs;

import com.velvefen.toccata.resources.model.parameter.information.abs.ParameterInformation;
import com.velvefen.toccata.resources.model.parameter.information.treatment.ParameterTreatmentType;

import java.util.Comparator;
import java.util.Objects;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;

/**
 * With TABLE_PER_CLASS, each concrete subclass gets its own table holding these inherited columns.
 */
@Entity(name = "parameter_treatment_information")
@Inheritance(strategy = InheritanceType.TABLE_PER_CLASS)
public abstract class ParameterTreatmentInformation extends ParameterInformation implements Comparator<ParameterTreatmentInformation>, Comparable<ParameterTreatmentInformation>{

    /**
     * The type is stored by constant name, so renaming a ParameterTreatmentType constant leaves
     * stored rows no longer matching it.
     */
    @Enumerated(EnumType.STRING)
    protected ParameterTreatmentType treatmentType;

    protected boolean disabled;

    public ParameterTreatmentInformation() {
        this.treatmentType = ParameterTreatmentType.GENERAL;
        this.disabled = false;
    }

    public ParameterTreatmentInformation(ParameterTreatmentType treatmentType) {
        this.treatmentType = treatmentType;
        this.disabled = false;
    }

    public ParameterTreatmentInformation(ParameterTreatmentType treatmentType, boolean disabled) {
        this.treatmentType = treatmentType;
        this.disabled = disabled;
    }

    public ParameterTreatmentType getTreatmentType() {
        return treatmentType;
    }

    public void setTreatmentType(ParameterTreatmentType treatmentType) {
        this.treatmentType = treatmentType;
    }


    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    @Override
    public int hashCode() {
        // Only treatmentType is hashed, matching equals, so instances that differ in disabled or
        // in subclass fields hash alike.
        int hash = 5;
        hash = 29 * hash + Objects.hashCode(this.treatmentType);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ParameterTreatmentInformation other = (ParameterTreatmentInformation) obj;
        // The same runtime class and the same treatment type are enough; disabled and any subclass
        // fields are not compared.
        if (this.treatmentType == other.treatmentType) {
            return true;
        }
        return false;
    }

    @Override
    public int compare(ParameterTreatmentInformation treatment1, ParameterTreatmentInformation treatment2) {
        // Ignores this and subtracts priorities: ALARM (2) against LOGGABLE (3) gives -1, so ALARM
        // sorts first. GENERAL against FIXED gives 0 even though equals is false for them.
        return treatment1.treatmentType.getPriority() - treatment2.treatmentType.getPriority();
    }

    @Override
    public int compareTo(ParameterTreatmentInformation o) {
        // Delegates to compare with this as the first argument, so a zero result means equal
        // priority, not equal objects.
        return this.compare(this, o);
    }
}
