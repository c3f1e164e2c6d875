package com.nornenix.model;

/** One of the agent's bank accounts (BKID, BKNM); id 0 is the "Select" row. */
public class BankItem {
    private int id;
    private String name;

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }
}
