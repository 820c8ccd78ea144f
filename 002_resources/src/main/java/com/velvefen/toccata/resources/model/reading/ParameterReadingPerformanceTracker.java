/*
 * Keeps one running Performance per Strategy for a parameter reading, stored as an eagerly loaded
 * element collection keyed by strategy. Each addPerformance call either folds the new reading into
 * that strategy's existing Performance or starts a new one, so equal strategies never get two
 * entries.
 */
package com.velvefen.toccata.resources.model.reading;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MapKeyColumn;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;

@Entity
public class ParameterReadingPerformanceTracker {
    
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private int id;    
    
    
    @CollectionTable(name = "strategy_to_performance_map")
    @MapKeyColumn(name="strategy")
    @Column(name="performance")
    @ElementCollection(targetClass = Performance.class, fetch = FetchType.EAGER)  
    @Cascade(value = {CascadeType.ALL})
    private Map <Strategy, Performance> strategyToPerformanceMap = new HashMap<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Map<Strategy, Performance> getStrategyToPerformanceMap() {
        return strategyToPerformanceMap;
    }

    public void setStrategyToPerformanceMap(Map<Strategy, Performance> strategyToPerformanceMap) {
        this.strategyToPerformanceMap = strategyToPerformanceMap;
    }
    
    
    
    
    
    
    
    
    
    /**
     * adds a performance reading to this performance tracker
     * @param strategy the updateStrategy used, and the number of threads
     * @param time the time used
     * @param cpuUsage the cpu usage
     * @param currentDateTimeString the date and time when the reading happened
     */
    public void addPerformance (Strategy strategy, double time, double cpuUsage, String currentDateTimeString ) {
        // The lookup uses Strategy's equals and hashCode, which compare only threadsUsed and
        // updateStrategy, so a new Strategy with the same values finds a stored entry; changing
        // those fields on a key after insertion would hide its entry.
        if (getStrategyToPerformanceMap().containsKey(strategy)) {
            getStrategyToPerformanceMap().get(strategy).addRead(cpuUsage, time, currentDateTimeString, strategy.getUpdateStrategy());
        } else {
            // The constructor records this first reading, so timesRead is 1; a later cpu usage of
            // 60 after a first 40 averages to 50.
            getStrategyToPerformanceMap().put(strategy, new Performance(cpuUsage, time, currentDateTimeString, strategy.getUpdateStrategy()));
        }
        
    }
}
