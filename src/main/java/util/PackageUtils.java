/*
 * Package lookups for the WhatsApp checks: filterInstalled keeps, in order, only the package
 * names that are installed on this device.
 */
package util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public final class PackageUtils {
    private PackageUtils() {
    }

    public static List<String> filterInstalled(Context context, String[] packages) {
        PackageManager pm = context.getPackageManager();
        List<String> installed = new ArrayList<>();
        for (String name : packages) {
            try {
                pm.getPackageInfo(name, 0);
                installed.add(name);
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return installed;
    }
}
