/*
 * ArrayAdapter for the receive screen that shows each item's toString() in the platform's simple
 * one-line list row.
 */
package de.mirafen.app_probatone12.activities;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

final class RecipeReceiveListAdapter extends ArrayAdapter
{
    final RecipeReceiveActivity activity;

    public RecipeReceiveListAdapter(RecipeReceiveActivity activity, Context context, List items)
    {
        super(context, android.R.layout.simple_list_item_1, items);
        this.activity = activity;
    }
}
