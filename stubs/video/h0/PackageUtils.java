/* Stand-in for the video SDK's package info helper (a service, not served by any registry). */
package video.h0;

import android.content.Context;
import android.content.pm.PackageInfo;

public class PackageUtils {
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
