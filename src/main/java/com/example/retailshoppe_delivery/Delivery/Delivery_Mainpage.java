package com.example.retailshoppe_delivery.Delivery;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's start screen, which Delivery_order_detail returns to once an order is delivered.
 */
public class Delivery_Mainpage extends AppCompatActivity {
}
