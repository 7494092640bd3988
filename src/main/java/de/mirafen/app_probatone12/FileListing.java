package de.mirafen.app_probatone12;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Lists the saved recipe and history files by name.
 */
public final class FileListing {

    private FileListing() {
    }

    /** The recipe file names, sorted. */
    public static List<String> listFiles() {
        return list(AppUtils.recipeDirectory);
    }

    /** The recipe file names, or one entry "no recipe found". */
    public static List<String> listRecipeFiles() {
        return orNotFound(listFiles(), R.string.no_recipe_found);
    }

    /** All history file names, newest first, or one entry "no history found". */
    public static List<String> listHistoryNames() {
        List<String> names = list(AppUtils.historyDir);
        Collections.reverse(names);
        return orNotFound(names, R.string.no_history_found);
    }

    /**
     * The history file names of one day (month counted from 0), newest first, or one entry "no
     * history found". History file names begin with the date as yyyyMMdd.
     */
    public static List<String> listHistoryByDate(int day, int month, int year) {
        String prefix = String.format("%04d%02d%02d", year, month + 1, day);
        List<String> names = new ArrayList<String>();
        for (String name : list(AppUtils.historyDir)) {
            if (name.startsWith(prefix)) {
                names.add(0, name);
            }
        }
        return orNotFound(names, R.string.no_history_found);
    }

    private static List<String> list(String directory) {
        String[] names = new File(directory).list(AppUtils.xmlFilter);
        List<String> result = new ArrayList<String>(names == null ? Collections.<String>emptyList() : Arrays.asList(names));
        Collections.sort(result);
        return result;
    }

    private static List<String> orNotFound(List<String> names, int notFound) {
        if (names.isEmpty()) {
            names.add(Probatone.getInstance().getString(notFound));
        }
        return names;
    }
}
