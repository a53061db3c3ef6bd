/*
 * Product record with title, body and a boxed Double price, which can be null when absent.
 */
package com.xw.dsp.api.data;

public class ProductActivate {
    public long id;
    public String title;
    public String body;
    public Double price;
    public long schid;
    public boolean active;
}
