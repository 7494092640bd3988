/*
 * Collects a recipe name, charge, cooling time, coffee type and notes from a form and builds a
 * Recipe from them. onCreate looks up the inputs and gives the cooling-time field its focus
 * listener, and onStart moves focus to the name field. Each press of the record button validates
 * the fields and fills the same Recipe object. onStop closes any dialog that is showing, and
 * onDestroy unbinds the layout's views.
 */
package de.mirafen.app_probatone12.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import de.mirafen.app_probatone12.R;
import de.mirafen.app_probatone12.TimeFormat;
import de.mirafen.app_probatone12.ViewUnbinder;
import de.mirafen.app_probatone12.model.Recipe;

/**
 * Form for naming a recipe before recording a roast. A valid submit passes the recipe to
 * RoastingActivity, which writes it only when the recording is saved, and closes this screen.
 */
public class RecipeRecordRoastingActivity extends Activity implements View.OnClickListener {
    /**
     * onStop dismisses this dialog if it is showing when the screen is stopped.
     */
    Dialog dialog;
    /**
     * Built at field initialisation with this activity; attached to cooltimeInput in onCreate.
     */
    View.OnFocusChangeListener focusListener = new RoastingCooltimeFocusListener(this);
    private EditText recipeNameInput;
    private EditText chargeInput;
    EditText cooltimeInput;
    private EditText coffeeTypeInput;
    private EditText notesInput;
    private Button recordButton;
    /**
     * Created lazily on the first button press and reused on later presses, so values from a
     * failed attempt carry over.
     */
    private Recipe recipe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recipe_record);
        setTitle(getString(R.string.title_record_recipe));
        recipeNameInput = (EditText) findViewById(R.id.reciperecord_eT_recipename);
        chargeInput = (EditText) findViewById(R.id.reciperecord_eT_charge);
        cooltimeInput = (EditText) findViewById(R.id.reciperecord_eT_cooltime);
        cooltimeInput.setOnFocusChangeListener(focusListener);
        coffeeTypeInput = (EditText) findViewById(R.id.reciperecord_eT_coffeetype);
        notesInput = (EditText) findViewById(R.id.reciperecord_eT_notes);
        recordButton = (Button) findViewById(R.id.reciperecord_b_record);
        recordButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ViewUnbinder.unbind(this, R.id.reciperecord_layout);
    }

    @Override
    protected void onStart() {
        super.onStart();
        recipeNameInput.setFocusable(true);
        recipeNameInput.requestFocus();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.reciperecord_b_record) {
            // Because the object is reused, optional fields set on an earlier press persist: a
            // coffee type entered, rejected with a bad cooling time, then cleared keeps its old
            // value.
            if (recipe == null) {
                recipe = new Recipe();
            }
            boolean isValid = true;
            if (recipeNameInput.getText().toString().isEmpty()) {
                // The message fills specify_value with the name label after removing any colons
                // from it.
                Toast.makeText(this, String.format(getResources().getString(R.string.specify_value), getString(R.string.name).replace(":", "")), Toast.LENGTH_SHORT).show();
                isValid = false;
            } else {
                recipe.setName(recipeNameInput.getText().toString());
            }
            if (chargeInput.getText().toString().isEmpty()) {
                // -1 marks a charge that was not entered.
                recipe.setCharge(-1.0f);
            } else {
                // Text that is no number, such as a lone point, counts as not entered too.
                try {
                    recipe.setCharge(Float.parseFloat(chargeInput.getText().toString()));
                } catch (NumberFormatException e) {
                    recipe.setCharge(-1.0f);
                }
            }
            if (!coffeeTypeInput.getText().toString().isEmpty()) {
                recipe.setCoffeeType(coffeeTypeInput.getText().toString());
            }
            if (!cooltimeInput.getText().toString().isEmpty()) {
                // Accepts one or two minute digits and seconds 00 to 59: "5:30" and "12:05" pass,
                // while "123:00" and "5:60" fail. An empty field skips this check and leaves the
                // cooling time unset.
                if (cooltimeInput.getText().toString().matches("[0-9]?[0-9]:[0-5][0-9]")) {
                    recipe.setCoolingTime(TimeFormat.parseTimeToMillis(cooltimeInput.getText().toString()));
                } else {
                    Toast.makeText(this, String.format(getResources().getString(R.string.specify_value), getString(R.string.cooltime).replace(":", "")), Toast.LENGTH_SHORT).show();
                    isValid = false;
                }
            }
            // Notes are never left unset: an empty field stores "".
            if (notesInput.getText().toString().isEmpty()) {
                recipe.setNotes("");
            } else {
                recipe.setNotes(notesInput.getText().toString());
            }
            // Every field is checked before this decision, so each invalid field shows its own
            // toast in a single press.
            if (isValid) {
                recipe.setIndex(-1);
                Intent startRoast = new Intent(this, RoastingActivity.class);
                startRoast.putExtra("RecipeRecord", true);
                // putExtra only accepts a Recipe if it is Parcelable or Serializable.
                startRoast.putExtra("RecipeForRec", recipe);
                startActivity(startRoast);
                // Finishing removes the form from the back stack, so going back from the roast
                // does not reopen it.
                finish();
            }
        }
    }
}
