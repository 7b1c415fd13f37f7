/*
 * Holds a recipient's type, email, name and role, which only the constructor sets, along with an
 * order, a signing order and an email-notification flag. All of these are read through getters,
 * and the class has no setters.
 */
package com.calrenor.account.model;

/**
 * A workflow recipient: a user, group or placeholder with its name, role and signing order.
 */
public class Recipient {
    private String type, email, name, role;
    private int order, signingOrder;
    private boolean emailNotification;

    public Recipient(String type, String email, String name, String role) {
        this.type = type;
        this.email = email;
        this.name = name;
        this.role = role;
    }

    public String getType() {
        return type;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getRole() {
        return role;
    }

    public int getOrder() {
        return order;
    }

    public int getSigningOrder() {
        return signingOrder;
    }

    public boolean isEmailNotification() {
        return emailNotification;
    }
}
