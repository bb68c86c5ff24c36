/*
 * Payment record handed to the tracking plugin through BQSDK.setTrackingPay. Currency and channel
 * default to CNY and alipay. legal() gives a minimal validity check and logs the record through
 * toString.
 */
package com.galvafen.bq.entity;

import com.galvafen.sdk.common.utils.LogUtils;

public class TrackingPay {

  /**
   * Currency
   */
  public interface Currency {
    String CNY = "CNY"; //人民币
    String USD = "USD"; //美元
  }

  /**
   * 支付渠道
   */
  public interface PChannel {
    String ALIPAY = "alipay"; //支付宝
    String UNIONPAY = "unionpay"; //银联卡
    String YEEPAY = "yeepay";  //易宝
    String WEIXINPAY = "weixinpay";  //微信支付
  }

  private String transactionId; //交易号
  private String currencyType; //货币类型
  private int currencyAmount; //交易金额
  private String productName; //产品名称
  private String productId; //产品id
  private int productCount; //产品数量
  private String payChannel; //支付渠道

  private String contentType;

  /**
   * Defaults are applied through the setters, so their empty-string fallback rules apply here too.
   */
  public TrackingPay() {
    this.setCurrencyType(Currency.CNY);
    this.setPayChannel(PChannel.ALIPAY);
  }

  public String getContentType() {
    return contentType;
  }

  public int getCurrencyAmount() {
    return currencyAmount;
  }

  public String getCurrencyType() {
    return currencyType;
  }

  public String getPayChannel() {
    return payChannel;
  }

  public int getProductCount() {
    return productCount;
  }

  public String getProductId() {
    return productId;
  }

  public String getProductName() {
    return productName;
  }

  public String getTransactionId() {
    return transactionId;
  }

  /**
   * Rejects only an empty-string transaction id and an amount below 1. A null id passes, because
   * "".equals(null) is false. For example, id "t1" with amount 0 fails, while a null id with
   * amount 100 passes.
   */
  public boolean legal() {
    LogUtils.i("TrackingPay: " + this.toString());
    if ("".equals(getTransactionId())) {
      return false;
    }
    if (getCurrencyAmount() < 1) {
      return false;
    }
    return true;
  }

  public void setContentType(String contentType) {
    this.contentType = contentType;
  }

  public void setCurrencyAmount(int currencyAmount) {
    this.currencyAmount = currencyAmount;
  }

  /**
   * Package-private. Only an empty string falls back to CNY; null is stored as null.
   */
  void setCurrencyType(String currencyType) {
    if ("".equals(currencyType)) {
      this.currencyType = Currency.CNY;
    } else {
      this.currencyType = currencyType;
    }
  }

  public void setPayChannel(String payChannel) {
    // As with currency, only an empty string falls back to alipay, and null is kept.
    if ("".equals(payChannel)) {
      this.payChannel = PChannel.ALIPAY;
    } else {
      this.payChannel = payChannel;
    }
  }

  public void setProductCount(int productCount) {
    this.productCount = productCount;
  }

  public void setProductId(String productId) {
    this.productId = productId;
  }

  public void setProductName(String productName) {
    this.productName = productName;
  }

  public void setTransactionId(String transactionId) {
    this.transactionId = transactionId;
  }

  @Override
  public String toString() {
    // Used by legal() for its log line; unset fields print as null or 0.
    return "[ transactionId:" + this.getTransactionId() + ", "
        + "currencyType:" + this.getCurrencyType() + ", "
        + "currencyAmount:" + this.getCurrencyAmount() + ", "
        + "productName:" + this.getProductName() + ", "
        + "productId:" + this.getProductId() + ", "
        + "productCount:" + this.getProductCount() + ", "
        + "payChannel:" + this.getPayChannel() + ", "
        + "contentType:" + this.getContentType() + " ]";
  }
}
