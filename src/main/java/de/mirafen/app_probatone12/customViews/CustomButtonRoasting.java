/*
 * A button that shows one of three states (stop, run or error) both in its label and in custom
 * drawable states, so a state-list background can style each one. Every public setter stores the
 * state, rewrites the label, then refreshes the drawable state. A click only moves between stop
 * and run. Error is reached only through setErrorState or setState.
 */
package de.mirafen.app_probatone12.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import de.mirafen.app_probatone12.R;

public class CustomButtonRoasting extends Button {
	/**
	 * Only 0, 1 and 2 have a label and a drawable state. Any other value shows "N/A" and merges no
	 * custom state.
	 */
	private int state = 0; // 0: stop, 1: run, 2: error

	private static final int[] ERROR_STATE_SET = {
			R.attr.state_error };
	
	private static final int[] STOP_STATE_SET = {
			R.attr.state_stop };
	private static final int[] RUN_STATE_SET = {
			R.attr.state_run };


	public CustomButtonRoasting(Context context, AttributeSet attrs) {
		super(context, attrs);
		updateLabel();
	}

	private void updateLabel() {
		// The roasting button (id roasting_tB_roasting) reads stop/run, and every other id reads
		// off/on. Error shows the same text for both.
		switch(state) {
		case 0: if(getId() == R.id.roasting_tB_roasting) {
			setText(getResources().getString(R.string.stop));
		} else {
			setText(getResources().getString(R.string.off));
		}
		break;
		case 1: if(getId() == R.id.roasting_tB_roasting) {
			setText(getResources().getString(R.string.run));
		} else {
			setText(getResources().getString(R.string.on));
		}
		break;
		case 2: if(getId() == R.id.roasting_tB_roasting) {
			setText(getResources().getString(R.string.error));
		} else {
			setText(getResources().getString(R.string.error));
		}
		break;
		default: setText("N/A");
		}
	}
	
	public final void setErrorState() {
		state = 2;
		updateLabel();
		refreshDrawableState();
	}
	public final void setRunState() {
		state = 1;
		updateLabel();
		refreshDrawableState();
	}
	public final void setStopState() {
		state = 0;
		updateLabel();
		refreshDrawableState();
	}
	
	public int getState() {
		return state;
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// Three extra slots are reserved so mergeDrawableStates has room for the single custom
		// attribute added below.
		int[] status = super.onCreateDrawableState(extraSpace+3);
		if (state == 0) {
			mergeDrawableStates(status, STOP_STATE_SET);
		} else 	if (state == 1) {
			mergeDrawableStates(status, RUN_STATE_SET);
		} else 	if (state == 2) {
			mergeDrawableStates(status, ERROR_STATE_SET);
		}
		return status;
	}

	@Override
	public boolean performClick() {
		// Advances and wraps above 1. From stop 0 goes to 1, from run 1 goes to 2 and resets to 0,
		// and from error 2 goes to 3 and also resets to 0.
		state++;
		if(state > 1) {
			state = 0;
		}
		updateLabel();
		return super.performClick();
	}

	public void setChecked(boolean checked) {
		if (checked) {
			state = 1;
		} else {
			state = 0;
		}
		updateLabel();
		refreshDrawableState();
	}

	/**
	 * Takes any int as it is, with no range check.
	 */
	public void setState(int state) {
		this.state = state;
		updateLabel();
		refreshDrawableState();
	}
	
}
