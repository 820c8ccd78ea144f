/*
 * JPA entity for one settings record: an on/off flag, a file location and a period in seconds
 * between evaluations of that file. It has a generated id and plain getters and setters.
 */
package com.velvefen.toccata.resources.model.settings;

import com.velvefen.toccata.resources.util.copyable.abs.Copyable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

@Entity
public class CKitConfiguration implements Copyable<CKitConfiguration> {
    
    /**
     * Sixty seconds is the starting period of every new instance until a setter or the persistence
     * provider replaces it.
     */
    private static final Long DEFAULT_C_KIT_FILE_EVALUATION_PERIOD_SECONDS = 60L;

    /**
     * The provider assigns the id on persist using the AUTO strategy, so a fresh instance has a
     * null id.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private Long id;
    
    /**
     * Starts inactive; because the field is a Boolean wrapper, the setter can still store null.
     */
    private Boolean active = false;
    
    /**
     * Empty string rather than null until a location is set.
     */
    private String ckitFileLocation = "";
    
    private Long fileEvaluationPeriodSeconds = DEFAULT_C_KIT_FILE_EVALUATION_PERIOD_SECONDS;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public String getCkitFileLocation() {
        return ckitFileLocation;
    }

    public void setCkitFileLocation(String ckitFileLocation) {
        this.ckitFileLocation = ckitFileLocation;
    }

    public Long getFileEvaluationPeriodSeconds() {
        return fileEvaluationPeriodSeconds;
    }

    public void setFileEvaluationPeriodSeconds(Long fileEvaluationPeriodSeconds) {
        this.fileEvaluationPeriodSeconds = fileEvaluationPeriodSeconds;
    }
}
