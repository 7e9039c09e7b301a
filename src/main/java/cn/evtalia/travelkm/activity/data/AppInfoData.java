/*
 * Holds the description of one app offered as a share target (package, launcher class, names,
 * icon) and whether it is present. The three-argument constructor works out presence by matching
 * the package against a supplied list of app entries, and the setters let callers fill in or
 * override the rest afterwards.
 */
package cn.evtalia.travelkm.activity.data;

import android.graphics.Bitmap;

import java.util.List;

/**
 * info of app for share
 */
public class AppInfoData {
    /**
     * pkg name of android app
     */
    private String mAppPkgName;
    /**
     * this app has or not
     */
    private boolean mHasApp = false;
    /**
     * luancher activity
     */
    private String mAppLauncherClassName;
    /**
     * app name
     */
    private String mAppName;
    /**
     *chinese name
     */
    private String mAppCNName;
    /**
     * app icon
     */
    private Bitmap mAppIcon;

    public AppInfoData() {
    }
    /**
     * construction
     *
     * @param appPkgName
     * @param appLauncherClassName
     * @param shareAppInfos
     */
    public AppInfoData(String appPkgName, String appLauncherClassName, List<AppInfoData> shareAppInfos) {
        mAppPkgName = appPkgName;
        mAppLauncherClassName = appLauncherClassName;
        // A null or empty list leaves mHasApp at its default false. The flag is only raised here,
        // never cleared, so one match is enough.
        if (shareAppInfos != null && shareAppInfos.size() > 0) {
            for (AppInfoData info : shareAppInfos) {
                // This is a substring test, not equality: a wanted name "com.example.share"
                // matches an entry whose package is "example". Both appPkgName and each entry's
                // package must be non-null here, because contains is called on one with the other.
                if (appPkgName.contains(info.getAppPkgName())) {
                    mHasApp = true;
                }
                // gmail..should be set separate, because of they app have different package name
                if (appPkgName.equals("mail") && info.getAppPkgName() != null &&
                        (info.getAppPkgName().contains("gm") || info.getAppPkgName().contains("mail"))) {
                    // Only the exact key "mail" takes this path, and then any entry whose package
                    // contains "gm" or "mail" counts as a match.
                    mHasApp = true;
                }
            }
        }

    }
    public String getAppCNName() {
        return mAppCNName;
    }

    public void setAppCNName(String appcnName) {
        this.mAppCNName = appcnName;
    }
    public String getAppPkgName() {
        return mAppPkgName;
    }

    public void setAppPkgName(String pkgName) {
        mAppPkgName = pkgName;
    }

    public String getAppLauncherClassName() {
        return mAppLauncherClassName;
    }

    public void setAppLauncherClassName(String lauchClassName) {
        mAppLauncherClassName = lauchClassName;
    }

    public String getAppName() {
        return mAppName;
    }

    public void setAppName(String name) {
        mAppName = name;
    }

    public Bitmap getAppIcon() {
        return mAppIcon;
    }

    public void setAppIcon(Bitmap icon) {
        mAppIcon = icon;
    }

    public boolean isHasApp() {
        return mHasApp;
    }

    public void setHasApp(boolean hasApp) {
        this.mHasApp = hasApp;
    }


}
