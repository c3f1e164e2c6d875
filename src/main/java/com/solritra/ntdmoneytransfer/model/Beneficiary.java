/*
 * Holds one money-transfer recipient's details as strings plus an integer status, written through
 * setters and read back through getters.
 */
package com.solritra.ntdmoneytransfer.model;

public class Beneficiary {
    /**
     * Every string field starts as null, so a getter returns null for any value that no setter has
     * filled.
     */
    private String recipientNo, recipientId, name, mobile, bankName, ifsc, accountNo;
    private int status;

    public String getRecipientNo() { return recipientNo; }
    public void setRecipientNo(String recipientNo) { this.recipientNo = recipientNo; }
    public String getRecipientId() { return recipientId; }
    public void setRecipientId(String recipientId) { this.recipientId = recipientId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getBankName() { return bankName; }
    public void setBankName(String bankName) { this.bankName = bankName; }
    public String getIfsc() { return ifsc; }
    public void setIfsc(String ifsc) { this.ifsc = ifsc; }
    public String getAccountNo() { return accountNo; }
    public void setAccountNo(String accountNo) { this.accountNo = accountNo; }
    public void setStatus(int status) { this.status = status; }
}
