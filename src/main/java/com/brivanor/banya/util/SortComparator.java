/*
 * Orders wallet detail entries by finish_time, largest first. Every element must be a
 * MyWalletsDetails.MyWalletsDetail, or the casts throw ClassCastException.
 */
package com.brivanor.banya.util;

import com.brivanor.banya.bean.MyWalletsDetails;

import java.util.Comparator;

public class SortComparator implements Comparator<Object> {

    @Override
    public int compare(Object lhs, Object rhs) {
        MyWalletsDetails.MyWalletsDetail bean = (MyWalletsDetails.MyWalletsDetail) lhs;
        MyWalletsDetails.MyWalletsDetail bean2 = (MyWalletsDetails.MyWalletsDetail) rhs;
        // Subtracting lhs from rhs reverses the natural order. For lhs 100 and rhs 200 the result
        // is 100, which is positive, so lhs sorts after rhs.
        return (int) (bean2.finish_time - bean.finish_time);
    }
}
