package com.example.retailshoppe_delivery.Delivery_Model;

/**
 * One item of an order as the order screens list it. amount is already formatted to two decimals.
 */
public class OrderModel {
    private String item_image, item_name, amount, item_qty;

    public OrderModel(String item_image, String item_name, String amount, String item_qty) {
        this.item_image = item_image;
        this.item_name = item_name;
        this.amount = amount;
        this.item_qty = item_qty;
    }

    public String getItem_image() {
        return item_image;
    }

    public String getItem_name() {
        return item_name;
    }

    public String getAmount() {
        return amount;
    }

    public String getItem_qty() {
        return item_qty;
    }
}
