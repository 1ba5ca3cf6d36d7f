/*
 * Reports whether a package is installed as a non-system app by scanning the package manager's
 * list, including packages requested with GET_UNINSTALLED_PACKAGES.
 */
package com.solrelor.msdk.framework.utility;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class PackageUtils {

    public static Boolean isAPPInstalled(Context context, String packageName){
        Boolean result=false;

        List<PackageInfo> packageInfos= context.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        for(PackageInfo info:packageInfos){
            // System apps are skipped, so a package that matches but has FLAG_SYSTEM set still
            // yields false.
            if((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM)<=0){
                if(packageName.equals(info.applicationInfo.packageName)){
                    result=true;
                    break;
                }
            }
        }

        return result;
    }
}
