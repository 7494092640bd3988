/*
 * Records a "no" answer for SaveRecipeTask. overwrite is written before answered, so once the
 * waiting worker sees answered it also sees false.
 */
package de.mirafen.app_probatone12.activities;

import android.content.DialogInterface;

final class SaveNoListener implements DialogInterface.OnClickListener {
	final SaveRecipeTask parent;

	SaveNoListener(final SaveRecipeTask saveRecipeTask) {
		this.parent = saveRecipeTask;
	}

	@Override
	public final void onClick(final DialogInterface dialogInterface, final int which) {
		parent.overwrite = false;
		parent.answered = true;
		dialogInterface.dismiss();
	}
}
