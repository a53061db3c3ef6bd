/*
 * Stores face SDK settings in preferences: model paths, license and face size limits. Each getter
 * falls back to a ConStant default when nothing has been stored.
 */
package com.xw.lib.faceclouwalk;

import android.content.Context;

import cn.cloudwalk.local.ConStant;
import cn.cloudwalk.local.util.PreferencesUtils;

import java.io.File;

public class SDKConfig {
    private final static String KEY_CWMODEL_PATH = "KEY_CWModelsPath";
    private final static String KEY_CWMODEL_ROOT_PATH = "KEY_CWModelsParentPath";
    public static final String FILE_NAME_CWMODELS = "CWModels";
    private final static String KEY_LICENSE = "KEY_License";
    private final static String KEY_MIN_SIZE = "KEY_MinSize";
    private final static String KEY_MAX_SIZE = "KEY_MaxSize";

    /**
     * Always the model path plus .zip. For example, a configured root of /x gives the model path
     * /x/CWModels and the zip /x/CWModels.zip.
     */
    public static String getModelZipPath(Context context) {
        return PreferencesUtils.getString(context, KEY_CWMODEL_PATH, ConStant.sLicencePath) + ".zip";
    }

    public static String getModelPath(Context context) {
        return PreferencesUtils.getString(context, KEY_CWMODEL_PATH, ConStant.sLicencePath);
    }

    public static String getModelRootPath(Context context) {
        return PreferencesUtils.getString(context, KEY_CWMODEL_ROOT_PATH, ConStant.rootPath);
    }

    /**
     * Writes both keys together so the model path stays root, separator, CWModels. ModelFileLoader
     * relies on this when it unzips into the root and then checks the model path.
     */
    public static void configCWModelRootPath(Context context, String path) {
        PreferencesUtils.putString(context, KEY_CWMODEL_ROOT_PATH, path);
        PreferencesUtils.putString(context, KEY_CWMODEL_PATH, path + File.separator + FILE_NAME_CWMODELS);
    }

    /**
     * Takes effect only at the next cwInit that FaceSDK makes with it.
     */
    public static void configLicense(Context context, String license) {
        PreferencesUtils.putString(context, KEY_LICENSE, license);
    }

    public static String getLicense(Context context) {
        return PreferencesUtils.getString(context, KEY_LICENSE, ConStant.sLicence);
    }

    public static void configFaceMinSize(Context context, int minSize) {
        PreferencesUtils.putInt(context, KEY_MIN_SIZE, minSize);
    }

    public static int getFaceMinSize(Context context) {
        return PreferencesUtils.getInt(context, KEY_MIN_SIZE, ConStant.faceMinSize);
    }

    public static void configFaceMaxSize(Context context, int maxSize) {
        PreferencesUtils.putInt(context, KEY_MAX_SIZE, maxSize);
    }

    public static int getFaceMaxSize(Context context) {
        return PreferencesUtils.getInt(context, KEY_MAX_SIZE, ConStant.faceMaxSize);
    }

    /**
     * Stores both values as given; they reach the local SDK only when it is next initialised.
     */
    public static void configFaceSize(Context context, int minSize, int maxSize) {
        configFaceMinSize(context, minSize);
        configFaceMaxSize(context, maxSize);
    }
}
