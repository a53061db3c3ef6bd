/*
 * Static helpers for installing, uninstalling, copying, deleting and checksumming APK files. There
 * are two ways to install. install sends a package-archive ACTION_VIEW intent, so the user
 * confirms the install. installPackageBySystem reaches the package service through reflection, and
 * on any exception it reports failure to its observer and falls back to install. The checksum
 * methods find an APK through ApplicationInfo.sourceDir and pass that path to SHA1Util.sumFile.
 * The methods share no state.
 */
package com.xw.lib.install;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageManager;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.xw.lib.ContextUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

/**
 * 安装APK操作
 */
public class ApkHelper {

    /**
     * 安装APK
     *
     * @param ctx Context
     * @param fileName APK文件路径
     */
    public static void install(Context ctx, String fileName) {
        // NEW_TASK is required because ctx may not be an Activity, and starting an activity from a
        // non-Activity context without it throws.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            //判断是否是AndroidN以及更高的版本
            intent.setDataAndType(ContextUtil.getUriFormFile(ctx, new File(fileName)), "application/vnd.android.package-archive");
            //对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }else{
            intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
        }

        // Throws ActivityNotFoundException if no app handles the package-archive type.
        ctx.startActivity(intent);
    }

    /**
     * 复制单个文件
     *
     * @param oldFullPathName oldPath + oldName String oldPath 原文件目录 如：c:/fqf
     *                        String oldName 原文件名 如：ok.txt
     * @param newFullPathName newPath + newName String newPath 复制后路径 如：f:/fqf/ok
     *                        String newName 复制后文件名 如：ok.txt
     */
    public static void copyFile(String oldFullPathName, String newFullPathName) throws IOException {
        // The source is opened first, so a missing source throws before the destination is created
        // or truncated.
        InputStream fosfrom = new FileInputStream(oldFullPathName);
        try {
            // Append is false, so an existing destination is truncated and overwritten. The nested
            // finally blocks close both streams even when the copy fails.
            OutputStream fosto = new FileOutputStream(new File(newFullPathName), false);
            try {
                byte bt[] = new byte[1024];
                int c;
                while ((c = fosfrom.read(bt)) > 0) {
                    fosto.write(bt, 0, c); // 将内容写到新文件当中
                }
            } finally {
                fosto.close();
            }
        } finally {
            fosfrom.close();
        }

    }

    public static void deleteFile(String fileName) {
        File file = new File(fileName);
        // 如果文件路径所对应的文件存在，则直接删除
        if (file.exists()) {
            // The boolean result of delete is ignored, so a failed delete goes unnoticed.
            file.delete();
        }
    }

    /**
     * 卸载一个App
     *
     * @param ctx
     * @param apkPackageName 程序包名(com.demo.test)
     */
    public static void uninstall(Context ctx, String apkPackageName) {
        // For example, com.demo.test becomes package:com.demo.test. ACTION_DELETE needs this form
        // to show the uninstall prompt for that package.
        Uri packageURI = Uri.parse("package:" + apkPackageName);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        ctx.startActivity(uninstallIntent);
    }

    /**
     * 判断一个App是否安装
     *
     * @param ctx            上下文对象
     * @param apkPackageName 程序包名(com.demo.test)
     */
    public static boolean hasInstalled(Context ctx, String apkPackageName) {
        final PackageManager pm = ctx.getPackageManager();
        boolean installed = false;
        try {
            // The returned info is discarded. Only whether NameNotFoundException is thrown decides
            // the result.
            pm.getPackageInfo(apkPackageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (NameNotFoundException e) {
        }
        return installed;
    }

    /**
     * 检测一个App是否为系统App
     *
     * @param ctx            上下文对象
     * @param packageName 程序包名(com.demo.test)
     */
    public static boolean isSystemApp(Context ctx, String packageName) {
        boolean canInstallSlient=false;

        PackageManager pm=ctx.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
             applicationInfo = pm.getApplicationInfo(packageName,0);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        if(applicationInfo!=null){
            // Uids below 10000 belong to the system range, because app uids start at
            // Process.FIRST_APPLICATION_UID (10000). An unknown package is logged and gives false.
            if(applicationInfo.uid<10000){
                canInstallSlient=true;
            }
        }
        return canInstallSlient;
    }

    /**
     * 校验apk文件完整性
     *
     * @param ctx Context
     * @return sha1校验码
     */
    public static String sumApkSHA1(Context ctx) {

        // Hashes the calling app's own installed APK. An IOException is logged and null is
        // returned.
        String appPathString = ctx.getApplicationContext().getApplicationInfo().sourceDir;
        String sumSha1 = null;
        try {
            sumSha1 = SHA1Util.sumFile(appPathString);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sumSha1;
    }

    public static String sumApkSHA1(Context ctx, String packageName) throws NameNotFoundException {
          PackageManager pm = ctx.getPackageManager();
          // An unknown package throws NameNotFoundException to the caller, while a read error
          // still yields null.
          String appPathString = pm.getApplicationInfo(packageName,0).sourceDir;
          String sumSha1 = null;
          try {
            sumSha1 = SHA1Util.sumFile(appPathString);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sumSha1;
    }

    /**
     * Passed as the flags argument of the reflective installPackage call.
     */
    private static final int INSTALL_REPLACE_EXISTING = 2;

    public static void installPackageBySystem(Context ctx , String filePath){
        // Created up front so that the failure path can report -1 to it.
        PackageInstallObserver mPackageInstallObserver = new PackageInstallObserver();
       try {  //调系统的安装机制
           // ServiceManager is hidden, so getService("package") is reached through reflection to
           // get the package-manager binder.
           Class<?> ServiceManager = Class.forName("android.os.ServiceManager");
           Method getService = ServiceManager.getDeclaredMethod("getService",String.class);
           getService.setAccessible(true);
           IBinder packAgeBinder = (IBinder) getService.invoke(null,"package");
           IPackageManager iPm = IPackageManager.Stub.asInterface(packAgeBinder);
           // installPackage(Uri, observer, int, String) is hidden and gone from newer platforms' IPackageManager: looked up by name
           Method installPackage = null;
           // If more than one four-parameter overload exists, the last one found wins. It is
           // invoked with a content Uri, the observer, the flags and this app's package name. A
           // type mismatch or a failure inside the service surfaces as an exception that the catch
           // below handles.
           for (Method m : iPm.getClass().getMethods()) if (m.getName().equals("installPackage") && m.getParameterTypes().length == 4) installPackage = m;
           if (installPackage == null) throw new NoSuchMethodException("installPackage");
           installPackage.invoke(iPm, ContextUtil.getUriFormFile(ctx, new File(filePath)), mPackageInstallObserver ,INSTALL_REPLACE_EXISTING,ctx.getPackageName());
       } catch (Exception er) {
          er.printStackTrace();
           Log.e("hyw","静默安装失败,启动手动安装");
           try {
           // Reports failure (-1) to the observer before falling back. A RemoteException from that
           // call is ignored.
           mPackageInstallObserver.packageInstalled(null,-1);
           }catch (RemoteException e2){
           }
           // Falls back to the user-confirmed install of the same file.
           ApkHelper.install(ctx, filePath);
       }
}}
