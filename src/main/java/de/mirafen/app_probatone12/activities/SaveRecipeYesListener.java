/*
 * Saves the roast just recorded as a recipe and opens it in RecipeChangeNewActivity. It fills the
 * activity's recordRecipe with the unit flag, the static samples as switch points, their
 * diagram-point conversion and the last diagram point as end point. It then sends the fixed
 * four-value request, clears controlTaken, recording and the action bar background, and saves a
 * copy of the recipe through RecipeWriter. On success the editor is started with the file name;
 * otherwise a long error toast is shown. In both cases the roast is finished and the save dialog
 * closed.
 */
package de.mirafen.app_probatone12.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.Toast;

import de.mirafen.app_probatone12.AppUtils;
import de.mirafen.app_probatone12.R;
import de.mirafen.app_probatone12.model.Recipe;
import de.mirafen.app_probatone12.parser.RecipeWriter;
import de.mirafen.app_probatone12.protocol.Commands;
import de.mirafen.app_probatone12.exceptions.ChecksumException;
import de.mirafen.app_probatone12.exceptions.ConfigurationException;
import de.mirafen.app_probatone12.exceptions.NetworkException;
import de.mirafen.app_probatone12.exceptions.ParseFailureException;
import de.mirafen.app_probatone12.exceptions.TimeoutException;

final class SaveRecipeYesListener
    implements DialogInterface.OnClickListener
{

    final SaveRecipeClickListener owner;
    private final boolean celsius;

    SaveRecipeYesListener(SaveRecipeClickListener saverecipeclicklistener, boolean celsius) {
        owner = saverecipeclicklistener;
        this.celsius = celsius;
    }

    public final void onClick(DialogInterface dialogInterface, int which)
    {
        // An existing recipe is kept and only the fields below are overwritten; a new one starts
        // with -1 in the three fields that the steps below do not set.
        if(owner.activity.recordRecipe == null)
        {
            owner.activity.recordRecipe = new Recipe();
            owner.activity.recordRecipe.setCharge(-1F);
            owner.activity.recordRecipe.setCoffeeColor(-1);
            owner.activity.recordRecipe.setCoolingTime(-1L);
        }
        owner.activity.recordRecipe.setCelsius(celsius);
        // The same samples list serves as the switch points and, after conversion, as the diagram
        // points.
        owner.activity.recordRecipe.setSwitchPoints(RoastingActivity.samples);
        owner.activity.recordRecipe.setDiagramPoints(AppUtils.toDiagramPoints(RoastingActivity.samples));
        // End temperature and time come from the last diagram point. A recording stopped before
        // its first sample has no points and keeps the recipe's end point.
        if(!owner.activity.recordRecipe.getDiagramPoints().isEmpty())
        {
            // For example, with three diagram points, index 2 supplies both the end temperature
            // and the end time.
            owner.activity.recordRecipe.setEndTemperature(owner.activity.recordRecipe.getDiagramPoints().get(owner.activity.recordRecipe.getDiagramPoints().size() - 1).getTemperature());
            owner.activity.recordRecipe.setEndTime(owner.activity.recordRecipe.getDiagramPoints().get(owner.activity.recordRecipe.getDiagramPoints().size() - 1).getTime());
        }
        Intent intent = new Intent(owner.activity, RecipeChangeNewActivity.class);
        if(owner.activity.recordRecipe != null)
        {
            try
            {
                RoastingActivity.controlTaken = Commands.sendFourValueRequest(21, 0x3000, 252, 3);
                RoastingActivity.controlTaken = false;
            }
            catch(NetworkException networkexception) { }
            catch(ConfigurationException configurationexception) { }
            catch(ParseFailureException parsefailureexception) { }
            catch(ChecksumException checksumexception) { }
            catch(TimeoutException timeoutexception) { }
            // Set again after the try, so controlTaken is false even when the request throws.
            RoastingActivity.controlTaken = false;
            owner.activity.setActionBarBackground(false);
            RoastingActivity.recording = false;
            Recipe recipe = new Recipe(owner.activity.recordRecipe);
            // The editor gets the RecipeChange flag and the saved file's name; a file that could
            // not be written is not opened.
            if(RecipeWriter.saveRecipe(recipe))
            {
                intent.putExtra("RecipeChange", true);
                intent.putExtra("RecipeFileName", recipe.fileName());
                owner.activity.startActivity(intent);
            }
            else
            {
                Toast.makeText(owner.activity, owner.activity.getString(R.string.error_saving), Toast.LENGTH_LONG).show();
            }
            // Runs after the editor is started, on both the success and the failure path.
            owner.activity.finishRoast();
            owner.activity.saveDialog.dismiss();
            owner.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }
}
