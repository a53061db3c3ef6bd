// Stand-in for the CloudWalk face SDK: one face found in a frame (box and head turn).
package cn.cloudwalk.jni;

public class FaceInfo {
    public int x;
    public int y;
    public int width;
    public int height;
    public float yaw;
}
