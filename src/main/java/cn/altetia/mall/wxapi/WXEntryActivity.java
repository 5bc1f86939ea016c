package cn.altetia.mall.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXCallbackActivity;

/**
 * 微信登录、分享等回调activity
 */
public class WXEntryActivity extends AbsWXCallbackActivity {

}
