/*
 * Spinner adapter over RoastType values that shows each type's localized name, in both the closed
 * spinner and its drop-down list. Each view inflates a platform spinner layout when no recycled
 * view is given, then puts RoastType.localizedName into its text1 view.
 */
package de.mirafen.app_probatone12.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.mirafen.app_probatone12.model.RoastType;

public final class RecipeSpinnerAdapter extends ArrayAdapter
{
    final RecipeChangeNewActivity activity;
    
    public RecipeSpinnerAdapter(final RecipeChangeNewActivity activity, Context context, RoastType[] roastTypes)
    {
        super(context, android.R.layout.simple_spinner_item, roastTypes);
        this.activity = activity;
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            // The inflater comes from the activity's context field, while the name is localized
            // against the adapter's own context.
            LayoutInflater inflater = (LayoutInflater)this.activity.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }

        // android.R.id.text1 is the text view inside both platform spinner layouts used here.
        TextView textView = (TextView)convertView.findViewById(android.R.id.text1);
        RoastType item = (RoastType)this.getItem(position);
        // Overriding the text here replaces ArrayAdapter's default toString() text for the
        // drop-down entries.
        textView.setText(RoastType.localizedName(this.getContext(), item));
        return convertView;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater)this.activity.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The closed spinner uses the compact simple_spinner_item layout; the drop-down uses
            // simple_spinner_dropdown_item.
            convertView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
        }

        TextView textView = (TextView)convertView.findViewById(android.R.id.text1);
        RoastType item = (RoastType)this.getItem(position);
        // The same localized name is used, so the closed spinner matches the drop-down entry.
        textView.setText(RoastType.localizedName(this.getContext(), item));
        return convertView;
    }
}
