/*
 * Converts a longitude/latitude pair given as strings into Mercator x/y values in meters, using
 * polynomial tables chosen by latitude band. convert parses and normalizes the inputs and picks
 * the inverseCoefficients row for the latitude's band. projectCoordinates then evaluates that row
 * and returns a Map with the keys "x" and "y".
 */
package com.baidu.rigel.util;

import java.util.HashMap;
import java.util.Map;

public class CoordinateConverter {
	// 地球平均半径（米）
	private static Double earthRadius = 6370996.81D;

	// 墨卡托纬度分段（米）
	private static Double altitudeLevels[] = { 1.289059486E07D, 8362377.87D,
			5591021D, 3481989.83D, 1678043.12D, 0.0D };

	// 纬度分段列表
	private static Double latitudeBands[] = { 75D, 60D, 45D, 30D, 15D, 0.0D };

	// 墨卡托投影系数（米 -》 经纬度）
	private static Double bandCoefficients[][] = {
			{ 1.410526172116255e-08, 8.98305509648872e-06, -1.9939833816331,
					200.9824383106796, -187.2403703815547, 91.6087516669843,
					-23.38765649603339, 2.57121317296198, -0.03801003308653,
					1.73379812E7 },
			{ -7.435856389565537e-09, 8.983055097726239e-06, -0.78625201886289,
					96.32687599759846, -1.85204757529826, -59.36935905485877,
					47.40033549296737, -16.50741931063887, 2.28786674699375,
					1.026014486E7 },
			{ -3.030883460898826e-08, 8.98305509983578e-06, 0.30071316287616,
					59.74293618442277, 7.357984074871, -25.38371002664745,
					13.45380521110908, -3.29883767235584, 0.32710905363475,
					6856817.37D },
			{ -1.981981304930552e-08, 8.983055099779535e-06, 0.03278182852591,
					40.31678527705744, 0.65659298677277, -4.44255534477492,
					0.85341911805263, 0.12923347998204, -0.04625736007561,
					4482777.06D },
			{ 3.09191371068437e-09, 8.983055096812155e-06, 6.995724062e-05,
					23.10934304144901, -0.00023663490511, -0.6321817810242,
					-0.00663494467273, 0.03430082397953, -0.00466043876332,
					2555164.4D },
			{ 2.890871144776878e-09, 8.983055095805407e-06, -3.068298e-08,
					7.47137025468032, -3.53937994e-06, -0.02145144861037,
					-1.234426596e-05, 0.00010322952773, -3.23890364e-06,
					826088.5D } };

	// 墨卡托投影系数（经纬度 -》 米）
	private static Double inverseCoefficients[][] = {
			{ -0.0015702102444D, 111320.7020616939D, 1704480524535203D,
					-10338987376042340D, 26112667856603880D, -35149669176653700D,
					26595700718403920D, -10725012454188240D, 1800819912950474D,
					82.5D },
			{ 0.0008277824516172526D, 111320.7020463578D, 647795574.6671607D,
					-4082003173.641316D, 10774905663.51142D, -15171875531.51559D,
					12053065338.62167D, -5124939663.577472D, 913311935.9512032D,
					67.5D },
			{ 0.00337398766765D, 111320.7020202162D, 4481351.045890365D,
					-23393751.19931662D, 79682215.47186455D, -115964993.2797253D,
					97236711.15602145D, -43661946.33752821D, 8477230.501135234D,
					52.5D },
			{ 0.00220636496208D, 111320.7020209128D, 51751.86112841131D,
					3796837.749470245D, 992013.7397791013D, -1221952.21711287D,
					1340652.697009075D, -620943.6990984312D, 144416.9293806241D,
					37.5D },
			{ -0.0003441963504368392D, 111320.7020576856D, 278.2353980772752D,
					2485758.690035394D, 6070.750963243378D, 54821.18345352118D,
					9540.606633304236D, -2710.55326746645D, 1405.483844121726D,
					22.5D },
			{ -0.0003218135878613132D, 111320.7020701615D, 0.00369383431289D,
					823725.6402795718D, 0.46104986909093D, 2351.343141331292D,
					1.58060784298199D, 8.77738589078284D, 0.37238884252424D,
					7.45D } };

	/**
	 * 调整左边值到右边范围
	 * 
	 * @param Number
	 *            lng
	 * @param Number
	 *            min
	 * @param Number
	 *            max
	 * @return Number
	 */
	private static Double wrapLongitude(Double lng, Integer min, Integer max) {
		// Shifts by the full width (360 for -180..180) until the value is in range: 190 becomes
		// -170 and -200 becomes 160, while 180 and -180 are left unchanged. The loop runs once per
		// width, so very large inputs take many iterations.
		while (lng > max.intValue())
			lng -= max.intValue() - min.intValue();
		while (lng < min.intValue())
			lng += max.intValue() - min.intValue();
		return lng;
	}

	/**
	 * 球面投影成墨卡托
	 * 
	 * @param double lng 经度
	 * @param double lat 纬度
	 * @param Double[] coeff 墨卡托投影系数
	 * @return map
	 */
	private static Map projectCoordinates(Double lng, Double lat, Double coeff[]) {

		// 用数值代替索引 提高可读性
		Double sgeoRangel = coeff[0];
		Double slngRangel = coeff[1];
		Double slatRangel = coeff[2];
		Double sc1 = coeff[3];
		Double sc2 = coeff[4];
		Double sc3 = coeff[5];
		Double sc4 = coeff[6];
		Double sc5 = coeff[7];
		Double sc6 = coeff[8];
		Double sgeoCenter = coeff[9];

		// Works on absolute values so that one table serves both hemispheres; the signs of lng and
		// lat are reapplied afterwards.
		Double y = Math.abs(lat) / sgeoCenter;
		Double x = sgeoRangel + slngRangel * Math.abs(lng);
		Double yy = (slatRangel + sc1 * y + sc2 * y * y + sc3 * y * y * y + sc4
				* y * y * y * y + sc5 * y * y * y * y * y + sc6 * y * y * y * y
				* y * y);
		// Example: lng -10 gives x = -(coeff[0] + coeff[1] * 10). A latitude of exactly 0 keeps a
		// non-negative yy.
		x *= lng < 0 ? -1 : 1;
		yy *= lat < 0 ? -1 : 1;
		
		// A raw HashMap holding two Double values under "x" and "y", so callers must cast what
		// they read.
		Map map = new HashMap();
		map.put("x", x);
		map.put("y", yy);
		return map;
	}

	/**
	 * 百度经纬度 -》墨卡托unit：米
	 * 
	 * @param Number
	 *            lng
	 * @param Number
	 *            lat
	 * @return Map
	 */
	public static Map convert(String slng, String slat) {

		// Double.parseDouble throws NumberFormatException for text that is not a number, and
		// NullPointerException for null.
		double lng = Double.parseDouble(slng);
		double lat = Double.parseDouble(slat);

		lng = wrapLongitude(lng, -180, 180);
		// Latitude is held within -74 to 74 before band selection, so 80 becomes 74 and -90
		// becomes -74.
		lat = clamp(lat, -74, 74);

		Double[] newLatlng = new Double[] { lng, lat };
		Double[] coefficient = null;

		// 计算墨卡托系数
		for (int i = 0; i < latitudeBands.length; i++) {
			// 判断纬度在哪个区段内
			if (lat >= latitudeBands[i]) {
				// The bands run from high to low, so the first match is the band's lower bound.
				// For example, 74 fails 75 and matches 60 (row 1), 20 matches 15 (row 4), and 0
				// matches the last entry.
				coefficient = inverseCoefficients[i];
				break;
			}
		}

		// Only negative latitudes reach here, because every latitude of at least 0 matched above.
		// Example: -20 fails -75, -60, -45 and -30 and matches -15, giving row 4. Any negative
		// value matches -0.0 in the last row at the latest.
		if (coefficient == null) {
			for (int i = 0; i < latitudeBands.length; i++) {
				// latitudeBands为纬度区段，inverseCoefficients为投影系数，这是一一对应的
				if (lat <= -latitudeBands[i]) {
					coefficient = inverseCoefficients[i];
					break;
				}
			}
		}

		return projectCoordinates(newLatlng[0], newLatlng[1], coefficient);
	}

	/**
	 * A null bound is skipped; convert, the only caller, always passes both bounds. The int bound
	 * is widened to double for Math.max and Math.min.
	 */
	private static Double clamp(Double value, Integer min, Integer max) {
		if (min != null) {
			value = Math.max(value, min);
		}
		if (max != null) {
			value = Math.min(value, max);
		}
		return value;
	}
}
