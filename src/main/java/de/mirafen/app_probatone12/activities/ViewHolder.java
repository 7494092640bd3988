/*
 * Holds a list row's TextView in the row's tag for reuse.
 */
package de.mirafen.app_probatone12.activities;

import android.widget.TextView;

final class ViewHolder {
    final TextView textView;

    public ViewHolder(TextView textView) {
        this.textView = textView;
    }
}
