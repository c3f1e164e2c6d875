package com.nornenix;

import c.c.a.a.j.a_2;

/** The "No" of the settlement confirmation: the dialog closes and nothing is sent. */
public final class NPAepsFundsettlemnt$NoListener implements a_2 {
    @Override
    public void a() {}
}
