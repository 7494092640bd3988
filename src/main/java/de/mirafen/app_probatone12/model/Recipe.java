package de.mirafen.app_probatone12.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.mirafen.app_probatone12.AppUtils;
import de.mirafen.app_probatone12.DatabaseHelper;
import de.mirafen.app_probatone12.FileListing;
import de.mirafen.app_probatone12.TimeFormat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Contains information about a roasting recipe and provides it for reading and writing.
 * All temperatures are in °C unless flagged otherwise.
 * @see de.mirafen.app_probatone12.parser.RecipeWriter
 */

public final class Recipe implements Serializable {
	
	private String name;
	private int index;

	private long coolingTime;
    private boolean celsius;
	private RoastType roastType;
	private ArrayList<RoastPoint> diagramPoints;
	private ArrayList<RoastPoint> switchPoints;

	private String coffeeType;
	private float charge;
	private String roaster;
    //-1 equals to none set
	private int coffeeColor;
	private String notes;
	private long endTime;
	private int endTemperature;
	
	/**
	 * -1 marks "unset" here. RecipeWriter writes 0 for an unset charge or end temperature and an
	 * empty element for an unset coffee color. displayTemperatureTime returns "" while both end
	 * values are -1.
	 */
	public Recipe() {
		this.name = null;
		this.index = -1;
		this.roastType = RoastType.Default;
		
		this.charge = -1;
		this.coffeeType = null;
		this.coffeeColor = -1;
		this.coolingTime = -1;
		this.diagramPoints = null;
		this.roaster = null;
		this.endTime = -1;
		this.endTemperature = -1;
		this.celsius = true;
		this.notes = null;
		this.switchPoints = null;
	}
	
	/**
	 * The point lists are copied into new ArrayLists that hold the same RoastPoint objects. Switch
	 * points go through setSwitchPoints, so they may be prepared.
	 */
	public Recipe(Recipe src) {
		this.name = src.name;
		this.index = src.index;
		this.roastType = src.roastType;
		
		this.charge = src.charge;
		this.coffeeType = src.coffeeType;
		this.coffeeColor = src.coffeeColor;
		this.coolingTime = src.coolingTime;
		if (src.diagramPoints != null)
			this.diagramPoints = new ArrayList<RoastPoint>(src.diagramPoints);
		if (src.switchPoints != null)
			this.setSwitchPoints(new ArrayList<RoastPoint>(src.switchPoints));
		this.roaster = src.roaster;
		this.endTime = src.endTime;
		this.endTemperature = src.endTemperature;
		this.celsius = src.celsius;
		this.notes = src.notes;
	}
	
	/**
	 * Unlike the no-argument constructor, this one uses 0 rather than -1 and Fahrenheit. Coffee
	 * color 0 is therefore written to file, and displayTemperatureTime is not empty. Switch points
	 * stay null.
	 */
	public Recipe(String name, int index, RoastType roastType) {
		this.name = name;
		this.index = index;
		this.roastType = roastType;
		
		this.charge = 0;
		this.coffeeType = null;
		this.coffeeColor = 0;
		this.coolingTime = 0;
		this.diagramPoints = null;
		this.roaster = null;
		this.endTime = 0;
		this.endTemperature = 0;
		this.celsius = false;
		this.notes = null;
	}
	
	/**
	 * Extracts the recipe's name from a file name created with {@link #fileName()}
	 * @param fileName the file name: [recipeName]_[recipeIndex].xml
	 * @return the recipe name, null if WRONG file name
	 */
	public static String recipeNameOf(String fileName) {
		// Every ".xml" occurrence is removed before splitting. "Mocca_3.xml" gives "Mocca".
		// "Mocca_.xml" also gives "Mocca", because split drops the trailing empty part.
		// "dark_roast_3.xml" has three parts and gives null.
		fileName = fileName.replace(".xml", "");
        String[] fileNameArr = fileName.split("_");

        //more parts than [recipeName]_[recipeIndex]: not a recipe file name
        if(fileNameArr.length > 2) {
            return null;
        }
        return fileNameArr[0];
	}
	
	/**
	 * Extracts the recipe's index from a file name created with {@link #fileName()}
	 * @param fileName the file name: [recipeName]_[recipeIndex].xml
	 * @return the recipe index, or -1
	 */
	public static int recipeIndexOf(String fileName) {
        // Only a name with exactly two parts and a numeric second part yields an index.
        // "Mocca_3.xml" gives 3, while "Mocca_.xml" and "Mocca_x.xml" give -1.
        int index = -1;
        fileName = fileName.replace(".xml", "");
        String[] fileNameArr = fileName.split("_");

        if (fileNameArr.length == 2) {
            try {
                index = Integer.parseInt(fileNameArr[1]);
            } catch (NumberFormatException exc) {
                //invalid file name
            }
        }
        return index;
	}

	/**
	 * Gets the next highest index for this recipe name. If a recipe name is not in use, index 1 will be returned.
	 * Use this method whenever saving a new recipe with the recipe name!
	 * @param recipeName the recipe name to look up
	 * @return the allocated index for this recipe name
	 */
    public static int allocateIndex(String recipeName) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        int result = -1;

        try{
            db = DatabaseHelper.getInstance().openDatabase();

            String[] columns = new String[]{"recipeidx"};
            String selection = "recipename = ?";
            cursor = db.query("recipeindex", columns, selection, new String[]{recipeName},
                    null, null, null);
            cursor.moveToFirst();

            //whether a new index row has to be inserted
            boolean insert = false;

            // No row exists for this name yet, so counting starts at 1 and a row is inserted
            // further down.
            if(cursor == null || cursor.getCount() == 0){
                insert = true;
                result = 1;
            }else{
                // The row holds the last allocated index, and it is incremented in both the table
                // and the result: a stored 4 gives 5.
                result = cursor.getInt(0);
                result++;
                db.execSQL("UPDATE recipeindex SET recipeidx=recipeidx+1 WHERE recipename=?",
                        new Object[]{recipeName});
            }

            // Saved recipe files can carry a higher index than the table. The result is pushed
            // past the highest one found: table 5 plus a file "Mocca_7.xml" gives 8.
            List<String> recipeFiles = FileListing.listFiles();
            for(String file : recipeFiles) {
                if(file.startsWith(recipeName + "_")) {
                    file = file.replace(".xml", "");
                    String[] fileNameArr = file.split("_");

                    if (fileNameArr.length > 1) {
                        // A file such as "Kenya_AA_1.xml" has no index in this place.
                        try {
                            if(Integer.parseInt(fileNameArr[1]) >= result) {
                                result = Integer.parseInt(fileNameArr[1]) + 1;
                                insert = true;
                            }
                        } catch (NumberFormatException e) {
                        }
                    }
                }
            }

            // Reached when no row existed or when a file index exceeded the counter.
            if(insert){
                ContentValues values = new ContentValues();
                values.put("recipename", recipeName);
                values.put("recipeidx", result);
                db.insert("recipeindex", null, values);
            }
        }catch(Exception ex){
            //do nothing
        }finally{
            if(db != null){
                db.close();
            }
            if(cursor != null){
                cursor.close();
            }
        }
        // Stays -1 if the database access throws before any index is assigned.
        return result;
    }
	
	/**
	 * Generates and returns the file name this Recipe object is supposed to be saved as.
	 * @return a String containing a file name like this: [name]_[index].xml
	 */
	public final String fileName() {
        // "Mocca" with index 3 gives "Mocca_3.xml". Index -1 gives "Mocca_.xml", which
        // recipeNameOf maps back to "Mocca" and recipeIndexOf to -1.
        return index != -1 ? new StringBuilder(String.valueOf(this.name)).append("_").append(this.index).append(".xml").toString() :
                new StringBuilder(String.valueOf(this.name)).append("_.xml").toString();
	}

    public final String getName() {
        return name;
    }

    public final void setCharge(float charge) {
        this.charge = charge;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final void setCoolingTime(long coolingTime) {
        this.coolingTime = coolingTime;
    }

    public final void setRoastType(RoastType roastType) {
        this.roastType = roastType;
    }

    public final void setDiagramPoints(ArrayList<RoastPoint> diagramPoints) {
        this.diagramPoints = diagramPoints;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setCelsius(boolean celsius) {
        this.celsius = celsius;
    }

    public final int getIndex() {
        return index;
    }

    /**
     * A null list clears them. Lists AppUtils does not report as prepared
     * are replaced by AppUtils.prepare's result.
     */
    public final void setSwitchPoints(ArrayList<RoastPoint> switchPoints) {
        if (switchPoints != null) {
            if (!AppUtils.isPrepared(switchPoints)) {
                this.switchPoints = AppUtils.prepare(switchPoints);
            } else {
                this.switchPoints = switchPoints;
            }
        } else {
            this.switchPoints = null;
        }
    }

    public final void setCoffeeType(String coffeeType) {
        this.coffeeType = coffeeType;
    }

    public final void setCoffeeColor(int coffeeColor) {
        this.coffeeColor = coffeeColor;
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public final RoastType getRoastType() {
        return roastType;
    }

    public final void setRoaster(String roaster) {
        this.roaster = roaster;
    }

    public final void setEndTemperature(int endTemperature) {
        this.endTemperature = endTemperature;
    }

    public final long getCoolingTime() {
        return coolingTime;
    }

    public final float getCharge() {
        return charge;
    }

    public final String getCoffeeType() {
        return coffeeType;
    }

    public final int getCoffeeColor() {
        return coffeeColor;
    }

    public final void parseEndPoint(String endPoint) {
        // Expects "<temperature>/<time>" with an optional °C or °F suffix, e.g. "220°C/12:30". The
        // suffix is discarded and celsius is left unchanged. Input that does not split into
        // exactly two parts changes nothing.
        endPoint = endPoint.replace("°C", ""); endPoint = endPoint.replace("°F", "");
        String[] endPointArr = endPoint.split("/");
        if (endPointArr.length == 2) {
            try {
                endTemperature = Integer.parseInt(endPointArr[0]);
                endTime = TimeFormat.parseTimeToMillis(endPointArr[1]);
            } catch (NumberFormatException nfe) {
                //invalid recipe file
            }
        }
    }

    public final ArrayList<RoastPoint> getDiagramPoints() {
        return diagramPoints;
    }

    public final void setNotes(String notes) {
        this.notes = notes;
    }

    public final String getRoaster() {
        return roaster;
    }

    public final long getEndTime() {
        return endTime;
    }

    public final int getEndTemperature() {
        return endTemperature;
    }

    public final String displayTemperatureTime() {
        // If the end temperature is -1 but an end time is set, the text starts with " / " and
        // shows only the time.
        return endTemperature == -1  &&  endTime == -1 ? "" :
                new StringBuilder(
                        endTemperature != -1 ? String.format("%1$d °" + (celsius ? "C" : "F"), endTemperature) : "")
                        .append(" / ")
                        .append(TimeFormat.formatMillis(endTime)).toString();
    }

    public final boolean isCelsius() {
        return celsius;
    }

    public final String getNotes() {
        return notes;
    }

    public final ArrayList<RoastPoint> getSwitchPoints() {
        return switchPoints;
    }
}
