package de.mirafen.app_probatone12;

import android.content.Context;
import android.os.AsyncTask;

import de.mirafen.app_probatone12.model.RoastPoint;
import de.mirafen.app_probatone12.protocol.ReceiverThread;

import java.io.File;
import java.io.FilenameFilter;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Shared state and helpers: the app's folders, the socket to the roaster, formats, the colour
 * palette, temperature conversion and the rise rate of point lists.
 */
public final class AppUtils {

    /** Folders, each ending with a separator. Set by {@link #setBaseDirectory(File)}. */
    public static String recipeDirectory;
    public static String historyDir;
    public static String alertDir;
    public static String receivedFilesPath;
    public static String eulaDir;
    public static String roasterDir;

    /** The UDP port the roaster's controller listens on. */
    public static final int ROASTER_PORT = 50700;

    /** The one UDP socket to the roaster; opened by the roasting screen or the address probe. */
    public static DatagramSocket socket;

    public static final DecimalFormat decimalFormat = new DecimalFormat("0.0#");
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.US);
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);

    public static final FilenameFilter xmlFilter = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String name) {
            return name.endsWith(".xml");
        }
    };

    /**
     * The 16 colours the options screen offers; the options store indices into it. The defaults
     * (background 0, grid 3, temperature 4, rise 6, burner 9, axis 11, divisions 14) read well.
     */
    public static final String[] colors = {
            "#000000", "#FFFFFF", "#404040", "#808080",
            "#FF0000", "#800000", "#FFFF00", "#FFA500",
            "#00FF00", "#00C000", "#00FFFF", "#C0C0C0",
            "#0000FF", "#000080", "#FF00FF", "#8000FF"};

    private AppUtils() {
    }

    static void setBaseDirectory(File base) {
        String root = base.getAbsolutePath() + File.separator;
        recipeDirectory = root + "recipe" + File.separator;
        historyDir = root + "history" + File.separator;
        alertDir = root + "alert" + File.separator;
        receivedFilesPath = root + "received" + File.separator;
        eulaDir = root + "eula" + File.separator;
        roasterDir = root + "roaster" + File.separator;
    }

    /**
     * Opens {@link #socket} to the roaster at this address and starts the thread that collects
     * its replies; the thread ends when the socket is closed.
     */
    public static void openSocket(InetAddress address) throws SocketException {
        socket = new DatagramSocket();
        socket.connect(address, ROASTER_PORT);
        new ReceiverThread().start();
    }

    /** Starts a task on the pool, so the roasting loops run side by side. */
    @SuppressWarnings("unchecked")
    public static void executeTask(AsyncTask task) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static double celsiusToFahrenheit(double celsius) {
        return celsius * 9.0 / 5.0 + 32.0;
    }

    public static double fahrenheitToCelsius(double fahrenheit) {
        return (fahrenheit - 32.0) * 5.0 / 9.0;
    }

    /** Copies of the points in °C; null stays null. */
    public static ArrayList<RoastPoint> toCelsius(ArrayList<RoastPoint> points) {
        return convert(points, true);
    }

    /** Copies of the points in °F; null stays null. */
    public static ArrayList<RoastPoint> toFahrenheit(ArrayList<RoastPoint> points) {
        return convert(points, false);
    }

    private static ArrayList<RoastPoint> convert(ArrayList<RoastPoint> points, boolean celsius) {
        if (points == null) {
            return null;
        }
        ArrayList<RoastPoint> result = new ArrayList<RoastPoint>();
        for (RoastPoint point : points) {
            RoastPoint copy = new RoastPoint(point);
            copy.setTemperature((int) Math.round(celsius ? fahrenheitToCelsius(point.getTemperature())
                    : celsiusToFahrenheit(point.getTemperature())));
            copy.setCelsius(celsius);
            result.add(copy);
        }
        return result;
    }

    public static ArrayList<RoastPoint> copyPoints(ArrayList<RoastPoint> points) {
        ArrayList<RoastPoint> result = new ArrayList<RoastPoint>();
        for (RoastPoint point : points) {
            result.add(new RoastPoint(point));
        }
        return result;
    }

    /**
     * The steps of a recipe recorded from these samples: the first sample, each sample where the
     * burner changed, and the last sample, which gives the end point.
     */
    public static ArrayList<RoastPoint> toDiagramPoints(ArrayList<RoastPoint> samples) {
        ArrayList<RoastPoint> steps = new ArrayList<RoastPoint>();
        for (int i = 0; i < samples.size(); i++) {
            RoastPoint sample = samples.get(i);
            if (i == 0 || i == samples.size() - 1
                    || sample.getBurnerCapacity() != samples.get(i - 1).getBurnerCapacity()) {
                steps.add(new RoastPoint(sample));
            }
        }
        return steps;
    }

    /** A point list whose rise rates were computed by {@link #prepare(ArrayList)}. */
    private static final class PreparedList extends ArrayList<RoastPoint> {
    }

    public static boolean isPrepared(ArrayList<RoastPoint> points) {
        return points instanceof PreparedList;
    }

    /** The same points, each with its rise rate computed from the one before it. */
    public static ArrayList<RoastPoint> prepare(ArrayList<RoastPoint> points) {
        PreparedList result = new PreparedList();
        int filter = riseFilter();
        for (RoastPoint point : points) {
            point.setRiseRate(result.isEmpty() ? 0.0
                    : riseRate(result.get(result.size() - 1), point, filter));
            result.add(point);
        }
        return result;
    }

    /** Computes the rise rate of the newest sample, just registered. */
    public static void updateRiseRate(ArrayList<RoastPoint> samples) {
        int last = samples.size() - 1;
        if (last > 0) {
            samples.get(last).setRiseRate(riseRate(samples.get(last - 1), samples.get(last), riseFilter()));
        }
    }

    /**
     * Degrees per second between two points, smoothed with the previous point's rate: the rise
     * filter (1..100) is how much of the earlier rate is kept, in percent, so 1 is nearly the raw
     * rate and 100 the smoothest.
     */
    static double riseRate(RoastPoint previous, RoastPoint point, int filter) {
        long millis = point.getTime() - previous.getTime();
        if (millis <= 0) {
            return previous.getRiseRate();
        }
        double raw = (point.getTemperature() - previous.getTemperature()) * 1000.0 / millis;
        double kept = (filter - 1) / 100.0;
        return previous.getRiseRate() * kept + raw * (1.0 - kept);
    }

    private static int riseFilter() {
        return Probatone.getInstance().getSharedPreferences("Prefs", Context.MODE_PRIVATE).getInt("tdiFilter", 80);
    }
}
