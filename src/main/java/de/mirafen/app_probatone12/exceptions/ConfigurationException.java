/*
 * Checked exception carrying a message; detectRoasterType catches it and keeps -1.
 */
package de.mirafen.app_probatone12.exceptions;

public final class ConfigurationException extends Exception {

	public ConfigurationException(String message) { super(message); }
}
