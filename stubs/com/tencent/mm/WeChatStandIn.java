package com.tencent.mm;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import java.lang.reflect.Field;

/**
 * Stand-in for the WeChat app, which no machine here has: a package named com.tencent.mm in
 * Robolectric's package manager, signed with the certificate that the WeChat SDK checks it
 * against (read from the SDK itself), so that the SDK registers an app and hands sendReq's
 * request over as a started intent.
 */
public class WeChatStandIn {

    public static void install(Context context) throws ReflectiveOperationException {
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.signatures = new Signature[]{new Signature((String) certificate.get(null))};
        // Installs a package with only a name, application info and a signature, unlike WeChat
        // itself, whose activities would act on the request.
        shadowOf(context.getPackageManager()).installPackage(info);
    }
}
