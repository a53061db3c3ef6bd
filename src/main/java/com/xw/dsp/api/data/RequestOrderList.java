/*
 * Adds a class mode filter to the paged list request; under Gson's default naming it is written as
 * classmode.
 */
package com.xw.dsp.api.data;

import com.xw.dsp.enums.AppointType;

public class RequestOrderList extends RequestPageList {
    public AppointType classmode;
}
