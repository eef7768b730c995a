/*
 * Serves a fixed String array to the wheel: the count is the array length and getItem indexes the
 * array directly, so an index outside 0 to length-1 throws.
 */
package com.brivanor.banya.view;

public class StringArrayAdapter implements WheelAdapter{

    // items
    private String[] strings = new String[0];

    /**
     * Constructor
     * @param strings the items
     */
    public StringArrayAdapter(String[] strings) {
        // The caller's array is kept by reference, not copied.
        this.strings = strings;
    }

    @Override
    public int getItemsCount() {
        return strings.length;
    }

    @Override
    public String getItem(int index) {
        return strings[index];
    }

    @Override
    public int getMaximumLength() {
        return strings.length;
    }
}
