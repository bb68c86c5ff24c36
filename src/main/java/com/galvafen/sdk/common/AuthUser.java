package com.galvafen.sdk.common;

/**
 * 用户认证（手机、身份证）的回调接口。authType 为 1048577（手机）或 1048578（身份证）。
 */
public class AuthUser {

	/**
	 * 认证状态查询结果
	 */
	public interface IAuthQueryListener {
		/**
		 * @param authType 认证类型
		 * @param isAuth   是否已认证
		 */
		void onQueryResult(int authType, boolean isAuth);
	}

	/**
	 * 认证绑定结果
	 */
	public interface IAuthBindListener {
		/**
		 * @param authType 认证类型
		 * @param success  是否绑定成功
		 */
		void onBindResult(int authType, boolean success);
	}
}
