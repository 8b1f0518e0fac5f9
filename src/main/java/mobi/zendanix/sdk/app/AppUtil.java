/*
 * Builds AppInfo descriptions of Android packages. getUserApps lists every installed package whose
 * system flag is clear, giving its label, package name, version name and version code. getAppInfo
 * describes the calling app alone: its version data, an MD5 of its first signing certificate, and
 * package and channel ids. Those ids come from an Appendix when AppendixProvider returns one;
 * otherwise they come from manifest meta-data, with empty-string defaults. Errors in getAppInfo
 * are logged, and the partly filled AppInfo is still returned.
 */
package mobi.zendanix.sdk.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import mobi.zendanix.sdk.app.appendix.Appendix;
import mobi.zendanix.sdk.app.appendix.AppendixProvider;
import mobi.zendanix.sdk.util.Hash;
import mobi.zendanix.sdk.util.Logger;
import mobi.zendanix.sdk.util.MetaDataUtil;

public class AppUtil {
    static public List<AppInfo> getUserApps(Context context) {
        List<AppInfo> appInfos = new ArrayList<AppInfo>();

        List<PackageInfo> packages = context.getPackageManager()
                .getInstalledPackages(0);

        for (PackageInfo packageInfo : packages) {
            // Bitwise test that keeps a package only when FLAG_SYSTEM is clear, so system apps are
            // left out of the list.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                AppInfo appInfo = new AppInfo();

                appInfo.setAppName(packageInfo.applicationInfo.loadLabel(
                        context.getPackageManager()).toString());

                appInfo.setPackageName(packageInfo.packageName);
                appInfo.setVersion(packageInfo.versionName);
                appInfo.setVersionCode(packageInfo.versionCode);

                appInfos.add(appInfo);
            }
        }
        return appInfos;
    }

    @SuppressLint("PackageManagerGetSignatures")
    static public AppInfo getAppInfo(Context context) {
        // This is the only null return; any later failure still yields a non-null AppInfo.
        if (context == null)
            return null;

        AppInfo appInfo = new AppInfo();

        try {
            PackageManager manager = context.getPackageManager();

            // get app version info
            PackageInfo packageInfo = manager.getPackageInfo(
                    context.getPackageName(), PackageManager.GET_CONFIGURATIONS);

            // When the lookup gives no info, the name and version fields stay at whatever AppInfo
            // starts with.
            if (packageInfo != null) {
                appInfo.setAppName(packageInfo.applicationInfo.loadLabel(
                        context.getPackageManager()).toString());
                appInfo.setPackageName(packageInfo.packageName);
                appInfo.setVersion(packageInfo.versionName);
                appInfo.setVersionCode(packageInfo.versionCode);
            }

            // get app signature info
            packageInfo = manager.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (packageInfo != null) {
                CertificateFactory cf = CertificateFactory.getInstance("X.509");

                Signature[] signatureArray = packageInfo.signatures;
                // Only the first signature is hashed; an app reporting none leaves the signature
                // field unset.
                if (signatureArray != null && signatureArray.length > 0) {
                    Signature signature = signatureArray[0];
                    ByteArrayInputStream bais = new ByteArrayInputStream(
                            signature.toByteArray());
                    // Parsing the signature bytes as X.509 and calling getEncoded gives the
                    // certificate's DER encoding, which is the input to the MD5.
                    X509Certificate cert = (X509Certificate) cf
                            .generateCertificate(bais);
                    appInfo.setSignature(Hash.MD5Bytes(cert.getEncoded()));
                }
            }

            // Appendix values take precedence. The six meta-data keys are read only when no
            // Appendix is found, and each missing key becomes an empty string.
            Appendix appendix = AppendixProvider.getAppendix(context);
            if (appendix != null) {
                appInfo.setPackageId(appendix.getPackageId());
                appInfo.setChannelId(appendix.getChannelId());
                appInfo.setChannelParam1(appendix.getChannelParam1());
                appInfo.setChannelParam2(appendix.getChannelParam2());
                appInfo.setChannelParam3(appendix.getChannelParam3());
                appInfo.setChannelParam4(appendix.getChannelParam4());
            } else {
                appInfo.setPackageId(MetaDataUtil.getString(context,
                        "PACKAGE_ID", ""));
                appInfo.setChannelId(MetaDataUtil.getString(context,
                        "CHANNEL_ID", ""));
                appInfo.setChannelParam1(MetaDataUtil.getString(context,
                        "CHANNEL_PARAM1", ""));
                appInfo.setChannelParam2(MetaDataUtil.getString(context,
                        "CHANNEL_PARAM2", ""));
                appInfo.setChannelParam3(MetaDataUtil.getString(context,
                        "CHANNEL_PARAM3", ""));
                appInfo.setChannelParam4(MetaDataUtil.getString(context,
                        "CHANNEL_PARAM4", ""));
            }

        } catch (Exception e) {
            // One catch covers every step, so a failure part way leaves the later fields unset;
            // for example, a certificate parsing error skips all the package and channel ids.
            e.printStackTrace();
            Logger.e(e);
        }

        return appInfo;
    }
}
