/*
 * Request body with one BannerType field under the key type.
 */
package com.zalvino.student.api.data;

import com.zalvino.student.enums.BannerType;

public class RequestBannerList {
    public BannerType type;
}
