/*
 * Lets callers ask whether a component implements a named optional method.
 */
package com.galvafen.sdk.model;

public interface IBaseModel {
    boolean isSupportMethod(String methodName);
}
