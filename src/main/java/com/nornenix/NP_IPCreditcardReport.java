package com.nornenix;

import android.content.Intent;

/** The credit card payment report screen. */
public final class NP_IPCreditcardReport extends NPReportPage {
    @Override
    Intent listIntent() {
        return new Intent(this, NPCreditReportList.class);
    }
}
