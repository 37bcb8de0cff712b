/*
 * Stand-in support (no library class): the one place table of the stand-ins in stubs/. The AMap
 * location and search stand-ins answer from it in place of AMap's servers. It is read from
 * stubs/data/places.json, relative to the working directory (the Maven basedir).
 */
package standin;

import android.location.Location;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Rows of stubs/data/places.json: provinces, cities, districts and POIs with their coordinates.
 */
public final class PlaceTable {

    private static final String FILE = "stubs/data/places.json";

    public static final String LEVEL_DISTRICT = "district";
    public static final String LEVEL_POI = "poi";

    /**
     * One row of the table.
     */
    public static class Place {
        public String level;
        public String name;
        public String province;
        public String city;
        public String district;
        public String township;
        public double lat;
        public double lon;
    }

    private static class Table {
        List<Place> places;
    }

    private static List<Place> places;

    private PlaceTable() {
    }

    /**
     * Every row, read once. Throws IOException when the file is missing or unreadable.
     */
    private static synchronized List<Place> all() throws IOException {
        if (places == null) {
            File file = new File(System.getProperty("user.dir"), FILE);
            Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
            try {
                Table table = new Gson().fromJson(reader, Table.class);
                if (table == null || table.places == null) {
                    throw new IOException("no places in " + file);
                }
                places = Collections.unmodifiableList(table.places);
            } catch (RuntimeException e) {
                throw new IOException("bad place table " + file, e);
            } finally {
                reader.close();
            }
        }
        return places;
    }

    /**
     * The row of the given level nearest to the point, or null when none lies within maxMeters.
     */
    public static Place nearest(double lat, double lon, String level, double maxMeters)
            throws IOException {
        Place best = null;
        double bestDistance = maxMeters;
        for (Place place : all()) {
            if (!level.equals(place.level)) {
                continue;
            }
            double d = distance(lat, lon, place.lat, place.lon);
            if (d <= bestDistance) {
                best = place;
                bestDistance = d;
            }
        }
        return best;
    }

    /**
     * Rows of the given level within radius metres of the point, nearest first.
     */
    public static List<Place> within(final double lat, final double lon, String level,
                                     double radius) throws IOException {
        List<Place> result = new ArrayList<>();
        for (Place place : all()) {
            if (level.equals(place.level) && distance(lat, lon, place.lat, place.lon) <= radius) {
                result.add(place);
            }
        }
        Collections.sort(result, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(distance(lat, lon, a.lat, a.lon),
                        distance(lat, lon, b.lat, b.lon));
            }
        });
        return result;
    }

    /**
     * Rows whose name contains the (trimmed, non-null) keyword; a non-empty city keeps only rows
     * of that city or province.
     */
    public static List<Place> search(String key, String city) throws IOException {
        List<Place> result = new ArrayList<>();
        if (key.isEmpty()) {
            return result;
        }
        for (Place place : all()) {
            boolean inCity = city == null || city.isEmpty()
                    || city.equals(place.city) || city.equals(place.province);
            if (inCity && place.name.contains(key)) {
                result.add(place);
            }
        }
        return result;
    }

    /**
     * Distance in metres, by Android's Location.
     */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        float[] result = new float[1];
        Location.distanceBetween(lat1, lon1, lat2, lon2, result);
        return result[0];
    }
}
