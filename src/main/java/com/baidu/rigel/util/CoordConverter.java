/*
 * Converts a longitude and latitude given as strings into planar x and y values using banded
 * polynomial tables. lonLatToMc wraps longitude into -180..180 and clamps latitude to -74..74. It
 * then picks one coefficient row by latitude band and passes it to convertWithCoefficients, which
 * evaluates the row on absolute values and restores the signs. The result is a HashMap with Double
 * values under "x" and "y".
 */
package com.baidu.rigel.util;

import java.util.HashMap;
import java.util.Map;

public class CoordConverter {
    private static Double EARTH_RADIUS = 6370996.81;
    private static Double[] MC_BAND_LIMITS = { 12890594.86, 8362377.87, 5591021.0, 3481989.83, 1678043.12, 0.0 };
    /**
     * Band floors in descending order; index i selects row i of LL_TO_MC_COEFFS, and the first
     * floor the latitude reaches wins.
     */
    private static Double[] LL_BANDS = { 75.0, 60.0, 45.0, 30.0, 15.0, 0.0 };
    private static Double[][] MC_TO_LL_COEFFS = {
        { 1.410526172116255e-8, 0.00000898305509648872, -1.9939833816331, 200.9824383106796, -187.2403703815547, 91.6087516669843, -23.38765649603339, 2.57121317296198, -0.03801003308653, 1.73379812E7 },
        { -7.435856389565537e-9, 0.000008983055097726239, -0.78625201886289, 96.32687599759846, -1.85204757529826, -59.36935905485877, 47.40033549296737, -16.50741931063887, 2.28786674699375, 1.026014486E7 },
        { -3.030883460898826e-8, 0.00000898305509983578, 0.30071316287616, 59.74293618442277, 7.357984074871, -25.38371002664745, 13.45380521110908, -3.29883767235584, 0.32710905363475, 6856817.37 },
        { -1.981981304930552e-8, 0.000008983055099779535, 0.03278182852591, 40.31678527705744, 0.65659298677277, -4.44255534477492, 0.85341911805263, 0.12923347998204, -0.04625736007561, 4482777.06 },
        { 3.09191371068437e-9, 0.000008983055096812155, 6.995724062e-5, 23.10934304144901, -0.00023663490511, -0.6321817810242, -0.00663494467273, 0.03430082397953, -0.00466043876332, 2555164.4 },
        { 2.890871144776878e-9, 0.000008983055095805407, -3.068298e-8, 7.47137025468032, -0.00000353937994, -0.02145144861037, -0.00001234426596, 0.00010322952773, -0.00000323890364, 826088.5 }
    };
    /**
     * Each row holds ten values: entries 0 and 1 give x from the absolute longitude, entries 2 to
     * 8 are the degree 0 to 6 terms of the y polynomial, and entry 9 divides the absolute latitude
     * before the polynomial.
     */
    private static Double[][] LL_TO_MC_COEFFS = {
        { -0.0015702102444, 111320.7020616939, 1704480524535203.0, -10338987376042340.0, 26112667856603880.0, -35149669176653700.0, 26595700718403920.0, -10725012454188240.0, 1800819912950474.0, 82.5 },
        { 0.0008277824516172526, 111320.7020463578, 647795574.6671607, -4082003173.641316, 10774905663.51142, -15171875531.51559, 12053065338.62167, -5124939663.577472, 913311935.9512032, 67.5 },
        { 0.00337398766765, 111320.7020202162, 4481351.045890365, -23393751.19931662, 79682215.47186455, -115964993.2797253, 97236711.15602145, -43661946.33752821, 8477230.501135234, 52.5 },
        { 0.00220636496208, 111320.7020209128, 51751.86112841131, 3796837.749470245, 992013.7397791013, -1221952.21711287, 1340652.697009075, -620943.6990984312, 144416.9293806241, 37.5 },
        { -0.0003441963504368392, 111320.7020576856, 278.2353980772752, 2485758.690035394, 6070.750963243378, 54821.18345352118, 9540.606633304236, -2710.55326746645, 1405.483844121726, 22.5 },
        { -0.0003218135878613132, 111320.7020701615, 0.00369383431289, 823725.6402795718, 0.46104986909093, 2351.343141331292, 1.58060784298199, 8.77738589078284, 0.37238884252424, 7.45 }
    };

    /**
     * Shifts by whole periods of high - low until the value lies in the range, e.g. with -180 and
     * 180, 190 becomes -170 and -540 becomes -180. Both bounds are inclusive, so 180 stays 180.
     */
    private static Double wrapToRange(Double latitude, Integer low, Integer high) {
        while (latitude > high) {
            latitude = latitude - (high - low);
        }
        while (latitude < low) {
            latitude = latitude + (high - low);
        }
        return latitude;
    }

    public static Map lonLatToMc(String lon, String lat) {
        // Non-numeric strings make parseDouble throw NumberFormatException.
        double longitude = Double.parseDouble(lon);
        double latitude = Double.parseDouble(lat);

        longitude = wrapToRange(longitude, -180, 180);
        // Latitudes beyond 74 either way are pinned to the edge, e.g. 80 becomes 74 and then falls
        // into the 60 band.
        latitude = clampToRange(latitude, -74, 74);

        Double[] coefficients = null;
        // Example: latitude 50 fails 75 and 60 and meets 45, so row 2 is used. Zero meets the last
        // floor, so this loop covers every non-negative latitude.
        for (int i = 0; i < LL_BANDS.length; i++) {
            if (latitude >= LL_BANDS[i]) {
                coefficients = LL_TO_MC_COEFFS[i];
                break;
            }
        }

        // southern latitudes use the mirrored bands
        if (coefficients == null) {
            // Negative latitudes are compared against the negated floors in the same order, e.g.
            // -20 first satisfies -20 <= -15 and takes row 4. Every negative value meets -0.0 at
            // the latest; a NaN latitude matches neither loop and leaves coefficients null.
            for (int i = 0; i < LL_BANDS.length; i++) {
                if (latitude <= -LL_BANDS[i]) {
                    coefficients = LL_TO_MC_COEFFS[i];
                    break;
                }
            }
        }

        return convertWithCoefficients(longitude, latitude, coefficients);
    }

    private static Map convertWithCoefficients(Double longitude, Double latitude, Double[] coefficients) {
        // Example: longitude -10 gives baseX = c0 + c1 * 10, and the sign step below turns this
        // into -baseX.
        Double baseX = coefficients[0] + coefficients[1] * Math.abs(longitude);
        // Row entry 9 scales the latitude before the degree-six polynomial, e.g. 50 divided by
        // 52.5 gives about 0.952.
        Double adjustedLat = Math.abs(latitude) / coefficients[9];
        Double baseY = coefficients[2] + coefficients[3] * adjustedLat +
                      coefficients[4] * adjustedLat * adjustedLat +
                      coefficients[5] * adjustedLat * adjustedLat * adjustedLat +
                      coefficients[6] * adjustedLat * adjustedLat * adjustedLat * adjustedLat +
                      coefficients[7] * adjustedLat * adjustedLat * adjustedLat * adjustedLat * adjustedLat +
                      coefficients[8] * adjustedLat * adjustedLat * adjustedLat * adjustedLat * adjustedLat * adjustedLat;

        // Zero counts as positive in both sign steps.
        Double x = baseX * (longitude < 0 ? -1 : 1);
        Double y = baseY * (latitude < 0 ? -1 : 1);

        Map result = new HashMap();
        result.put("x", x);
        result.put("y", y);
        return result;
    }

    /**
     * A null limit leaves that side open; Math.max and Math.min unbox the Integer limits to
     * double.
     */
    private static Double clampToRange(Double value, Integer lowerLimit, Integer upperLimit) {
        Double result = value;
        if (lowerLimit != null) {
            result = Math.max(result, lowerLimit);
        }
        if (upperLimit != null) {
            result = Math.min(result, upperLimit);
        }
        return result;
    }
}
