/*
 * One sampled point of a roast: elapsed time, temperature, burner capacity and a rising flag, plus
 * a Celsius flag and a rise rate. Recipe and RoastHistory hold lists of these, and RecipeWriter
 * and HistoryWriter write time, temperature, burner capacity and rising for each point.
 */
package de.mirafen.app_probatone12.model;

import java.io.Serializable;

/**
 * Provides information of a process at a specific time.
 */
public final class RoastPoint implements Serializable {

	private int temperature;
	private int burnerCapacity;
	/**
	 * Time is kept as a long; the writers turn it into text with TimeFormat.formatMillis.
	 */
	private long time;
	private boolean rising;
	/**
	 * Neither HistoryWriter nor RecipeWriter saves celsius or riseRate, so they exist only in memory.
	 */
	private boolean celsius;
	
	/**
	 * No constructor sets this, so it stays 0.0 until setRiseRate is called.
	 */
	private double riseRate;
	
	public RoastPoint() {}
	
	public RoastPoint(long time, int temperature, int burnerCapacity, boolean rising, boolean celsius) {
		this.temperature = temperature;
		this.burnerCapacity = burnerCapacity;
		this.time = time;
		this.rising = rising;
		this.celsius = celsius;
	}
	
	/**
	 * Copies every field except riseRate, so a copy starts with a rise rate of 0.0.
	 */
	public RoastPoint(RoastPoint src) {
		temperature = src.temperature;
		burnerCapacity = src.burnerCapacity;
		time = src.time;
		rising = src.rising;
		celsius = src.celsius;
	}

    public final int getTemperature() {
        return temperature;
    }

    public final void setRising(boolean rising) {
        this.rising = rising;
    }

    public final void setRiseRate(double riseRate) {
        this.riseRate = riseRate;
    }

    public final void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    public final double getRiseRate() {
        return riseRate;
    }

    public final void setCelsius(boolean celsius) {
        this.celsius = celsius;
    }

    public final void setBurnerCapacity(int burnerCapacity) {
        this.burnerCapacity = burnerCapacity;
    }

    public final int getBurnerCapacity() {
        return burnerCapacity;
    }

    public final long getTime() {
        return time;
    }

    public final boolean isRising() {
        return rising;
    }

    public final boolean isCelsius() {
        return celsius;
    }
}
