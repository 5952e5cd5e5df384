package com.sslcommerz.library.payment.model.dataset;

/** Stand-in for the SSLCommerz record of a paid transaction (a billing service that is not rebuilt here). */
public class TransactionInfo {
    private final String bankTranId, amount, currencyAmount, status;

    public TransactionInfo(String bankTranId, String amount, String currencyAmount, String status) {
        this.bankTranId = bankTranId;
        this.amount = amount;
        this.currencyAmount = currencyAmount;
        this.status = status;
    }

    public String getBankTranId() {
        return bankTranId;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrencyAmount() {
        return currencyAmount;
    }

    public String getStatus() {
        return status;
    }
}
