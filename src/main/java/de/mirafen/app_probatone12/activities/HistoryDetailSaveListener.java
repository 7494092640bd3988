/*
 * Copies the edit dialog's three inputs into activity.historyRecord, refreshes the matching detail
 * views, starts a background save and closes editDialog. historyRecord must be non-null when the
 * save button is pressed. Both capacities share one rule: empty or unparseable text becomes -1,
 * and -1 shows as an empty view instead of a number. The record is fully updated before
 * HistoryDetailSaveTask starts, since that task reads the record only when it runs.
 */
package de.mirafen.app_probatone12.activities;

import android.content.DialogInterface;
import android.widget.EditText;

import de.mirafen.app_probatone12.R;
import de.mirafen.app_probatone12.AppUtils;

final class HistoryDetailSaveListener implements DialogInterface.OnClickListener {

    final HistoryDetailActivity activity;
    private final EditText chargeInput;
    private final EditText dischargeInput;
    private final EditText coffeeTypeInput;

    HistoryDetailSaveListener(HistoryDetailActivity historyDetailActivity, EditText chargeInput, EditText dischargeInput, EditText coffeeTypeInput) {
        activity = historyDetailActivity;
        this.chargeInput = chargeInput;
        this.dischargeInput = dischargeInput;
        this.coffeeTypeInput = coffeeTypeInput;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // -1 marks a capacity that was not entered or could not be parsed
        if (chargeInput.getText().toString().isEmpty()) {
            activity.historyRecord.chargingCapacity = -1.0f;
        } else {
            try {
                // A typed value of -1 also parses to -1.0f, so it is shown blank just as if
                // nothing had been entered.
                activity.historyRecord.chargingCapacity = Float.parseFloat(chargeInput.getText().toString());
            } catch (NumberFormatException nfe) {
                activity.historyRecord.chargingCapacity = -1.0f;
            }
        }
        if (dischargeInput.getText().toString().isEmpty()) {
            // Input from dischargeInput is stored as dischargingCapacity, with the same -1 rule as the
            // charge.
            activity.historyRecord.dischargingCapacity = -1.0f;
        } else {
            try {
                activity.historyRecord.dischargingCapacity = Float.parseFloat(dischargeInput.getText().toString());
            } catch (NumberFormatException nfe2) {
                activity.historyRecord.dischargingCapacity = -1.0f;
            }
        }
        // The coffee type is stored as typed, so clearing the field saves an empty string.
        activity.historyRecord.coffeeType = coffeeTypeInput.getText().toString();
        if (activity.historyRecord.chargingCapacity != -1.0f) {
            // For input "12.5", chargingCapacity becomes 12.5f, is formatted by
            // AppUtils.decimalFormat and inserted into the charge_value_string pattern; the inner
            // 0.0f branch cannot be reached here because the outer check already excludes -1.
            activity.chargingCapacityView.setText(String.format(activity.getResources().getString(R.string.charge_value_string), AppUtils.decimalFormat.format(activity.historyRecord.chargingCapacity != -1.0f ? activity.historyRecord.chargingCapacity : 0.0f)));
        } else {
            activity.chargingCapacityView.setText("");
        }
        if (activity.historyRecord.dischargingCapacity != -1.0f) {
            activity.dischargingCapacityView.setText(String.format(activity.getResources().getString(R.string.charge_value_string), AppUtils.decimalFormat.format(activity.historyRecord.dischargingCapacity != -1.0f ? activity.historyRecord.dischargingCapacity : 0.0f)));
        } else {
            activity.dischargingCapacityView.setText("");
        }
        if (activity.historyRecord.coffeeType != null) {
            activity.coffeeTypeView.setText(activity.historyRecord.coffeeType);
        }
        // The dialog is dismissed right away without waiting for the save task to finish.
        AppUtils.executeTask(new HistoryDetailSaveTask(activity, (byte) 0));
        activity.editDialog.dismiss();
    }
}
