package com.sslcommerz.library.payment.model.datafield;

/** Stand-in for the SSLCommerz payment request (a billing service that is not rebuilt here); keeps what it bills. */
public class MandatoryFieldModel {
    public final String totalAmount, currency;

    public MandatoryFieldModel(String storeId, String storePassword, String totalAmount, String transactionId,
                               String currency, String sdkType, String sdkCategory) {
        this.totalAmount = totalAmount;
        this.currency = currency;
    }
}
