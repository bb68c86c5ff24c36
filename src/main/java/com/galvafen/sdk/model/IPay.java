/*
 * Payment component contract: pay with PayParams, plus the support query.
 */
package com.galvafen.sdk.model;

public interface IPay extends IBaseModel {
    void pay(PayParams params);
}
