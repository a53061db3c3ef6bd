// Stand-in for the CloudWalk face SDK: result of comparing two features (ret 0 = success).
package cn.cloudwalk.sdk.bean;

public class VerifyBean {
    public int ret;
    public float score;
}
