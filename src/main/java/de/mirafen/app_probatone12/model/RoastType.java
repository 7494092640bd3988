/*
 * Roast kinds Default, Time and Temp; RecipeWriter saves a value by its ordinal (0, 1, 2), so
 * reordering the constants changes what saved files mean.
 */
package de.mirafen.app_probatone12.model;

import android.content.Context;

import de.mirafen.app_probatone12.R;

/**
 * Contains the roast kinds
 * (default, time, temperature)
 */
public enum RoastType {
	Default,
	Time,
	Temp;

    /**
     * A null roastType throws NullPointerException at the switch.
     */
    public static String localizedName(Context context, RoastType roastType) {
        String name = null;
        switch (roastType) {
            case Default: name = context.getString(R.string.by_default);
                break;
            case Time: name = context.getString(R.string.by_time);
                break;
            case Temp: name = context.getString(R.string.by_temperature);
                break;
        }
        return name;
    }
}
