package com.selvevik.mcqueen.redcar.aesss;

/**
 * One phone number of a contact, as listed in the new-message suggestions.
 */
public class AItemContact {

    private String name;
    private String number;

    public AItemContact(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }
}
