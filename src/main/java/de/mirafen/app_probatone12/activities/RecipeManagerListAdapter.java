/*
 * List adapter for the recipe manager. Each recipe file name is split into two text columns, and
 * each row has a checkbox used in selection mode. Checkbox state lives in the static
 * RecipeManagerActivity.checkedItems array, indexed by position: getView creates it lazily once
 * selection is visible, and RecipeManagerCheckClickListener flips its entries on clicks. Rows are
 * recycled through a RecipeListViewHolder kept in the row's tag.
 */
package de.mirafen.app_probatone12.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import de.mirafen.app_probatone12.R;

import java.util.List;

public final class RecipeManagerListAdapter extends ArrayAdapter
{
    final RecipeManagerActivity activity;
    /**
     * The same list that is handed to the superclass; getView reads names from it directly.
     */
    private final List items;
    private final LayoutInflater inflater;

    public RecipeManagerListAdapter(RecipeManagerActivity activity, Context context, List items)
    {
        super(context, R.layout.listitem_multiplechoice_delete, items);
        this.activity = activity;
        this.items = items;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        RecipeListViewHolder holder;

        // Lazy creation: the first row drawn in selection mode while the array is null allocates
        // one false flag per item. The listeners set it back to null to start over.
        if (this.activity.selectionVisibility == View.VISIBLE && RecipeManagerActivity.checkedItems == null)
        {
            RecipeManagerActivity.checkedItems = new boolean[this.items.size()];
        }

        int itemCount = this.items.size();
        // With no items nothing is bound, and the row is returned as it came in.
        if (itemCount != 0)
        {
            String recipeName;

            // A position past the end yields null, which shows the no-recipe text below.
            if (position < this.items.size())
                recipeName = (String)this.items.get(position);
            else
                recipeName = null;

            TextView leftText;
            TextView rightText;
            CheckBox checkBox;
            if (convertView == null)
            {
                convertView = this.inflater.inflate(R.layout.listitem_multiplechoice_delete, parent, false);
                leftText = (TextView)convertView.findViewById(R.id.listitem_multiplechoice_tV_left);
                rightText = (TextView)convertView.findViewById(R.id.listitem_multiplechoice_tV_right);
                checkBox = (CheckBox)convertView.findViewById(R.id.listitem_multiplechoice_cB_delete);
                holder = new RecipeListViewHolder(leftText, rightText, checkBox);
                convertView.setTag(holder);
                // The listener is attached once per inflated row. It looks up the position at
                // click time, so a recycled row needs no new listener.
                checkBox.setOnClickListener(new RecipeManagerCheckClickListener(this));
            }
            else
            {
                holder = (RecipeListViewHolder)convertView.getTag();
                leftText = holder.leftText;
                rightText = holder.rightText;
                checkBox = holder.checkBox;
            }

            checkBox.setVisibility(this.activity.selectionVisibility);
            // The tag is reset to the current recipe name on every bind, including null.
            checkBox.setTag(recipeName);
            if (recipeName != null)
            {
                String[] nameParts;

                // file names are "<left>_<right>[.xml]"
                if (recipeName.endsWith(".xml"))
                    nameParts = recipeName.replace(".xml", "").split("_");
                else
                    nameParts = recipeName.split("_");

                // Example: 'Espresso_Medium.xml' splits into ['Espresso', 'Medium'], so the left
                // text is Espresso and the right text is Medium. 'House.xml' has one part, so the
                // right text is blank. Parts after a second underscore are not shown.
                leftText.setText(nameParts[0]);
                if (nameParts.length > 1)
                {
                    rightText.setText(nameParts[1]);
                }
                else
                {
                    rightText.setText("");
                }

                // The checked state is applied only in selection mode; otherwise the checkbox
                // takes the activity's selectionVisibility, set above.
                if (this.activity.selectionVisibility == View.VISIBLE)
                {
                    boolean checked = RecipeManagerActivity.checkedItems[position];
                    checkBox.setChecked(checked);
                }
            }
            else
            {
                leftText.setText(this.activity.getString(R.string.no_recipe_found));
            }
        }
        return convertView;
    }
}
