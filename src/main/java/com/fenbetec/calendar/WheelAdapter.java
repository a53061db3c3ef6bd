package com.fenbetec.calendar;

/**
 * Supplies a wheel's items as text; getItem indices range from 0 to getItemsCount minus 1.
 */
public interface WheelAdapter {
    /**
     * Gets items count
     * @return the count of wheel items
     */
    int getItemsCount();
    
    /**
     * Gets a wheel item by index.
     * 
     * @param index the item index
     * @return the wheel item text
     */
    String getItem(int index);
    
    /**
     * Gets maximum item length.
     * 
     * @return the maximum item length
     */
    int getMaximumLength();
}
