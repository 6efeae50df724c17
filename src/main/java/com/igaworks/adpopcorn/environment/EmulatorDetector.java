/*
 * Decides whether the app runs on an emulator by checking three kinds of evidence in turn:
 * installed package names via PackageManager, fixed APK paths under the system app folders, and a
 * listing of /system/priv-app matched by file name. The first match returns true at once, so later
 * checks only run when earlier ones find nothing. A SecurityException from the first two checks
 * ends the method with false, and any other exception anywhere also gives false.
 */
package com.igaworks.adpopcorn.environment;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;

public class EmulatorDetector {
	public static boolean detectEmulator(Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			// Package Name List
			/////////////////////////////////////////////
			try {
				// 1. Genymotion
				if (isPackageInstalled(pm, "com.androVM.vmconfig") || isPackageInstalled(pm, "com.cyanogenmod.filemanager")
						|| isPackageInstalled(pm, "com.google.android.launcher.layouts.genymotion")) {
					return true;
				}
				if (isPackageInstalled(pm, "me.onemobile.android") || isPackageInstalled(pm, "com.pop.store")) {
					return true;
				}
				// 3. BS
				if (isPackageInstalled(pm, "com.bluestacks.setup") || isPackageInstalled(pm, "com.bluestacks.bstfolder")
						|| isPackageInstalled(pm, "com.bluestacks.BstCommandProcessor")
						|| isPackageInstalled(pm, "com.bluestacks.home")) {
					return true;
				}
				// 4. Andy
				if (isPackageInstalled(pm, "org.greatfruit.andy") || isPackageInstalled(pm, "org.greatfruit.andy.ime")
						|| isPackageInstalled(pm, "org.greatfruit.andy.appmonitor")) {
					return true;
				}
				// 5. NoxPlayer
				if (isPackageInstalled(pm, "com.bignox.app.noxservice")) {
					return true;
				}
				/////////////////////////////////////////////

				// .apk file List
				/////////////////////////////////////////////
				File[] APKFileList = {
						new File("/system/app", "/BstFolder.apk"),
						new File("/system/app", "/com.bluestacks.bstfolder.apk"),
						new File("/system/app", "/BstCommandProcessor.apk"),
						new File("/system/app", "/com.bluestacks.BstCommandProcessor.apk"),
						new File("/system/app", "/com.bluestacks.settings.apk"),
						new File("/system/priv-app", "/BstFolder.apk"),
						new File("/system/priv-app", "/com.bluestacks.bstfolder.apk"),
						new File("/system/priv-app", "/BstCommandProcessor.apk"),
						new File("/system/priv-app", "/com.bluestacks.BstCommandProcessor.apk"),
						new File("/system/priv-app", "/com.bluestacks.settings.apk"),
						new File("/system/app/ime.apk"), new File("/system/app/appmonitor.apk"),
						new File("/system/app/1clicksync.apk"), new File("/system/app/NoxService.apk"),
				};
				// Check .apk files existence
				for (int i=0;i<APKFileList.length;i++) {
					File file = APKFileList[i];
					// Only regular files count here. A directory with one of these names is left
					// to the listing below, which matches by path text alone.
					if(file != null && file.exists() && file.isFile()) {
						return true;
					}
				}
			} catch (SecurityException e) { return false; }

			// Reached only when no package or fixed path matched. This scan can still succeed
			// where the fixed checks did not, because it accepts any entry, file or directory,
			// whose path contains one of the names.
			File fileList[] = null;
			// Check /system/priv-app
			File privAppDir = new File("/system/priv-app");
			if (privAppDir.exists()) {
				// list file in /system/priv-app/
				fileList = privAppDir.listFiles();
				// listFiles() gives null when the folder can't be read. In that case this check is
				// skipped and the method falls through to false.
				if (fileList != null) {
					for (int i = 0; i < fileList.length; i++) {
						File file = fileList[i];
						String filePath = file.getPath();
						if (filePath != null) {
							if (filePath.contains("/BstFolder.apk"))
								return true;
							if (filePath.contains("/com.bluestacks.bstfolder.apk")) {
								return true;
							}
							if (filePath.contains("/BstCommandProcessor.apk")) {
								return true;
							}
							if (filePath.contains("/com.bluestacks.BstCommandProcessor.apk")) {
								return true;
							}
							if (filePath.contains("/com.bluestacks.settings.apk")) {
								return true;
							}
						}
					}
				}
			}
			/////////////////////////////////////////////
		} catch (Exception e) {
		}

		return false;
	}

	/**
	 * Any exception from getApplicationInfo, including the not-found case, counts as not
	 * installed. A failed lookup therefore never breaks the caller's chain of checks.
	 */
	public static boolean isPackageInstalled(PackageManager pm, String pkgName) {
		boolean isInstalled = false;

		try {
			pm.getApplicationInfo(pkgName, 0);
			isInstalled = true;
		} catch (Exception e) {}

		return isInstalled;
	}
}
