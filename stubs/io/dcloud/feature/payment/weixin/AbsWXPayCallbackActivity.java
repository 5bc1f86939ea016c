/*
 * Stand-in for the DCloud SDK's AbsWXPayCallbackActivity, which no registry serves: the same work as
 * AbsWXCallbackActivity, with WeChat's payment answers going to the payment feature.
 */
package io.dcloud.feature.payment.weixin;

import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class AbsWXPayCallbackActivity extends AbsWXCallbackActivity {
    /** The payment feature waiting for WeChat's PayResp; with none set, nothing is handed on. */
    public static IWXAPIEventHandler handler;

    @Override
    IWXAPIEventHandler waiting() {
        return handler;
    }
}
