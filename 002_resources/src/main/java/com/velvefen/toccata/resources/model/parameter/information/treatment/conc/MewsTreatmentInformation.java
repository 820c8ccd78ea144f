/*
 * JPA entity for the MEWS treatment. Besides the MEWS_PARAMETER type it sends to the parent, it
 * holds the name of a MEWS resource field and a map from a value to an array of strings. Every
 * constructor except the last starts the map as an empty HashMap. So the getter returns a non-null
 * map unless a caller passes or sets null.
 */
package com.velvefen.toccata.resources.model.parameter.information.treatment.conc;

import com.velvefen.toccata.resources.model.parameter.information.treatment.ParameterTreatmentType;
import com.velvefen.toccata.resources.model.parameter.information.treatment.abs.ParameterTreatmentInformation;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.MapKeyColumn;

/**
 * The type is always MEWS_PARAMETER, which has priority 4. The conversion map is stored in the
 * values_conversion_map table with eager loading.
 */
@Entity(name = "mews_treatment_information")
public class MewsTreatmentInformation extends ParameterTreatmentInformation {

    /**
     * Left null by the constructors that do not take it.
     */
    private String mewsResourceField;

    /**
     * Each key is stored in the value column and its String[] in the values column.
     */
    @CollectionTable(name = "values_conversion_map")
    @MapKeyColumn(name = "value")
    @Column(name = "values")
    @ElementCollection(targetClass = String[].class, fetch = FetchType.EAGER)
    private Map<String, String[]> valuesConversionMap;

    public MewsTreatmentInformation() {
        // Passes false explicitly, so a new no-argument instance is not disabled. The BMS entities
        // instead defer to the parent's default.
        super(ParameterTreatmentType.MEWS_PARAMETER, false);
        valuesConversionMap = new HashMap<>();
    }

    public MewsTreatmentInformation(boolean disabled) {
        super(ParameterTreatmentType.MEWS_PARAMETER, disabled);
        valuesConversionMap = new HashMap<>();
    }

    public MewsTreatmentInformation(String mewsResourceField, boolean disabled) {
        super(ParameterTreatmentType.MEWS_PARAMETER, disabled);
        this.mewsResourceField = mewsResourceField;
        valuesConversionMap = new HashMap<>();
    }

    /**
     * Keeps the caller's map reference as given. Later changes the caller makes to that map show
     * up here, and a null argument leaves the field null.
     */
    public MewsTreatmentInformation(String mewsResourceField, Map<String, String[]> valuesConversionMap, boolean disabled) {
        super(ParameterTreatmentType.MEWS_PARAMETER, disabled);
        this.mewsResourceField = mewsResourceField;
        this.valuesConversionMap = valuesConversionMap;
    }

    public String getMewsResourceField() {
        return mewsResourceField;
    }

    public void setMewsResourceField(String mewsResourceField) {
        this.mewsResourceField = mewsResourceField;
    }

    /**
     * Returns the live map, so edits through it change this entity's state.
     */
    public Map<String, String[]> getValuesConversionMap() {
        return valuesConversionMap;
    }

    /**
     * Replaces the whole map. Passing null drops the empty-map default the constructors set.
     */
    public void setValuesConversionMap(Map<String, String[]> valuesConversionMap) {
        this.valuesConversionMap = valuesConversionMap;
    }
}
