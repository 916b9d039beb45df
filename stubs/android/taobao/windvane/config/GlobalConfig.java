/* Stand-in for WindVane's GlobalConfig (shipped inside the real-identity SDK bundle, not served): holds the application context. */
package android.taobao.windvane.config;

import android.content.Context;

public class GlobalConfig {
    public static Context context;
}
