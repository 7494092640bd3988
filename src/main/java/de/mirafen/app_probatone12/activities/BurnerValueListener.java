/*
 * Takes the burner value typed into the burner dialog and stores it in RoastingActivity's static
 * newBurner. It also updates the burner label from the burner_value format string and sets
 * burnerChanged. An empty field only closes the dialog, leaving everything unchanged; in both
 * cases orientation returns to sensor portrait.
 */
package de.mirafen.app_probatone12.activities;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.widget.EditText;

import de.mirafen.app_probatone12.R;

final class BurnerValueListener
    implements DialogInterface.OnClickListener
{

    private final EditText input;
    final RoastingActivity activity;

    BurnerValueListener(RoastingActivity roastingactivity, EditText edittext) {
        activity = roastingactivity;
        input = edittext;
    }

    public final void onClick(DialogInterface dialog, int which) {
        if(input.getText().toString().isEmpty())
        {
            activity.burnerDialog.dismiss();
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else
        {
            int value = Integer.parseInt(input.getText().toString());
            // values above 100 are clamped to 100
            RoastingActivity.newBurner = value <= 100F ? value : 100;
            activity.burnerText.setText(String.format(activity.getResources().getString(R.string.burner_value), RoastingActivity.newBurner));
            // Set only after newBurner and the label already hold the new value.
            RoastingActivity.burnerChanged = true;
            activity.burnerDialog.dismiss();
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }
}
