/*
 * Holds two TextViews as one pair; both references are final and set only in the constructor.
 */
package de.mirafen.app_probatone12.activities;

import android.widget.TextView;

/**
 *  Fasst zwei TextViews zusammen
 */

final class TextViewPair {

    final TextView first;
    final TextView second;

    public TextViewPair(final TextView first, final TextView second) {
        this.first = first;
        this.second = second;
    }

}
