/*
 * Holds the two text views and the checkbox of one recipe list row. It is stored as the row's tag,
 * so recycled rows skip findViewById.
 */
package de.mirafen.app_probatone12.activities;

import android.widget.CheckBox;
import android.widget.TextView;

final class RecipeListViewHolder
{
    final CheckBox checkBox;
    final TextView leftText;
    final TextView rightText;
    
    public RecipeListViewHolder(TextView leftText, TextView rightText, CheckBox checkBox)
    {
        this.checkBox = checkBox;
        this.leftText = leftText;
        this.rightText = rightText;
    }
}
