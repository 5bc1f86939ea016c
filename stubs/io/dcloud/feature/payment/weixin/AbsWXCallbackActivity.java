/*
 * Stand-in for the DCloud SDK's AbsWXCallbackActivity, which no registry serves; written from what its
 * callers and Android need. The WeChat OpenSDK decodes the intent WeChat started the activity with, the
 * decoded request or answer goes to the feature waiting for it, and the activity closes.
 */
package io.dcloud.feature.payment.weixin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AbsWXCallbackActivity extends Activity implements IWXAPIEventHandler {
    /** The login or share feature waiting for WeChat; with none set, nothing is handed on. */
    public static IWXAPIEventHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        WXAPIFactory.createWXAPI(this, null).handleIntent(intent, this);
        finish();
    }

    IWXAPIEventHandler waiting() {
        return handler;
    }

    @Override
    public void onReq(BaseReq req) {
        IWXAPIEventHandler waiting = waiting();
        if (waiting != null) waiting.onReq(req);
    }

    @Override
    public void onResp(BaseResp resp) {
        IWXAPIEventHandler waiting = waiting();
        if (waiting != null) waiting.onResp(resp);
    }
}
