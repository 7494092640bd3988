/*
 * Final checked exception with only the implicit no-argument constructor.
 */
package de.mirafen.app_probatone12.exceptions;

public final class StorageException extends Exception {

}
