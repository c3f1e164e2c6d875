package com.nornenix.model;

/** A bank of the bank field: its id (IIN or bank id) and name; shown and filtered by name. */
public class BankInfo {
    private long id;
    private String bankName;

    public long getId() { return id; }

    public void setId(long id) { this.id = id; }

    public String getBankName() { return bankName; }

    public void setBankName(String bankName) { this.bankName = bankName; }

    @Override
    public String toString() { return bankName; }
}
