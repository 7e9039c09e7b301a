/*
 * Receives callbacks from the WeChat SDK for this app. On creation it builds an IWXAPI client for
 * APP_ID, registers that id, and passes the launching intent to the SDK, which then calls onReq or
 * onResp on this activity. onNewIntent does the same for intents delivered to an instance that
 * already exists. onResp turns the response code into a string resource id, prints it and closes
 * the activity.
 */
package cn.evtalia.travelkm.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.evtalia.travelkm.R;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
    // APP_ID 替换为你的应用从官方网站申请到的合法appID
    private final String APP_ID = "YOUR_WECHAT_APP_ID";
    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        
        // 将应用的appId注册到微信
        api.registerApp(APP_ID);
        
        // The SDK reads the intent and calls back onReq or onResp on the handler passed here, this
        // activity.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent means a later getIntent returns it rather than the intent that
        // first created the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // 微信发送请求到第三方应用时，会回调到该方法
    }

    @Override
    public void onResp(BaseResp resp) {
        // 接收微信返回的数据
        int result = 0;
        
        // Only three codes get their own message; any other code, including unlisted failures,
        // falls through to ERR_DEFAULT.
        switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_OK:
            result = R.string.ERR_OK;
            break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
            result = R.string.ERR_USER_CANCEL;
            break;
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
            result = R.string.ERR_AUTH_DENIED;
            break;
        default:
            result = R.string.ERR_DEFAULT;
            break;
        }
        
        // This prints the resource id number, not the message text it refers to.
        System.out.println(result);
        finish();
    }
}
