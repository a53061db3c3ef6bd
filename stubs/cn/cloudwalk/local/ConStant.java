// Stand-in for the CloudWalk face SDK: its default settings (no licence is built in).
package cn.cloudwalk.local;

import android.os.Environment;

import java.io.File;

public class ConStant {
    public static String rootPath = Environment.getExternalStorageDirectory().getPath();
    public static String sLicencePath = rootPath + File.separator + "CWModels";
    public static String sLicence = "";
    public static int faceMinSize = 100;
    public static int faceMaxSize = 400;
}
