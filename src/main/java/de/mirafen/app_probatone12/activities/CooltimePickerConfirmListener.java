/*
 * Confirm handler for the cool time picker dialog that RoastingCooltimeFocusListener builds. It
 * reads both pickers, formats them with TimeFormat.formatClock and writes the text into the
 * activity's cool time field before closing the dialog.
 */
package de.mirafen.app_probatone12.activities;

import android.content.DialogInterface;

import de.mirafen.app_probatone12.TimeFormat;

import net.simonvt.numberpicker.NumberPicker;

final class CooltimePickerConfirmListener implements DialogInterface.OnClickListener
{
    final RoastingCooltimeFocusListener parentListener;
    private final NumberPicker minutesPicker;
    private final NumberPicker secondsPicker;
    
    CooltimePickerConfirmListener(RoastingCooltimeFocusListener parentListener, NumberPicker minutesPicker, NumberPicker secondsPicker)
    {
        this.parentListener = parentListener;
        this.minutesPicker = minutesPicker;
        this.secondsPicker = secondsPicker;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        int minutes = this.minutesPicker.getValue();
        int seconds = this.secondsPicker.getValue();
        // Both pickers are limited to 0 to 59 by the focus listener, so formatClock only receives
        // values in that range.
        String cooltime = TimeFormat.formatClock(minutes, seconds);
        this.parentListener.activity.cooltimeInput.setText(cooltime);
        this.parentListener.activity.dialog.dismiss();
    }
}
