/*
 * Request body sending one product id under the key product_id.
 */
package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;

public class RequestTeachProductDetails {
    @SerializedName("product_id")
    public String productId;
}
