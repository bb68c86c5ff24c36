package com.galvafen.bq.entity;

/**
 * Account passed to the tracking plugin on register and login.
 */
public class TrackingUser {

  private String accountId; //账号id
  private boolean success; //注册/登录是否成功

  /**
   * Immutable once built, since no setters change the account or the result.
   */
  public TrackingUser(String accountId, boolean success) {
    this.accountId = accountId;
    this.success = success;
  }

  public String getAccountId() {
    return accountId;
  }

  public boolean isSuccess() {
    return success;
  }
}
