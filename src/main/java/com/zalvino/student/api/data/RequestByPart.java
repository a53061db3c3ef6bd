/*
 * Base body with a short part and a LicenseType under traintype; RequestCollect extends it.
 */
package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;
import com.zalvino.ui.student.details.entity.LicenseType;

public class RequestByPart {
    @SerializedName("part")
    public short part;
    @SerializedName("traintype")
    public LicenseType trainType;
}
