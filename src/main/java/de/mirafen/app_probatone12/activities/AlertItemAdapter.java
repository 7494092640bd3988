package de.mirafen.app_probatone12.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.mirafen.app_probatone12.R;
import de.mirafen.app_probatone12.model.AlertEntry;

import java.util.ArrayList;

/**
 * Shows alerts in two columns: date and time on the left, code on the right.
 */
public final class AlertItemAdapter extends ArrayAdapter
{
    private final ArrayList alerts;
    final AlertManagerActivity activity;
    private final LayoutInflater inflater;

    public AlertItemAdapter(AlertManagerActivity alertmanageractivity, Context context, ArrayList arraylist)
    {
        super(context, R.layout.listitem_twotextview, arraylist);
        activity = alertmanageractivity;
        alerts = arraylist;
        inflater = (LayoutInflater)context.getSystemService("layout_inflater");
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        TextView textview;
        TextView textview1;
        // A null entry is allowed and renders as the "no alerts" row.
        AlertEntry alertentry = (AlertEntry)alerts.get(i);
        if(view == null)
        {
            view = inflater.inflate(R.layout.listitem_twotextview, viewgroup, false);
            textview = (TextView)view.findViewById(R.id.listitem_twotextview_tV_left);
            textview1 = (TextView)view.findViewById(R.id.listitem_twotextview_tV_right);
            // Both text views go into the tag so a recycled row needs no lookup.
            view.setTag(new TextViewPair(textview, textview1));
        } else
        {
            TextViewPair textviewpair = (TextViewPair)view.getTag();
            textview = textviewpair.first;
            textview1 = textviewpair.second;
        }
        if(alertentry != null)
        {
            // Left text is the date, a space, then the time. String.valueOf turns a null date into
            // "null" rather than throwing.
            StringBuilder stringbuilder = (new StringBuilder(String.valueOf(alertentry.getDate()))).append(" ");
            String s = alertentry.getTime();
            StringBuilder stringbuilder1 = stringbuilder.append(s);
            String s1 = stringbuilder1.toString();
            textview.setText(s1);
            String s2 = alertentry.getCode();
            textview1.setText(s2);
        } else
        {
            String s3 = activity.getString(R.string.no_alerts);
            textview.setText(s3);
            // Clears the right column so a recycled row does not keep an old code.
            textview1.setText("");
        }
        return view;
    }
}
