/*
 * A state id and name pair read from the StateList table.
 */
package com.allmodulelib.data;

public class StateModel {
    private final int id;
    private final String name;

    public StateModel(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
