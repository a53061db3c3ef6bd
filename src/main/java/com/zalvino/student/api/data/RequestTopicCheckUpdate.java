/*
 * Request body for a topic update check: Gson writes region, version and train type as strings and
 * the package type as a TopicPackageType under package_type.
 */
package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;
import com.zalvino.student.entity.TopicPackageType;

public class RequestTopicCheckUpdate {

    @SerializedName("region")
    public String region;

    @SerializedName("version")
    public String version;

    @SerializedName("traintype")
    public String trainType;

    @SerializedName("package_type")
    public TopicPackageType topicType;
}
