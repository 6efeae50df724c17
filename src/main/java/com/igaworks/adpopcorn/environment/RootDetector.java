/*
 * Reports whether the device looks rooted by combining three independent signals: known su binary
 * or superuser paths on disk, installed superuser-type packages, and the test-keys marker in the
 * build tags. isRooted tries them in that order and stops at the first positive one, so the file
 * checks run before any PackageManager lookups.
 */
package com.igaworks.adpopcorn.environment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;

public class RootDetector {
    public static boolean hasTestKeys() {
        try {
            String tags = Build.TAGS;
            // A null Build.TAGS is treated as having no test keys, and so is any exception.
            if(tags != null && tags.contains("test-keys")) {
                return true;
            }
        } catch (Exception ex) {
        }
        return false;
    }

    public static boolean hasSuBinary(Context context) {
        boolean found = false;
        File suBinaryFile = null;
        File suFiles[] = new File[] {
                new File("/system/bin/su"),
                new File("/system/xbin/su"),
                new File("/system/app/SuperUser.apk"),
                new File("/sbin/su"),
                new File("/data/local/bin/su"),
                new File("/system/sd/xbin/su"),
                new File("/system/app/Superuser.apk"),
                new File("/system/su"),
                new File("/system/bin/.ext/.su"),
                new File("/system/usr/we-need-root/su-backup"),
                new File("/system/xbin/mu"),
                new File("data/data/com.noshufou.android.su")
        };

        for (int i=0;i<suFiles.length;i++) {
            suBinaryFile = suFiles[i];
            // A path counts whether it is a file or a directory, so a matching folder is as strong
            // a signal as a binary.
            if (suBinaryFile != null && suBinaryFile.exists() && (suBinaryFile.isFile() || suBinaryFile.isDirectory())) {
                found = true;
                break;
            }
        }
        return found;
    }

    public static boolean hasSuperuserApp(Context context) {
        boolean found = false;
        PackageManager pm = context.getPackageManager();
        String packageNames[] = new String[] {
                "com.noshufou.android.su", "com.speedsoftware.rootexplorer",
                "com.tegrak.lagfix", "com.devadvance.rootcloakplus",
                "com.devadvance.rootcloak", "eu.chainfire.supersu",
                "com.thirdparty.superuser", "com.koushikdutta.superuser",
                "com.zachspong.temprootremovejb", "com.ramdroid.appquarantine",
                "com.cyanogenmod.filemanager"
        };
        for (int i=0;i<packageNames.length;i++) {
            try {
                String packageName = packageNames[i];
                // The flag only widens what is fetched. What marks the package as present is that
                // the lookup succeeds at all, and the first success ends the loop.
                pm.getApplicationInfo(packageName,
                        PackageManager.GET_META_DATA);
                found = true;
                break;
            } catch (Exception e) {
            }
        }
        return found;
    }

    /**
     * Example: with no su path found but one listed package installed, the result is true and
     * hasTestKeys is never called.
     */
    public static boolean isRooted(Context context) {
        boolean rooted = hasSuBinary(context);
        if (!rooted) {
            rooted = hasSuperuserApp(context);
        }
        if (!rooted) {
            rooted = hasTestKeys();
        }
        return rooted;
    }
}
