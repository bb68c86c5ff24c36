/*
 * Base class for user components. Every IUser operation except isSupportMethod is a no-op here,
 * and showAccountCenter returns false, so a subclass overrides only what its platform supports.
 * isSupportMethod then uses reflection to report which of those the concrete class overrode and
 * caches the names in supportMethodList. UserManager reads that to decide whether optional
 * features exist.
 */
package com.galvafen.sdk.model;

import com.galvafen.sdk.common.AuthUser;
import com.galvafen.sdk.common.bean.UserExtraData;

import java.lang.reflect.Method;
import java.util.ArrayList;

public abstract class GalvaFenUserAdapter implements IUser {

    /**
     * Filled by the first isSupportMethod call. If no override is found it stays empty, so later
     * calls scan again.
     */
    ArrayList<String> supportMethodList = new ArrayList();

    public void hideFloatMenu() {
    }

    public void silenceLogin() {
    }

    public void loginCustom(String param) {
    }

    public void switchLogin() {
    }

    public void logout() {
    }

    public boolean showAccountCenter() {
        return false;
    }

    public void submitExtraData(UserExtraData data) {
    }

    public void exit() {
    }

    public void showFloatMenu() {
    }

    public void authentication() {
    }

    public void queryAuthentication() {
    }

    @Override
    public void userAuth(int authType, AuthUser.IAuthBindListener callback) {

    }

    @Override
    public void queryUserAuthStatus(int authType, AuthUser.IAuthQueryListener callback) {

    }

    /**
     * Matches by name and return type only, not parameters, and compares against the direct
     * superclass only. Example: a subclass declaring login() and logout() gives [login, logout],
     * so isSupportMethod("logout") is true and isSupportMethod("switchLogin") is false.
     */
    public boolean isSupportMethod(String methodName) {
        // 反射获取实现类中重写的方法
        if (supportMethodList.size() == 0) {
            Class thisClz = getClass();
            Class superClz = thisClz.getSuperclass();
            Method[] innerMethodArray = thisClz.getDeclaredMethods();
            Method[] superMethodArray = superClz.getDeclaredMethods();

            if (innerMethodArray == null || innerMethodArray.length == 0 || superMethodArray == null || superMethodArray.length == 0) {
                return false;
            }

            for (Method superMethod : superMethodArray) {
                // 如果是重写方法，名字和返回值均一致
                for (Method innerMethod : innerMethodArray) {
                    if (innerMethod.getName().equals(superMethod.getName()) && innerMethod.getReturnType().equals(superMethod.getReturnType())) {
                        supportMethodList.add(innerMethod.getName());
                    }
                }
            }
        }

        return supportMethodList.contains(methodName);
    }

    public GalvaFenUserAdapter() {
    }

    public void login() {
    }
}
