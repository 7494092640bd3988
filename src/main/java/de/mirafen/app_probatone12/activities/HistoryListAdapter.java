package de.mirafen.app_probatone12.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.mirafen.app_probatone12.R;

/**
 * One-line rows showing history file names.
 */
public final class HistoryListAdapter extends ArrayAdapter {

    final HistoryManagerActivity activity;
    private final LayoutInflater inflater;

    public HistoryListAdapter(HistoryManagerActivity historyManagerActivity, Context context) {
        super(context, R.layout.listitem_onetextview);
        activity = historyManagerActivity;
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        inflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        String historyFile;
        // Positions at or past getCount() show the no_history_found text instead of throwing.
        if (position < getCount()) {
            historyFile = (String) getItem(position);
        } else {
            historyFile = null;
        }
        View listItem = convertView;
        TextView ctv;
        // New rows cache their TextView in a ViewHolder tag; recycled rows reuse it without
        // findViewById.
        if (listItem == null) {
            listItem = inflater.inflate(R.layout.listitem_onetextview, parent, false);
            ctv = (TextView) listItem.findViewById(R.id.listitem_onetextview_tV_text);
            listItem.setTag(new ViewHolder(ctv));
        } else {
            ctv = ((ViewHolder) listItem.getTag()).textView;
        }
        if (historyFile != null) {
            // replace removes every ".xml" occurrence, not only the suffix: "a.xml.b.xml" shows as
            // "a.b".
            if (historyFile.endsWith(".xml")) {
                ctv.setText(historyFile.replace(".xml", ""));
            } else {
                ctv.setText(historyFile);
            }
        } else {
            ctv.setText(activity.getString(R.string.no_history_found));
        }
        return listItem;
    }
}
