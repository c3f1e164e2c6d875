package com.nornenix;

import c.c.a.a.j.a_2;

import java.util.Objects;

public final class NPAepsFundsettlemnt$YesListener implements a_2 {
    final NPAepsFundsettlemnt settlement;

    /**
     * Keeps the activity so that confirming can start the settlement on it.
     */
    NPAepsFundsettlemnt$YesListener(NPAepsFundsettlemnt fundsettlemnt) {
        this.settlement = fundsettlemnt;
    }

    @Override
    public void a() {
        this.settlement.setTransactionMethod("9");
        NPAepsFundsettlemnt objBB = settlement;
        String amount = this.settlement.getSettlementAmount();
        // Fails fast if no amount or payment id was stored from the earlier submit.
        Objects.requireNonNull(amount);
        String paymentId = this.settlement.getPaymentId();
        Objects.requireNonNull(paymentId);
        NPAepsFundsettlemnt.submitSettlementFor(objBB, amount, paymentId, this.settlement.getBankId());
    }
}
