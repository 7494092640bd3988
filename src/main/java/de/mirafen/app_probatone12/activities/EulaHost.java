package de.mirafen.app_probatone12.activities;

/**
 * Marker interface for activities hosting the EULA dialog.
 */
interface EulaHost {
}
