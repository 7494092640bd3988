/*
 * Lists discovered network services by name in the platform's single-text-view item layout.
 * getView inflates a row only when no recycled view is given, storing its text view in a
 * ServiceViewHolder tag. For reused rows it reads the holder back, then writes the name of the
 * ServiceInfo at that position.
 */
package de.mirafen.app_probatone12.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.mirafen.app_probatone12.network.ServiceInfo;

import java.util.List;

final class ServiceListAdapter extends ArrayAdapter
{
    final RecipeSendActivity activity;

    public ServiceListAdapter(RecipeSendActivity recipesendactivity, Context context, List services)
    {
        super(context, android.R.layout.simple_list_item_1, services);
        activity = recipesendactivity;
    }
    

    public final View getView(int position, View view, ViewGroup parent)
    {
        ServiceViewHolder viewholder;
        if(view == null)
        {
            // attachToRoot is false because the ListView adds the row itself.
            view = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false);
            viewholder = new ServiceViewHolder((byte)0);
            viewholder.label = (TextView)view.findViewById(android.R.id.text1);
            view.setTag(viewholder);
        } else
        {
            viewholder = (ServiceViewHolder)view.getTag();
        }
        // Items must be ServiceInfo; any other type throws ClassCastException here.
        ServiceInfo serviceinfo = (ServiceInfo)getItem(position);
        viewholder.label.setText(serviceinfo.getName());
        return view;
    }
}
