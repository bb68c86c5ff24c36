/*
 * Three user states; ordinal() follows declaration order, UN_LOGIN first.
 */
package com.galvafen.sdk.model.bean;

/**
 * 用户类型：未登录、正式用户、游客。
 */
public enum UserType {
    UN_LOGIN,
    NORMAL,
    GUEST
}
