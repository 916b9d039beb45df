/* Stand-in for the Alibaba real-identity SDK (a service, not served by any registry): the audit outcome. */
package com.alibaba.security.realidentity;

public enum ALRealIdentityResult {
    AUDIT_PASS(1), AUDIT_FAIL(2);

    public final int audit;

    ALRealIdentityResult(int audit) {
        this.audit = audit;
    }
}
