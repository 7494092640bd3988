package de.mirafen.app_probatone12.model;

import de.mirafen.app_probatone12.AppUtils;
import de.mirafen.app_probatone12.TimeFormat;

import java.util.ArrayList;

/**
 * Contains all information about a roast.
 */
public final class RoastHistory {

	public String historyDate;
	public String historyTime;
	public long roastTime;
	/**
	 * Holds RoastPoint elements. HistoryWriter iterates over it, so it has to
	 * be set before saving.
	 */
	public ArrayList<RoastPoint> dataPoints;
	public String recipeName;
	public int recipeIndex;
	public String roaster;
	public boolean celsius;

	public String coffeeType;
	public float chargingCapacity;
	public float dischargingCapacity;

	public RoastHistory() {}

	public RoastHistory(String histDate, String histTime, String recName, int recIndex, long roastTime, String roaster, boolean celsius, ArrayList<RoastPoint> data) {
		this.historyDate = histDate;
		this.historyTime = histTime;
		this.roastTime = roastTime;
		this.dataPoints = data;
		this.recipeName = recName;
		this.recipeIndex = recIndex;
		this.roaster = roaster;
		this.celsius = celsius;
	}
	
	/**
	 * Generates a file name supposed to save this history by using the history date, time and the recipe.
	 * @return a String containing a file name like this: "[historyDate]_[historyTime]_[recipeName]_[recipeIndex].xml",
	 * or "[historyDate]_[historyTime].xml" without recipe
	 */
	public final String fileName() {
        // The long form needs both a recipe name and an index other than -1. If either is missing,
        // the whole recipe part is dropped.
        return (recipeName != null) && (recipeIndex != -1) ?
                new StringBuilder(String.valueOf(TimeFormat.toCompactDate(historyDate))).append("_").append(TimeFormat.toRangeString(historyTime)).append("_").append(recipeName).append("_").append(recipeIndex).append(".xml").toString() :
                new StringBuilder(String.valueOf(TimeFormat.toCompactDate(historyDate))).append("_").append(TimeFormat.toRangeString(historyTime)).append(".xml").toString();
	}

    /**
     * A null list is ignored and the current one kept. A list that AppUtils does not report as
     * prepared is replaced by AppUtils.prepare's result.
     */
    public final void setDataPoints(ArrayList<RoastPoint> data) {
        if (data != null) {
            if (!AppUtils.isPrepared(data)) {
                this.dataPoints = AppUtils.prepare(data);
            } else {
                this.dataPoints = data;
            }
        }
    }

    public final String displayName() {
        // Example: name "Mocca" with index 3 gives "<date> <time> Mocca.3". With index -1 the ".3"
        // is dropped, and without a name only date and time remain.
        return (recipeIndex != -1) && (recipeName != null) ?
                new StringBuilder(String.valueOf(historyDate)).append(" ").append(historyTime).append(" ").append(recipeName).append(".").append(recipeIndex).toString() :
                (recipeName != null) && (recipeIndex == -1) ?
                        new StringBuilder(String.valueOf(historyDate)).append(" ").append(historyTime).append(" ").append(recipeName).toString() :
                        new StringBuilder(String.valueOf(historyDate)).append(" ").append(historyTime).toString();
    }

}
