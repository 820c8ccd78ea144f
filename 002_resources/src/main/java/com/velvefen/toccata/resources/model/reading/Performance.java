package com.velvefen.toccata.resources.model.reading;

import com.velvefen.toccata.resources.model.settings.JpaUpdateStrategy;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * A performance holds the averaged and last measured cpu usage and time of the readings done with an update strategy
 */
@Entity
public class Performance {

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private int id;
    
    private JpaUpdateStrategy jpaUpdateStrategyUsed;
    private double cpuUsage;
    private double lastReadCpuUsage;
    /**
     * The totals are long, so each added double is narrowed when it is summed: adding 2.7 then 3.9
     * gives a total of 5, not 6.6.
     */
    private long totalCpuUsage;

    private double time;
    private double lastReadTime;
    private long totalTime;

    private int timesRead;
    private String dateTimeOfLastMeasurment;
    

    public Performance() {
    }

    /**
     * The first reading goes through addRead, so timesRead is already 1 before either average is
     * computed.
     */
    public Performance( double cpuUsage, double time, String dateTimeOfLastMeasurment, JpaUpdateStrategy jpaUpdateStrategyUsed) {
        this.addRead(cpuUsage, time, dateTimeOfLastMeasurment, jpaUpdateStrategyUsed);
    }

    public JpaUpdateStrategy getJpaUpdateStrategyUsed() {
        return jpaUpdateStrategyUsed;
    }

    public void setJpaUpdateStrategyUsed(JpaUpdateStrategy jpaUpdateStrategyUsed) {
        this.jpaUpdateStrategyUsed = jpaUpdateStrategyUsed;
    }

    
    public String getDateTimeOfLastMeasurment() {
        return dateTimeOfLastMeasurment;
    }

    public double getCpuUsage() {
        return cpuUsage;
    }

    public double getLastReadCpuUsage() {
        return lastReadCpuUsage;
    }

    public double getAverageTime() {
        return time;
    }

    public double getLastReadTime() {
        return lastReadTime;
    }

    public final void addCpuUsage(double cpuUsage) {
        totalCpuUsage += cpuUsage;
        // The average is updated from the previous average in double arithmetic, so the narrowed
        // total does not affect it.
        this.cpuUsage += (cpuUsage - this.cpuUsage) / this.timesRead;
    }

    public final void addTime(double time) {
        totalTime += time;
        this.time += (time - this.time) / this.timesRead;
    }

    /**
     * This must run before addCpuUsage and addTime; if timesRead were still 0, the averages
     * would not be finite numbers.
     */
    public final void addTimesRead() {
        this.timesRead++;
    }

    /**
     * Raises the count, folds the values into the averages, and records them as the last reading;
     * returns this so calls can be chained.
     */
    public final Performance addRead(double cpuUsage, double time, String dateTimeOfLastMeasurment, JpaUpdateStrategy jpaUpdateStrategyUsed) {
        this.addTimesRead();
        this.addCpuUsage(cpuUsage);
        this.addTime(time);
        this.jpaUpdateStrategyUsed = jpaUpdateStrategyUsed;

        this.lastReadCpuUsage = cpuUsage;
        this.lastReadTime = time;

        this.dateTimeOfLastMeasurment = dateTimeOfLastMeasurment;
        return this;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
    
    
    
    
}
