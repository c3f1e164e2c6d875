/*
 * Yes-button action of the charge confirmation dialog; it starts the transfer by passing the
 * quoted amount and mode to submitTransaction.
 */
package com.solritra.ntdmoneytransfer;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

class ChargeConfirmListener implements Closure {
 final ChargeListener listener;

 ChargeConfirmListener(ChargeListener listener) {
  this.listener = listener;
 }

 @Override
 public void exec() {
  listener.activity.submitTransaction(listener.amount, listener.mode);
 }
}
