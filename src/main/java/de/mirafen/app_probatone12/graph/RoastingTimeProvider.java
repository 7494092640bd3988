/*
 * Supplies a roasting time, as a long, to whoever holds an implementation.
 */
package de.mirafen.app_probatone12.graph;

public interface RoastingTimeProvider {
	
	long getRoastingTime();

}
