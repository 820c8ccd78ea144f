/*
 * Identifies a measurement setup by thread count and JPA update strategy; equality and hash use
 * only those two values, not the generated id, so instances can key the tracker's map.
 */
package com.velvefen.toccata.resources.model.reading;

import com.velvefen.toccata.resources.model.settings.JpaUpdateStrategy;

import java.util.Objects;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

@Entity
public class Strategy {
    
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private int id;
    
    private int threadsUsed;
    /**
     * Stored by constant name, so renaming a JpaUpdateStrategy constant stops stored rows from
     * mapping back.
     */
    @Enumerated(EnumType.STRING)
    private JpaUpdateStrategy updateStrategy;

    public Strategy() {
    }

    public Strategy(int threadsUsed, JpaUpdateStrategy updateStrategy) {
        this.threadsUsed = threadsUsed;
        this.updateStrategy = updateStrategy;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getThreadsUsed() {
        return threadsUsed;
    }

    public void setThreadsUsed(int threadsUsed) {
        this.threadsUsed = threadsUsed;
    }

    public JpaUpdateStrategy getUpdateStrategy() {
        return updateStrategy;
    }

    public void setUpdateStrategy(JpaUpdateStrategy updateStrategy) {
        this.updateStrategy = updateStrategy;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // Example: 4 threads with a null strategy gives 7*47+4 = 333, then 333*47+0 = 15651, since
        // Objects.hashCode returns 0 for null.
        hash = 47 * hash + this.threadsUsed;
        hash = 47 * hash + Objects.hashCode(this.updateStrategy);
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
        // Exact class match, so a subclass instance never equals a plain Strategy.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Strategy other = (Strategy) obj;
        if (this.threadsUsed != other.threadsUsed) {
            return false;
        }
        // Enum constants are single instances, so identity comparison is enough; two null
        // strategies count as equal.
        if (this.updateStrategy != other.updateStrategy) {
            return false;
        }
        return true;
    }
    
    
}
