/*
 * Records a "yes" answer for SaveRecipeTask. overwrite is written before answered, so the waiting
 * worker goes on to allocate a new index.
 */
package de.mirafen.app_probatone12.activities;

import android.content.DialogInterface;

final class SaveYesListener implements DialogInterface.OnClickListener {
	final SaveRecipeTask parent;

	SaveYesListener(final SaveRecipeTask saveRecipeTask) {
		this.parent = saveRecipeTask;
	}

	@Override
	public final void onClick(final DialogInterface dialogInterface, final int which) {
		parent.overwrite = true;
		parent.answered = true;
		dialogInterface.dismiss();
	}
}
