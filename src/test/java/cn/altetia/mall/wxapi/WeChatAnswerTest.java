/*
 * Robolectric tests that check whether the app's WeChat entry activities pass on what the WeChat
 * OpenSDK decodes from an intent and then finish. The `waiting` handler records every request and
 * answer it gets into `handed`, in arrival order. Each test first puts `waiting` into one of the
 * static `handler` fields. It then builds an intent the way WeChat does through `fromWeChat`,
 * starts the activity, and asserts on `handed` and `isFinishing`. `noneWaiting` clears both static
 * fields after each test.
 */
package cn.altetia.mall.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.LaunchFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import io.dcloud.feature.payment.weixin.AbsWXCallbackActivity;
import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WeChatAnswerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /** What reached the feature waiting for WeChat. */
    private final List<Object> handed = new ArrayList<>();
    /**
     * Stands in for the login, share or payment feature, so the tests can see exactly which
     * objects the activity passed on and in what order.
     */
    private final IWXAPIEventHandler waiting = new IWXAPIEventHandler() {
        @Override
        public void onReq(BaseReq req) {
            handed.add(req);
        }

        @Override
        public void onResp(BaseResp resp) {
            handed.add(resp);
        }
    };

    @After
    public void noneWaiting() {
        // These fields are static, so they outlive a test; without this reset, a handler set in
        // one test would still receive calls in the next.
        AbsWXCallbackActivity.handler = null;
        AbsWXPayCallbackActivity.handler = null;
    }

    /** The intent WeChat starts the registered activity with, built by the OpenSDK as WeChat builds it. */
    private Intent fromWeChat(Class<? extends Activity> activity, Bundle message) throws Exception {
        ComponentName component = new ComponentName(app, activity);
        // WeChat starts this activity from its own process, so the manifest has to export it; the
        // test fails here before any message is sent if it doesn't.
        assertTrue(app.getPackageManager().getActivityInfo(component, 0).exported);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = component.getPackageName();
        args.targetClassName = component.getClassName();
        args.bundle = message;
        // Under Robolectric the activity is not launched; the started intent is recorded on the
        // application's shadow, and the next line takes it back from there.
        MMessageActV2.send(app, args);
        // The wx_token_key extra is added to the recorded intent before it is returned; the forged
        // intent in the third test carries neither this extra nor the OpenSDK's message fields.
        return shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
    }

    private static Bundle bundle(BaseResp resp) {
        Bundle bundle = new Bundle();
        // Writes the answer's fields into the bundle as extras, which the SDK reads back when it
        // handles the intent.
        resp.toBundle(bundle);
        return bundle;
    }

    @Test
    public void loginAnswerReachesWaitingFeatureAndActivityCloses() throws Exception {
        AbsWXCallbackActivity.handler = waiting;
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "auth-code";
        resp.state = "login-state";

        // setup runs create, start and resume, so onCreate has already handled the intent before
        // the assertions below.
        Activity activity = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, bundle(resp))).setup().get();

        assertEquals(1, handed.size());
        SendAuth.Resp got = (SendAuth.Resp) handed.get(0);
        assertEquals("auth-code", got.code);
        assertEquals("login-state", got.state);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void requestFromWeChatReachesWaitingFeature() throws Exception {
        AbsWXCallbackActivity.handler = waiting;
        Bundle request = new Bundle();
        // A request rather than an answer, so it should come through onReq.
        new LaunchFromWX.Req().toBundle(request);

        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, request)).setup();

        assertEquals(1, handed.size());
        assertTrue(handed.get(0) instanceof LaunchFromWX.Req);
    }

    @Test
    public void intentNotFromWeChatHandsNothingOnAndActivityCloses() {
        AbsWXCallbackActivity.handler = waiting;
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "forged";
        // Built directly, without MMessageActV2.send, so it carries only the answer's fields; the
        // test expects nothing passed on, but the activity still finishes.
        Intent forged = new Intent(app, WXEntryActivity.class).putExtras(bundle(resp));

        Activity activity = Robolectric.buildActivity(WXEntryActivity.class, forged).setup().get();

        assertTrue(handed.isEmpty());
        assertTrue(activity.isFinishing());
    }

    private static PayResp payment(int errCode, String prepayId, String extData) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = prepayId;
        resp.extData = extData;
        return resp;
    }

    /**
     * index is the position in `handed`, which follows the order the answers arrived.
     */
    private void assertPayment(int index, int errCode, String prepayId, String extData) {
        PayResp got = (PayResp) handed.get(index);
        assertEquals(errCode, got.errCode);
        assertEquals(prepayId, got.prepayId);
        assertEquals(extData, got.extData);
    }

    @Test
    public void paymentAnswersReachWaitingFeatureAndActivityCloses() throws Exception {
        AbsWXPayCallbackActivity.handler = waiting;
        ActivityController<WXPayEntryActivity> controller = Robolectric.buildActivity(WXPayEntryActivity.class,
                fromWeChat(WXPayEntryActivity.class, bundle(payment(0, "wx-prepay-1", "order-1")))).setup();

        assertEquals(1, handed.size());
        assertPayment(0, 0, "wx-prepay-1", "order-1");
        assertTrue(controller.get().isFinishing());

        // newIntent delivers a second intent to the same activity through onNewIntent; the errCode
        // -2 answer should arrive unchanged and be appended at index 1.
        controller.newIntent(fromWeChat(WXPayEntryActivity.class, bundle(payment(-2, "wx-prepay-2", "order-2"))));

        assertEquals(2, handed.size());
        assertPayment(1, -2, "wx-prepay-2", "order-2");
    }
}
