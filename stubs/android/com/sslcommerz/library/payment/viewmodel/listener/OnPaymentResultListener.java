package com.sslcommerz.library.payment.viewmodel.listener;

import com.sslcommerz.library.payment.model.dataset.TransactionInfo;

/** Stand-in for the SSLCommerz result listener (a billing service that is not rebuilt here). */
public interface OnPaymentResultListener {
    void transactionSuccess(TransactionInfo transactionInfo);

    void transactionFail(String message);

    void error(int errorCode);
}
