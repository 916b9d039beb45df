/* Stand-in for the Alibaba real-identity SDK (a service, not served by any registry): passes any non-empty token. */
package com.alibaba.security.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.security.realidentity.ALRealIdentityCallback;
import com.alibaba.security.realidentity.ALRealIdentityResult;

public class CloudRealIdentityTrigger {
    public static void startVerifyByNative(Context context, String token, ALRealIdentityCallback callback) {
        boolean pass = !TextUtils.isEmpty(token);
        new Handler(Looper.getMainLooper()).post(() -> callback.onAuditResult(
                pass ? ALRealIdentityResult.AUDIT_PASS : ALRealIdentityResult.AUDIT_FAIL,
                pass ? "认证通过" : "认证失败"));
    }
}
