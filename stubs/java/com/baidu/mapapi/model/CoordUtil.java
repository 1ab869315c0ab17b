// Stand-in for the Baidu map SDK's coordinate helpers (com.baidu.mapapi.model.CoordUtil). The SDK's
// own projection and string encoding are not available, so points are taken as plain spherical
// Mercator metres and strings as plain "x,y" lists.
package com.baidu.mapapi.model;

import com.baidu.mapapi.model.inner.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class CoordUtil {

    private static final double EARTH_RADIUS = 6378137.0;

    /** Converts a Mercator point (metres; northing as latitudeE6, easting as longitudeE6) to degrees. */
    public static LatLng mc2ll(GeoPoint point) {
        if (point == null) {
            return null;
        }
        double lng = Math.toDegrees(point.getLongitudeE6() / EARTH_RADIUS);
        double lat = Math.toDegrees(2 * Math.atan(Math.exp(point.getLatitudeE6() / EARTH_RADIUS)) - Math.PI / 2);
        return new LatLng(lat, lng);
    }

    /** Decodes "x,y" (Mercator easting, northing) into a point; null when it is not such a pair. */
    public static LatLng decodeLocation(String text) {
        List<LatLng> points = decodePoints(text);
        return points.isEmpty() ? null : points.get(0);
    }

    /**
     * Decodes lines of "x,y,x,y" separated by ';'. A "a|b|lines" form is read from its third field.
     * Returns null when there is nothing to decode.
     */
    public static List<List<LatLng>> decodeLocationList2D(String text) {
        if (text == null || text.length() == 0) {
            return null;
        }
        String body = text;
        String[] fields = text.split("\\|");
        if (fields.length >= 3) {
            body = fields[2];
        }
        List<List<LatLng>> lines = new ArrayList<>();
        for (String line : body.split(";")) {
            List<LatLng> points = decodePoints(line);
            if (!points.isEmpty()) {
                lines.add(points);
            }
        }
        return lines;
    }

    private static List<LatLng> decodePoints(String text) {
        List<LatLng> points = new ArrayList<>();
        if (text == null) {
            return points;
        }
        String[] values = text.split(",");
        for (int i = 0; i + 1 < values.length; i += 2) {
            try {
                double x = Double.parseDouble(values[i].trim());
                double y = Double.parseDouble(values[i + 1].trim());
                points.add(mc2ll(new GeoPoint(y, x)));
            } catch (NumberFormatException e) {
                // a malformed pair is skipped
            }
        }
        return points;
    }
}
