/*
 * Final checked exception whose only constructor requires a message string.
 */
package de.mirafen.app_probatone12.exceptions;

public final class DataException extends Exception {

	public DataException(String message) { super(message); }
}
