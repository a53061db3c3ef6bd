// Stand-in for the CloudWalk face SDK: result of a feature extraction (ret 0 = success).
package cn.cloudwalk.sdk.bean;

public class FeatureBean {
    public int ret;
    public byte[] fea;
}
