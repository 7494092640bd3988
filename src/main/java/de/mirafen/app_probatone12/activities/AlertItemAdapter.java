/*
 * Shows alert entries in a list, one row per entry, built from the two-text-view item layout: date
 * and time on the left, alert code on the right. getView reuses recycled rows by keeping the row's
 * two text views in a TextViewPair tag, set when the row is first inflated, so later calls skip
 * findViewById. A null entry in the list renders the no_alerts string with an empty right column
 * instead of entry data.
 */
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

public final class AlertItemAdapter extends ArrayAdapter
{
    /**
     * Same list that is passed to the superclass; getView reads entries from it by position.
     */
    private final ArrayList alerts;
    final AlertManagerActivity activity;
    private final LayoutInflater inflater;

    public AlertItemAdapter(AlertManagerActivity alertManagerActivity, Context context, ArrayList alertList)
    {
        super(context, R.layout.listitem_twotextview, alertList);
        activity = alertManagerActivity;
        alerts = alertList;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public final View getView(int position, View view, ViewGroup parent)
    {
        TextView leftView;
        TextView rightView;
        AlertEntry alertentry = (AlertEntry)alerts.get(position);
        if(view == null)
        {
            // attachToRoot is false because the ListView adds the row itself.
            view = inflater.inflate(R.layout.listitem_twotextview, parent, false);
            leftView = (TextView)view.findViewById(R.id.listitem_twotextview_tV_left);
            rightView = (TextView)view.findViewById(R.id.listitem_twotextview_tV_right);
            view.setTag(new TextViewPair(leftView, rightView));
        } else
        {
            // A recycled row was inflated in the branch above, so its tag holds the TextViewPair
            // stored there.
            TextViewPair textviewpair = (TextViewPair)view.getTag();
            leftView = textviewpair.first;
            rightView = textviewpair.second;
        }
        if(alertentry != null)
        {
            // Date and time are joined by one space, e.g. date D and time T give "D T".
            leftView.setText(new StringBuilder(String.valueOf(alertentry.getDate())).append(" ").append(alertentry.getTime()).toString());
            rightView.setText(alertentry.getCode());
        } else
        {
            leftView.setText(activity.getString(R.string.no_alerts));
            rightView.setText("");
        }
        return view;
    }
}
