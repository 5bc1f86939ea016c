package cn.altetia.mall.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

/**
 * 微信支付回调activity
 */
public class WXPayEntryActivity extends AbsWXPayCallbackActivity{

}
