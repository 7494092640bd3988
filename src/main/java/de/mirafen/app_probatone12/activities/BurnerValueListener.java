package de.mirafen.app_probatone12.activities;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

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

    public final void onClick(DialogInterface dialoginterface, int i) {
        // Empty input closes the dialog and keeps the previous burner value.
        if(input.getText().toString().isEmpty())
        {
            activity.burnerDialog.dismiss();
            activity.setRequestedOrientation(7);
        } else
        {
            // Text that is not an int throws NumberFormatException. Examples: 150 becomes 100, 40
            // stays 40, and negatives are kept as entered.
            int j = Integer.parseInt(input.getText().toString());
            // values above 100 are clamped to 100
            RoastingActivity.newBurner = j <= 100F ? j : 100;
            TextView textview = activity.burnerText;
            // burner_value must take one integer format argument.
            String s = activity.getResources().getString(R.string.burner_value);
            Object aobj[] = new Object[1];
            Integer integer = Integer.valueOf(RoastingActivity.newBurner);
            aobj[0] = integer;
            Object obj = String.format(s, aobj);
            textview.setText(((CharSequence) (obj)));
            RoastingActivity.burnerChanged = true;
            activity.burnerDialog.dismiss();
            activity.setRequestedOrientation(7);
        }
    }
}
