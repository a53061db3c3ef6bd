/*
 * Paged product list query that adds a TeachProductType under the key type.
 */
package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;
import com.zalvino.student.entity.TeachProductDetails;

public class RequestTeachProductList extends RequestPageList {
    @SerializedName("type")
    public TeachProductDetails.TeachProductType productType;
}
