/*
 * Holds a list row's text view so ServiceListAdapter can reuse rows without another lookup.
 */
package de.mirafen.app_probatone12.activities;

import android.widget.TextView;

final class ServiceViewHolder
{

    public TextView label;

    private ServiceViewHolder()
    {
    }

    ServiceViewHolder(byte accessMarker)
    {
        this();
    }
}
