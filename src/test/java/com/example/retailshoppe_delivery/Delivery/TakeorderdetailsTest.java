/*
 * Robolectric tests of Takeorderdetails against ShopApi, which ScreenTestBase starts fresh before
 * each test. Each test opens the screen for an order id and waits until the progress dialog
 * closes, which marks the order load or a take-order post as answered. The tests then check the
 * fields, the toasts, the intents started for calls and routes, and the status ShopApi stored.
 * Order 1 is still Order Placed and can be taken, order 2 is already assigned, order 4 has no
 * customer mobile, no locations and free delivery, and 99 does not exist.
 */
package com.example.retailshoppe_delivery.Delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TakeorderdetailsTest extends ScreenTestBase {

    private Takeorderdetails load(String id) throws Exception {
        Takeorderdetails screen = open(Takeorderdetails.class, id);
        waitForReply(screen.progress);
        return screen;
    }

    @Test
    public void showsTheOrder() throws Exception {
        Takeorderdetails screen = load("1");
        assertEquals(View.VISIBLE, screen.scroll_layout.getVisibility());
        assertEquals("RS1001", screen.invoice.getText().toString());
        assertEquals("Asha Rao", screen.name.getText().toString());
        assertEquals("+91 9845012345", screen.mobile.getText().toString());
        assertEquals("+91 9900011122", screen.store_mobile.getText().toString());
        // Both items of order 1 reach the adapter.
        assertEquals(2, screen.orders_rec.getAdapter().getItemCount());
        assertEquals("Rs. 200.00", screen.order.getText().toString());
        assertEquals("Rs. 230.00", screen.amount.getText().toString());

        Takeorderdetails walkIn = load("4");
        // With no customer mobile, the field is hidden, not left empty.
        assertEquals(View.GONE, walkIn.mobile.getVisibility());
        assertEquals("Free", walkIn.delivery_charge.getText().toString());
    }

    @Test
    public void takingTheOrderAssignsItToTheDriver() throws Exception {
        Takeorderdetails screen = load("1");
        // The click posts assignOrder with the stored driver id, 7 from logIn. ShopApi stores that
        // id on the order, which the staff_id check confirms.
        screen.take_order.performClick();
        waitForReply(screen.progress);
        // Once taken, the button hides so the same order cannot be taken twice from this screen.
        assertEquals(View.GONE, screen.take_order.getVisibility());
        assertEquals("Order RS1001: Delivery Assigned", ShadowToast.getTextOfLatestToast());
        assertEquals("Delivery Assigned", api.order("1").getString("status"));
        assertEquals(7, api.order("1").getInt("staff_id"));
    }

    @Test
    public void callsAndRoutes() throws Exception {
        Takeorderdetails screen = load("1");
        screen.call_ph.performClick();
        // Without the permission, the click only opens the permission ask and starts no call.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).getNextStartedActivity().getAction());
        assertNull(shadowOf(screen).getNextStartedActivity());

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        screen.call_ph.performClick();
        Intent call = shadowOf(screen).getNextStartedActivity();
        // This screen calls directly with ACTION_CALL, unlike Delivery_order_detail, which only
        // opens the dialler.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9845012345", call.getDataString());
        screen.store_call.performClick();
        assertEquals("tel:9900011122", shadowOf(screen).getNextStartedActivity().getDataString());

        screen.map.performClick();
        assertEquals("http://maps.google.com/maps?saddr=&daddr=12.9716,77.5946",
                shadowOf(screen).getNextStartedActivity().getDataString());
        screen.store_gps.performClick();
        assertEquals("http://maps.google.com/maps?saddr=&daddr=12.9352,77.6245",
                shadowOf(screen).getNextStartedActivity().getDataString());

        // Order 4 has no location, so the route click shows a toast instead of opening a map.
        load("4").map.performClick();
        assertEquals("No Location Found !!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void errorReplies() throws Exception {
        Takeorderdetails assigned = load("2");
        assigned.take_order.performClick();
        waitForReply(assigned.progress);
        // Order 2 is already Delivery Assigned, so ShopApi refuses the assign with 422, and the
        // screen shows this text for that reply.
        assertEquals("Invalid Username or Password !!", ShadowToast.getTextOfLatestToast());
        // After the refusal the button stays visible.
        assertEquals(View.VISIBLE, assigned.take_order.getVisibility());

        Takeorderdetails missing = load("99");
        assertEquals(View.GONE, missing.scroll_layout.getVisibility());
        assertEquals("List is empty", ShadowToast.getTextOfLatestToast());

        // A token ShopApi does not know brings a 401, after which the screen clears the stored
        // login.
        logIn("Bearer someone-else");
        load("1");
        assertEquals("UnAuthentication !", ShadowToast.getTextOfLatestToast());
        assertNull(storedToken());
    }
}
