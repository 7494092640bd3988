/*
 * Handles the roast-by-temperature choice. It saves tbOptionsRoastByTemp as true in shared
 * preferences and loads the curve view with the static samples, adding the recipe's switch points
 * and end point when there are any. It then starts polling and closes the roast-by-time dialog.
 */
package de.mirafen.app_probatone12.activities;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;

final class RoastByTempListener
    implements DialogInterface.OnClickListener
{

    private final SharedPreferences.Editor editor;
    final RoastingActivity activity;

    RoastByTempListener(RoastingActivity roastingactivity, SharedPreferences.Editor editor1) {
        activity = roastingactivity;
        editor = editor1;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        editor.putBoolean("tbOptionsRoastByTemp", true);
        // commit writes synchronously, so the preference is stored before polling starts.
        editor.commit();
        // A null or empty switch-point list gets a plain curve; otherwise the curve also uses the
        // switch points and the recipe's end temperature and end time.
        if(activity.recipe.getSwitchPoints() == null || activity.recipe.getSwitchPoints().size() == 0)
            activity.curveView.setRoastData(null, RoastingActivity.samples);
        else
            activity.curveView.setRoastDataWithTimes(null, activity.recipe.getSwitchPoints(), RoastingActivity.samples, activity.recipe.getEndTemperature(), activity.recipe.getEndTime());
        activity.startPolling();
        activity.roastByTimeDialog.dismiss();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }
}
