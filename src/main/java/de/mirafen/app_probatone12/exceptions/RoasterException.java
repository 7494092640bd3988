/*
 * Checked exception whose one constructor forwards its message to Exception.
 */
package de.mirafen.app_probatone12.exceptions;

public final class RoasterException extends Exception {

	public RoasterException(String message) { super(message); }
}
