/*
 * Robolectric tests of the recipe file format. A Recipe is saved by RecipeWriter and read back by
 * RecipeParser, and describe flattens both into one string for comparison. An unset recipe and
 * files with one piece cut out show which files the parser rejects. The static recipeNameOf,
 * recipeIndexOf, fileName and allocateIndex are checked against file names of the form
 * name_index.xml, with allocateIndex called only after DatabaseHelper is initialized.
 */
package de.mirafen.app_probatone12.parser;

import de.mirafen.app_probatone12.AppUtils;
import de.mirafen.app_probatone12.DatabaseHelper;
import de.mirafen.app_probatone12.model.Recipe;
import de.mirafen.app_probatone12.model.RoastPoint;
import de.mirafen.app_probatone12.model.RoastType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The recipe file rules the recipe screens rest on: writer and parser, units, file names, index allocation. */
@RunWith(RobolectricTestRunner.class)
public class RecipeFileRulesTest {

    /**
     * Reads values as triples of seconds, temperature and burner, turning seconds into
     * milliseconds; the fourth constructor argument is true only for the first triple. For
     * example, 0, 198, 90, 30, 120, 90 gives points at 0 ms (198, 90) and 30000 ms (120, 90).
     */
    private static ArrayList<RoastPoint> points(boolean celsius, int... values) {
        ArrayList<RoastPoint> points = new ArrayList<RoastPoint>();
        for (int i = 0; i < values.length; i += 3) {
            points.add(new RoastPoint(values[i] * 1000L, values[i + 1], values[i + 2], i == 0, celsius));
        }
        return points;
    }

    /**
     * Flattens every field and both point lists into one string, so a single assertEquals compares
     * a whole recipe and a failure shows where it differs; a null list prints like an empty one,
     * and " |" marks where each list starts.
     */
    public static String describe(Recipe r) {
        StringBuilder s = new StringBuilder(r.fileName() + " " + r.getName() + " " + r.getIndex() + " " + r.getCharge() + " "
                + r.getCoffeeType() + " " + r.getCoffeeColor() + " " + r.getCoolingTime() + " " + r.getEndTemperature() + " "
                + r.getEndTime() + " " + r.getRoaster() + " " + r.getNotes() + " " + r.getRoastType() + " " + r.isCelsius());
        for (ArrayList<RoastPoint> list : Arrays.asList(r.getDiagramPoints(), r.getSwitchPoints())) {
            s.append(" |");
            for (RoastPoint p : list == null ? new ArrayList<RoastPoint>() : list) {
                s.append(" ").append(p.getTime()).append("/").append(p.getTemperature()).append("/").append(p.getBurnerCapacity())
                        .append("/").append(p.isRising()).append("/").append(p.isCelsius());
            }
        }
        return s.toString();
    }

    @Test
    public void writtenRecipeReadsBackEqualInItsUnit() {
        // Runs once in Celsius and once in Fahrenheit, with an end temperature that fits each unit
        // (221 or 430).
        for (boolean celsius : new boolean[] {true, false}) {
            Recipe recipe = new Recipe("Sumatra", 4, RoastType.Temp);
            recipe.setCelsius(celsius);
            recipe.setCharge(7.5f);
            recipe.setCoffeeType("Mandheling");
            recipe.setCoffeeColor(55);
            recipe.setCoolingTime(240000);
            recipe.setEndTemperature(celsius ? 221 : 430);
            recipe.setEndTime(750000);
            recipe.setRoaster("Shop");
            recipe.setNotes("dark & oily");
            recipe.setDiagramPoints(points(celsius, 0, 200, 90, 90, 150, 70, 600, 205, 40));
            recipe.setSwitchPoints(points(celsius, 0, 198, 90, 30, 120, 90));
            // The saved recipe is found again under its file name, the name and the index joined
            // by "_".
            assertTrue(RecipeWriter.saveRecipe(recipe));
            assertEquals(describe(recipe), describe(RecipeParser.parseRecipe("Sumatra_4.xml")));
        }
    }

    @Test
    public void unsetValuesAndMissingFields() throws Exception {
        Recipe empty = new Recipe();
        empty.setName("Plain");
        // With only the name set, the index stays unset and the file is named "Plain_.xml".
        assertTrue(RecipeWriter.saveRecipe(empty));
        File file = new File(AppUtils.recipeDirectory, "Plain_.xml");
        Recipe read = RecipeParser.parseRecipe(file.getPath());
        // Unset numbers read back as -1, and as -1.0 for the charge.
        assertEquals("Plain -1 -1.0 -1 -1", read.getName() + " " + read.getIndex() + " " + read.getCharge() + " "
                + read.getCoffeeColor() + " " + read.getEndTemperature());

        String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // xml is never reassigned, so each round writes the first file minus only that one piece;
        // removing any single one of these four must make the parse return null.
        for (String cut : new String[] {"<notes />", "<charge>0.0</charge>", " temp_unit=\"C\"", "<switchpoints />"}) {
            assertTrue(cut, xml.contains(cut));
            Files.write(file.toPath(), xml.replace(cut, "").getBytes(StandardCharsets.UTF_8));
            assertNull(cut, RecipeParser.parseRecipe("Plain_.xml"));
        }
        // A file that does not exist also gives null rather than an exception.
        assertNull(RecipeParser.parseRecipe("Missing_1.xml"));
        // each parse closes its file
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 50; i++) RecipeParser.parseRecipe(file.getPath());
        assertTrue(new File("/proc/self/fd").list().length < open + 25);
    }

    @Test
    public void fileNamesCarryNameAndIndex() {
        // The name and the index are split at the "_" before ".xml"; an empty or non-numeric index
        // gives -1.
        assertEquals("Mocca 3", Recipe.recipeNameOf("Mocca_3.xml") + " " + Recipe.recipeIndexOf("Mocca_3.xml"));
        assertEquals("Mocca -1", Recipe.recipeNameOf("Mocca_.xml") + " " + Recipe.recipeIndexOf("Mocca_.xml"));
        assertEquals("Mocca -1", Recipe.recipeNameOf("Mocca_x.xml") + " " + Recipe.recipeIndexOf("Mocca_x.xml"));
        // A name holding a further "_" is not read at all: the name is null and the index -1.
        assertEquals("null -1", Recipe.recipeNameOf("dark_roast_3.xml") + " " + Recipe.recipeIndexOf("dark_roast_3.xml"));
        assertEquals("Mocca_3.xml", new Recipe("Mocca", 3, RoastType.Default).fileName());
        // An index of -1 leaves the part after "_" empty.
        assertEquals("Mocca_.xml", new Recipe("Mocca", -1, RoastType.Default).fileName());
    }

    @Test
    public void allocateIndexCountsPerNameAndSkipsStoredFiles() {
        DatabaseHelper.getInstance().initialize();
        // Each name is counted on its own, starting at 1.
        assertEquals(1, Recipe.allocateIndex("Mocca"));
        assertEquals(2, Recipe.allocateIndex("Mocca"));
        assertEquals(1, Recipe.allocateIndex("Kenya"));
        assertTrue(RecipeWriter.saveRecipe(new Recipe("Mocca", 7, RoastType.Default)));
        // A stored file with index 7 lifts the next index of that name past it, to 8, and counting
        // goes on from there.
        assertEquals(8, Recipe.allocateIndex("Mocca"));
        assertEquals(9, Recipe.allocateIndex("Mocca"));
        // a file of another recipe whose name goes on after "_" holds no index of this one
        assertTrue(RecipeWriter.saveRecipe(new Recipe("Java_Estate", 1, RoastType.Default)));
        assertEquals(1, Recipe.allocateIndex("Java"));
        assertEquals(2, Recipe.allocateIndex("Java"));
    }
}
