package de.mirafen.app_probatone12.activities;

import android.view.View;
import android.widget.EditText;

// a clicklistener that selects the whole text of an input field
final class SelectAllTextListener implements View.OnClickListener {
	final HistoryDetailActivity activity;
	
    private final EditText text;
    
    /**
     * Acts on the given field, not on the clicked view v, so it may be attached to a different
     * view.
     */
    SelectAllTextListener(HistoryDetailActivity activity, EditText editText) {
    	this.activity = activity;
    	
        this.text = editText;
    } // <init>

	// the field was clicked
	@Override
	public void onClick(View v) {
		// select all text in the field
		text.selectAll();
	} // onClick
} // SelectAllTextListener
