package de.mirafen.app_probatone12.service;

/**
 * Told by the RecipeServer about each file of a transfer and about its end.
 */
public interface RecipeTransferListener {
    void onFileItem(String fileName);

    /** received: true when this device received files, false when it sent them. */
    void onTransferFinished(boolean received);
}
