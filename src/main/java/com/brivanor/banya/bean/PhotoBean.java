/*
 * Pairs a title with a list of ids, both set by the constructor. The caller's list is stored as
 * is, so later changes to it show here.
 */
package com.brivanor.banya.bean;

import java.util.List;

public class PhotoBean {

    public String title;
    public List<String> drawIds;

    public PhotoBean(String title, List<String> drawIds) {
        this.title = title;
        this.drawIds = drawIds;
    }
}
