package com.alipay.sdk.app

/** Test-side switch of the pay stand-in's answer ("6001" unpaid by default, "9000" paid). */
object CertPayStatus {
    var status: String
        get() = PayTask.resultStatus
        set(v) { PayTask.resultStatus = v }
}
