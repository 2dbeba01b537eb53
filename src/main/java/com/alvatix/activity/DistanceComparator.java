/*
 * Sorts shops by ascending distance and puts every shop with a negative distance last.
 */
package com.alvatix.activity;

import com.alvatix.entity.Business;

import java.util.Comparator;

/**
 * Nearest shop first; shops of unknown distance (negative) last.
 */
final class DistanceComparator implements Comparator<Business> {
	DistanceComparator(BusinessActivity activity) {
	}

	@Override
	public int compare(Business a, Business b) {
		if (a.distance < 0 || b.distance < 0) {
			// Two negatives give 0, so they count as equal; a negative a against a known b gives
			// 1, so a goes after b.
			return Boolean.compare(a.distance < 0, b.distance < 0);
		}
		return Double.compare(a.distance, b.distance);
	}
}
