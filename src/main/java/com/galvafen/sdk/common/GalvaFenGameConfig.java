/*
 * Holds a game's SDK settings as plain getters and setters: app ID, app key, secret key, a debug
 * flag, a floating-widget flag and the orientation. The defaults are non-debug, floating widget
 * shown and landscape. A static helper builds JSON result strings.
 */
package com.galvafen.sdk.common;

import android.content.res.Configuration;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

/**
 * @brief 游戏的配置
 *
 */
public class GalvaFenGameConfig {

	private String appId;
	private String appKey;
	private String secretKey;
	private boolean isDebugState = false;
	private boolean showFloat = true;
	/**
	 * setOrientation stores any int without checking it against the Configuration constants.
	 */
	private int orientation =  Configuration.ORIENTATION_LANDSCAPE;


	/**
	 * Builds a fastjson object with the keys status, msg and data from the three arguments and
	 * returns its JSON text. data is stored as given and serialized along with the object.
	 */
	public  static  String  buildResult(int status, String msg, Object data){
		JSONObject jsonObject =new JSONObject();
		try {
			jsonObject.put("status",status);
			jsonObject.put("msg",msg);
			jsonObject.put("data",data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	public String getAppId() {
		return appId;
	}
	public String getAppKey() {
		return appKey;
	}
	public int getOrientation() {
		return orientation;
	}
	public String getSecretKey() {
		return secretKey;
	}
	public boolean isDebugState() {
		return isDebugState;
	}
	public boolean isShowFloat() {
		return showFloat;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setDebugState(boolean isDebugState) {
		this.isDebugState = isDebugState;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	@Deprecated
	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

	public void setShowFloat(boolean showFloat) {
		this.showFloat = showFloat;
	}

	@Override
	public String toString(){
		return "[appId:"+appId+" , "
				+ "appKey:"+appKey+" , "
				+ "orientation:"+ orientation+" , "
				+ "isDebugState:"+isDebugState+" , "
				+ "isShowFloat:"+ showFloat +" , "
				+ "]";
	}

}
