/*
 * Checked exception whose callers must supply a message; it cannot be subclassed.
 */
package de.mirafen.app_probatone12.exceptions;

public final class FileException extends Exception {

	public FileException(String message) { super(message); }
}
