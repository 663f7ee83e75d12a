package com.example.retailshoppe_delivery.Webservice;

/**
 * The logged-in driver as SharedPrefManager stores it: the staff id that is posted when an order is
 * taken, and the token that every request sends as its Authorization value.
 */
public class User {
    private int id;
    private String token;

    public User(int id, String token) {
        this.id = id;
        this.token = token;
    }

    public int getId() {
        return id;
    }

    public String getToken() {
        return token;
    }
}
