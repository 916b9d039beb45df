/* Stand-in for the Alibaba real-identity SDK (a service, not served by any registry): the result callback. */
package com.alibaba.security.realidentity;

public interface ALRealIdentityCallback {
    void onAuditResult(ALRealIdentityResult result, String msg);
}
