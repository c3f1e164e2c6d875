package com.solritra.ntdmoneytransfer;

import c.c.a.a.j.a_2;

class ChargeConfirmListener implements a_2 {
 final ChargeListener listener;

 ChargeConfirmListener(ChargeListener listener) {
  this.listener = listener;
 }

 @Override
 public void a() {
  listener.activity.submitTransaction(listener.amount, listener.mode);
 }
}
