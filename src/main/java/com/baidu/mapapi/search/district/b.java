/*
 * Turns a district-search JSON string into a DistrictResult holding city code, city name, centre
 * point and boundary polylines. The numeric field "polylines_isgeo" selects the path: 0 reads a
 * JSON array of comma-separated coordinate strings, and 1 reads one encoded string that goes
 * either to CoordUtil.decodeLocationList2D or to the private helper b. Both the array path and the
 * helper read numbers two at a time and convert each pair with CoordUtil.mc2ll. A null or empty
 * input gives a null result, and unparsable JSON gives a result marked RESULT_NOT_FOUND.
 */
package com.baidu.mapapi.search.district;

import com.baidu.mapapi.model.CoordUtil;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.inner.GeoPoint;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class b {

    /**
     * Returns null for a null or empty string; otherwise always returns a DistrictResult, whose
     * polylines are set only when at least one line was collected.
     */
    public static DistrictResult a(String json) {
        List<List<LatLng>> decodedLines = null;
        DistrictResult result = null;
        if(json != null && !"".equals(json)) {
            result = new DistrictResult();

            JSONObject object;
            try {
                object = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
                // The result already exists here, so the failure is reported through its error
                // field instead of by returning null.
                result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                return result;
            }

            result.setCityCode(object.optInt("city_code"));
            String cityName = object.optString("city_name");
            result.setCityName(cityName);
            result.setCenterPt(CoordUtil.decodeLocation(object.optString("center")));
            int isGeo = object.optInt("polylines_isgeo");
            List<List<LatLng>> polylines = new ArrayList<>();
            if(isGeo == 0) {
                JSONArray array = object.optJSONArray("polylines");
                // Only the isgeo 0 path flags a missing or empty array as not found; the isgeo 1
                // path leaves error untouched even when nothing decodes.
                if(array == null || array.length() == 0) {
                    result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                    return result;
                }

                for(int i = 0; i < array.length(); ++i) {
                    List<LatLng> points = new ArrayList<>();
                    String line = array.optString(i);
                    // Empty entries are dropped entirely, but a non-empty entry whose pairs all
                    // fail still adds an empty list.
                    if(line != null && line.length() != 0) {
                        String[] coords = line.split("\\,");

                        // With an odd count, for example "1,2,3", the last index reads past the
                        // array, the exception is caught and only one point results.
                        for(int j = 0; j < coords.length; j += 2) {
                            try {
                                double x = Double.valueOf(coords[j]);
                                double y = Double.valueOf(coords[j + 1]);
                                // The second number of each pair is passed to GeoPoint first.
                                points.add(CoordUtil.mc2ll(new GeoPoint(y, x)));
                            } catch (Exception e) {
                                // malformed coordinate pairs are skipped
                            }
                        }

                        polylines.add(points);
                    }
                }
            } else if(isGeo == 1) {
                if(cityName != null) {
                    // Since && binds tighter than ||, the helper b is chosen only when the name
                    // has at most three characters and contains one of the two literal substrings;
                    // every other name uses decodeLocationList2D.
                    if(cityName.indexOf("福建") < 0 && cityName.indexOf("浙江") < 0 || cityName.length() > 3) {
                        try {
                            decodedLines = CoordUtil.decodeLocationList2D(object.optString("polylines"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        decodedLines = b(object.optString("polylines"));
                    }
                }

                if(decodedLines != null) {
                    // Each decoded line is copied point by point into a fresh list before being
                    // kept.
                    for(List<LatLng> line : decodedLines) {
                        List<LatLng> points = new ArrayList<>();
                        for(LatLng point : line) {
                            points.add(point);
                        }

                        polylines.add(points);
                    }
                }
            }

            if(polylines.size() > 0) {
                result.setPolylines(polylines);
            }
        }

        return result;
    }

    /**
     * Splits on "|" and needs at least three parts, using only the third; that part splits on ";"
     * into lines and each line on "," into number pairs. For example "a|b|1,2,3,4;5,6" gives two
     * lines, of two points and one point. Returns null when the input is empty or has fewer than
     * three parts.
     */
    private static List<List<LatLng>> b(String encoded) {
        List<List<LatLng>> lines = null;
        if(encoded != null && encoded.length() != 0) {
            String[] parts = encoded.split("\\|");
            if(parts.length >= 3) {
                String[] lineStrings = parts[2].split("\\;");
                if(lineStrings != null && lineStrings.length != 0) {
                    lines = new ArrayList<>();

                    for(int i = 0; i < lineStrings.length; ++i) {
                        String[] coords = lineStrings[i].split("\\,");
                        List<LatLng> points = new ArrayList<>();

                        for(int j = 0; j < coords.length; j += 2) {
                            try {
                                double x = Double.valueOf(coords[j]);
                                double y = Double.valueOf(coords[j + 1]);
                                points.add(CoordUtil.mc2ll(new GeoPoint(y, x)));
                            } catch (Exception e) {
                                // malformed coordinate pairs are skipped
                            }
                        }

                        lines.add(points);
                    }

                    return lines;
                } else {
                    return lines;
                }
            } else {
                return lines;
            }
        } else {
            return lines;
        }
    }
}
