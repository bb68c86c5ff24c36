package com.galvafen.bq.entity;

/**
 * Order record passed to the tracking plugin when an order is created.
 */
public class TrackingOrder {

  private String transactionId; //订单号
  /**
   * In fen, so 6.48 yuan is 648. As an int, it cannot exceed 2147483647 fen.
   */
  private int currencyAmount; //订单金额（分）
  private String extension; //扩展信息

  public int getCurrencyAmount() {
    return currencyAmount;
  }

  public String getExtension() {
    return extension;
  }

  public String getTransactionId() {
    return transactionId;
  }

  public void setCurrencyAmount(int currencyAmount) {
    this.currencyAmount = currencyAmount;
  }

  public void setExtension(String extension) {
    this.extension = extension;
  }

  public void setTransactionId(String transactionId) {
    this.transactionId = transactionId;
  }
}
