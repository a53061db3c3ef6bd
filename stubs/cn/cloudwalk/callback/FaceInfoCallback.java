// Stand-in for the CloudWalk face SDK: told of the faces found in a preview frame.
package cn.cloudwalk.callback;

import cn.cloudwalk.jni.FaceInfo;

public interface FaceInfoCallback {
    void detectFaceInfo(FaceInfo[] faceInfos, int faceNum);
}
