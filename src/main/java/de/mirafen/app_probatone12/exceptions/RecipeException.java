/*
 * Final checked exception built only with a message passed to Exception.
 */
package de.mirafen.app_probatone12.exceptions;

public final class RecipeException extends Exception {

	public RecipeException(String message) { super(message); }
}
