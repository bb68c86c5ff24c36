/*
 * Routes numeric SDK result codes to one game callback held in a lazily created singleton.
 * setCallback must be called before dispatchResult. dispatchResult counts two init signals in an
 * atomic counter and starts token requests. On logout it hides the float widget, notifies the
 * server and clears user state. The singleton also keeps the logged-in flag that login results
 * report.
 */
package com.galvafen.sdk.common;

import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.IGalvaFenSDKCallBack;
import com.galvafen.sdk.common.encryption.Base64;
import com.galvafen.sdk.model.UserManager;
import com.galvafen.sdk.proxy.GameDataProxy;
import com.galvafen.sdk.widget.FloatWidgetManager;

import java.util.concurrent.atomic.AtomicInteger;

public class SdkCallbackRouter {

	private IGalvaFenSDKCallBack callback;
	private boolean loggedIn =false;
	//分组初始化标记。
	private AtomicInteger initStep = new AtomicInteger(0);
	private SdkCallbackRouter(){
	}
	private static SdkCallbackRouter instance=null;
	public static synchronized SdkCallbackRouter getInstance(){
		if(instance == null){
			synchronized (Object.class) {
				if(instance == null){
					instance = new SdkCallbackRouter();
				}
			}
		}
		return instance;
	}
	//通知当前就绪的初始化进度。
	private void notifyInitProgress(){
		// 100001 adds 2 and 100002 adds 1. One of each brings the counter to 3 in either order,
		// which reports 0 "init final". A further 100002, or 100001 twice, brings it to 4, which
		// adds tag 1200 and reports success. Totals of 1, 2 or above 4 report nothing.
		if(initStep.get()== 3){
			callback.onInitResult(0,"init final");
		}else if(initStep.get()==4){
			GameDataProxy.getInstance().addTag(1200, true);
			callback.onInitResult(1,"init success");
		}
	}
	public SdkCallbackRouter setCallback(IGalvaFenSDKCallBack call){
		// Only the first call stores a callback. Later calls are ignored while one is set.
		if(this.callback==null){
			this.callback = call;
		}
		return instance;
	}

	public void dispatchResult(int code,String msg){
		if(callback==null){
			throw new NullPointerException("The callback is null ,please invoke setCallback");
		}

		switch(code){
		//初始化相关。
		case 100001:
			initStep.addAndGet(2);
			notifyInitProgress();
			break;
		case 100002:
			initStep.addAndGet(1);
			notifyInitProgress();
			break;
		//登录相关。
		case 100003:
			// msg is Base64-encoded from its bytes in the platform default charset before the
			// token request.
			UserManager.getInstance().requestAccessTokenAsync(Base64.encode(msg.getBytes()));
			break;
		case 100004:
		case 100005:
			// Reports code 0 with empty strings and the current loggedIn flag.
			callback.onLoginResult(0,msg,"","",loggedIn);
			break;

		case 1000016:
			FloatWidgetManager.getInstance().hide();
			JSONObject js=new JSONObject();
			// Tells the server about the logout with op_type 30200 before the local login state
			// and user info are cleared.
			js.put("op_type",30200);
			GameDataProxy.getInstance().wsSend(js.toJSONString());
			loggedIn = false;
			CoreInnerSDK.getInstance().setUserInfo(null);
			callback.onLogoutResult(1,msg);
			break;
		case -1:
			callback.onExitResult(1);
			break;

		//支付回调。
		case 100009:
			// Pay and auth codes are passed on with the same number. Codes not listed do nothing.
			callback.onPayResult(100009,msg);
			break;
		case 1000010:
			callback.onPayResult(1000010,msg);
			break;
		case 1000011:
			callback.onPayResult(1000011,msg);
			break;
		case 1000012:
			callback.onPayResult(1000012,msg);
			break;
			//实名认证回调

		case 1000050:
			callback.onUserAuthResult(1000050);
			break;
		case 1000051:
			callback.onUserAuthResult(1000051);
			break;
		case 1000052:
			callback.onUserAuthResult(1000052);
			break;
		case 1000053:
			callback.onUserAuthResult(1000053);
			break;
		case 1000054:
			callback.onUserAuthResult(1000054);
			break;

		}

	}
	public void setLoggedIn(boolean state){
		this.loggedIn = state;
	}

	public IGalvaFenSDKCallBack getCallback(){
		return callback;
	}

	public boolean isLoggedIn(){
		return this.loggedIn;
	}
}
