/*
 * Holds the four text views and the image view of one list row, so StepListAdapter can refill a
 * recycled row without looking its views up again.
 */
package de.mirafen.app_probatone12.list;

import android.widget.ImageView;
import android.widget.TextView;

final class ItemViewHolder {
    public final TextView textOne, textTwo, textThree, textFour;
    public final ImageView image;

    public ItemViewHolder(TextView one, TextView two, TextView three, TextView four, ImageView image) {
        this.textOne = one;
        this.textTwo = two;
        this.textThree = three;
        this.textFour = four;
        this.image = image;
    }
}
