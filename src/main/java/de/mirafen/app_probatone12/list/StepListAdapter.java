/*
 * Shows roast steps as list rows of four text columns and an arrow icon. getView inflates a row
 * only when no recycled one is offered, and tags it with an ItemViewHolder that later calls reuse.
 * It then fills the columns from the RoastPoint at that position.
 */
package de.mirafen.app_probatone12.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.mirafen.app_probatone12.R;
import de.mirafen.app_probatone12.TimeFormat;
import de.mirafen.app_probatone12.model.RoastPoint;

import java.util.ArrayList;

/**
 * Items are held untyped, and getView casts each one to RoastPoint, so the list must hold only
 * those.
 */
public final class StepListAdapter extends ArrayAdapter {

    Context context;
    private final ArrayList items;
    private final LayoutInflater inflater;


    public StepListAdapter(Context context, ArrayList items) {
        super(context, R.layout.listitem_fourtextview_smallpadding, items);

        this.context = context;
        this.items = items;

        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final View getView(final int position, View view, ViewGroup parent) {

        TextView tV_one, tV_two, tV_three, tV_four;
        ImageView iV_image;
        final RoastPoint currentStep;
        View row;


        currentStep = (RoastPoint) items.get(position);

        if (view == null) {
            // An object's default toString starts with its class name, so the large padding layout
            // is picked when that activity is the context. A recycled row keeps the layout it was
            // first inflated with.
            if (context.toString().contains("RecipeChangeNewActivity")) {
                row = inflater.inflate(R.layout.listitem_fourtextview_largepadding, parent, false);
            } else {
                row = inflater.inflate(R.layout.listitem_fourtextview_smallpadding, parent, false);
            }
            tV_one = (TextView) row.findViewById(R.id.listitem_fourtextview_tV_one);
            tV_two = (TextView) row.findViewById(R.id.listitem_fourtextview_tV_two);
            tV_three = (TextView) row.findViewById(R.id.listitem_fourtextview_tV_three);
            tV_four = (TextView) row.findViewById(R.id.listitem_fourtextview_tV_four);
            iV_image = (ImageView) row.findViewById(R.id.listitem_fourtextview_iV_image);


            ItemViewHolder viewHolder = new ItemViewHolder(tV_one, tV_two, tV_three, tV_four, iV_image);
            // The tag lets the reuse branch below skip the findViewById lookups.
            row.setTag(viewHolder);

        } else {
            row = view;
            ItemViewHolder viewHolder = (ItemViewHolder) view.getTag();

            tV_one = viewHolder.textOne;
            tV_two = viewHolder.textTwo;
            tV_three = viewHolder.textThree;
            tV_four = viewHolder.textFour;
            iV_image = viewHolder.image;
        }

        // For a null entry no view is set, so a recycled row keeps whatever it showed before.
        if (currentStep != null) {
            //Text
            tV_one.setText(Integer.toString(position + 1));
            tV_two.setText(TimeFormat.formatMillis(currentStep.getTime()));
            // -1 means no value and leaves the cell blank. isCelsius picks Celsius, e.g. 200 with the
            // Celsius flag set shows "200 °C".
            tV_three.setText(currentStep.getTemperature() != -1 ? String.format("%1$d \u00b0" + (currentStep.isCelsius() ? "C" : "F"), currentStep.getTemperature()) : "");
            // %% prints a literal percent sign, so 75 shows "75 %", and -1 leaves the cell empty.
            tV_four.setText(currentStep.getBurnerCapacity() != -1 ? String.format("%1$d %%", currentStep.getBurnerCapacity()) : "");

            // A rising step gets the up arrow and any other step the down arrow.
            iV_image.setImageResource((currentStep.isRising() ? R.drawable.list_up : R.drawable.list_down));

        }
        return row;
    }
}
