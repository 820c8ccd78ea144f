/*
 * Holds one persistable set of parameter-reading settings: an optimization strategy, a CPU usage
 * ceiling, a minimum and maximum thread count, a retry count measured in reads, and a JPA update
 * strategy. Every setting starts from a field default, so a new instance is usable before any
 * setter runs. Equality and hashing cover all six settings but not the id, so two stored rows with
 * identical settings compare equal.
 */
package com.velvefen.toccata.resources.model.settings;

import com.velvefen.toccata.resources.util.copyable.abs.Copyable;

import java.util.Objects;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

@Entity
public class ParameterReadingConfiguration implements Copyable<ParameterReadingConfiguration> {

    /**
     * The value is assigned by the persistence provider on persist, and equals and hashCode ignore
     * it.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private int id;

    /**
     * Stored as the constant name rather than its ordinal, so reordering constants is harmless but
     * renaming one breaks existing rows.
     */
    @Enumerated(EnumType.STRING)
    private OptimizationStrategy optimizationStrategy = OptimizationStrategy.GO_BY_MIN_AND_MAX_THREADS;
    private double maxAverageCpuUsage = 100.0;
    /**
     * Both bounds default to 1, and neither setter checks one bound against the other.
     */
    private int minThreadsUsed = 1;
    private int maxThreadsUsed = 1;
    private int retryOfflineRoomsAfterReadsCount = 50000;
    @Enumerated(EnumType.STRING)
    private JpaUpdateStrategy jpaUpdateStrategy = JpaUpdateStrategy.USE_PERSISTENCE;

    /**
     * JPA needs this no-argument constructor to instantiate the entity, and the field initializers
     * supply the defaults.
     */
    public ParameterReadingConfiguration() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public OptimizationStrategy getOptimizationStrategy() {
        return optimizationStrategy;
    }

    public void setOptimizationStrategy(OptimizationStrategy optimizationStrategy) {
        this.optimizationStrategy = optimizationStrategy;
    }

    public double getMaxAverageCpuUsage() {
        return maxAverageCpuUsage;
    }

    public void setMaxAverageCpuUsage(double maxAverageCpuUsage) {
        this.maxAverageCpuUsage = maxAverageCpuUsage;
    }

    public int getMinThreadsUsed() {
        return minThreadsUsed;
    }

    public void setMinThreadsUsed(int minThreadsUsed) {
        this.minThreadsUsed = minThreadsUsed;
    }

    public int getMaxThreadsUsed() {
        return maxThreadsUsed;
    }

    public void setMaxThreadsUsed(int maxThreadsUsed) {
        this.maxThreadsUsed = maxThreadsUsed;
    }

    public JpaUpdateStrategy getJpaUpdateStrategy() {
        return jpaUpdateStrategy;
    }

    public void setJpaUpdateStrategy(JpaUpdateStrategy jpaUpdateStrategy) {
        this.jpaUpdateStrategy = jpaUpdateStrategy;
    }
    
    public int getRetryOfflineRoomsAfterReadsCount() {
        return retryOfflineRoomsAfterReadsCount;
    }

    public void setRetryOfflineRoomsAfterReadsCount(int retryOfflineRoomsAfterReadsCount) {
        this.retryOfflineRoomsAfterReadsCount = retryOfflineRoomsAfterReadsCount;
    }

    @Override
    public int hashCode() {
        int hash = 3;
        hash = 83 * hash + Objects.hashCode(this.optimizationStrategy);
        // XORs the high and low 32 bits of the double's bit pattern, as Double.hashCode does; for
        // 0.0 the bits are all zero, so this term adds 0.
        hash = 83 * hash + (int) (Double.doubleToLongBits(this.maxAverageCpuUsage) ^ (Double.doubleToLongBits(this.maxAverageCpuUsage) >>> 32));
        hash = 83 * hash + this.minThreadsUsed;
        hash = 83 * hash + this.maxThreadsUsed;
        hash = 83 * hash + this.retryOfflineRoomsAfterReadsCount;
        hash = 83 * hash + Objects.hashCode(this.jpaUpdateStrategy);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Uses exact class comparison, so an instance of a subclass is never equal to a base
        // instance.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ParameterReadingConfiguration other = (ParameterReadingConfiguration) obj;
        // Comparing raw bits keeps this consistent with hashCode: NaN equals NaN, while 0.0 and
        // -0.0 are unequal.
        if (Double.doubleToLongBits(this.maxAverageCpuUsage) != Double.doubleToLongBits(other.maxAverageCpuUsage)) {
            return false;
        }
        if (this.minThreadsUsed != other.minThreadsUsed) {
            return false;
        }
        if (this.maxThreadsUsed != other.maxThreadsUsed) {
            return false;
        }
        if (this.retryOfflineRoomsAfterReadsCount != other.retryOfflineRoomsAfterReadsCount) {
            return false;
        }
        // Enum constants are singletons, so identity comparison suffices and handles null.
        if (this.optimizationStrategy != other.optimizationStrategy) {
            return false;
        }
        if (this.jpaUpdateStrategy != other.jpaUpdateStrategy) {
            return false;
        }
        return true;
    }
}
