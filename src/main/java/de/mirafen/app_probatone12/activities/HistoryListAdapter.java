/*
 * List adapter that shows history file names, one text view per row. Names ending in ".xml" appear
 * without that text, and a null item shows the no_history_found message. Rows are recycled through
 * a ViewHolder kept in each row's tag.
 */
package de.mirafen.app_probatone12.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.mirafen.app_probatone12.R;

public final class HistoryListAdapter extends ArrayAdapter {

    final HistoryManagerActivity activity;
    private final LayoutInflater inflater;

    public HistoryListAdapter(HistoryManagerActivity historyManagerActivity, Context context) {
        super(context, R.layout.listitem_onetextview);
        activity = historyManagerActivity;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        String historyFile;
        // A position at or beyond getCount() yields a null name, which falls through to the
        // placeholder text.
        if (position < getCount()) {
            historyFile = (String) getItem(position);
        } else {
            historyFile = null;
        }
        View listItem = convertView;
        TextView textView;
        if (listItem == null) {
            listItem = inflater.inflate(R.layout.listitem_onetextview, parent, false);
            textView = (TextView) listItem.findViewById(R.id.listitem_onetextview_tV_text);
            // Keeping the TextView in the tag lets recycled rows skip findViewById; this only
            // works if every convertView was inflated here.
            listItem.setTag(new ViewHolder(textView));
        } else {
            textView = ((ViewHolder) listItem.getTag()).textView;
        }
        if (historyFile != null) {
            if (historyFile.endsWith(".xml")) {
                // replace drops every ".xml" in the name, not just the suffix: "a.xml.xml" is
                // shown as "a".
                textView.setText(historyFile.replace(".xml", ""));
            } else {
                textView.setText(historyFile);
            }
        } else {
            textView.setText(activity.getString(R.string.no_history_found));
        }
        return listItem;
    }
}
