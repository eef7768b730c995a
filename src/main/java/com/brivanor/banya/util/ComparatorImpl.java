/*
 * Sorts PoiInfos by ascending distance, so the nearest entries come first.
 */
package com.brivanor.banya.util;

import com.brivanor.banya.bean.PoiInfos;

import java.util.Comparator;

/** Nearest POI first. */
public class ComparatorImpl implements Comparator<PoiInfos> {
    @Override
    public int compare(PoiInfos lhs, PoiInfos rhs) {
        // Double.compare sorts NaN distances after every number.
        return Double.compare(lhs.distance, rhs.distance);
    }
}
