package com.sslcommerz.library.payment.viewmodel.management;

import android.content.Context;

import com.sslcommerz.library.payment.model.datafield.MandatoryFieldModel;
import com.sslcommerz.library.payment.model.dataset.TransactionInfo;
import com.sslcommerz.library.payment.viewmodel.listener.OnPaymentResultListener;

/**
 * Stand-in for the SSLCommerz payment gateway, a billing service that is not rebuilt here: no payment is made, so each
 * request ends in transactionFail. Only tests set paidBankTranId, to have the next request paid under that bank id.
 */
public class PayUsingSSLCommerz {
    private static final PayUsingSSLCommerz instance = new PayUsingSSLCommerz();
    public static String paidBankTranId;

    public static PayUsingSSLCommerz getInstance() {
        return instance;
    }

    public void setData(Context context, MandatoryFieldModel model, OnPaymentResultListener listener) {
        String bankTranId = paidBankTranId;
        paidBankTranId = null;
        if (bankTranId == null) {
            listener.transactionFail("No payment gateway here: " + model.totalAmount + " " + model.currency + " not paid");
        } else {
            listener.transactionSuccess(new TransactionInfo(bankTranId, model.totalAmount, model.totalAmount, "PAID"));
        }
    }
}
