package de.mirafen.app_probatone12.activities;

import android.widget.TextView;

/**
 * Caches a row's label so recycled rows skip the view lookup.
 */
final class ViewHolder2
{

    public TextView label;

    private ViewHolder2()
    {
    }

    ViewHolder2(byte accessMarker)
    {
        this();
    }
}
