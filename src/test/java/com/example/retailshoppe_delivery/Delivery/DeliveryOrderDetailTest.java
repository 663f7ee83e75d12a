/*
 * Robolectric tests of Delivery_order_detail against ShopApi, which ScreenTestBase starts fresh
 * for each test, so a status changed in one test never reaches another. Each test opens the screen
 * for an order id, runs the main looper until the screen's progress dialog closes, and then checks
 * its views, toasts and started intents, or reads the order back from the API. Order 1 is Order
 * Placed, 2 Delivery Assigned with free delivery, and 3 Order Dispatched. Order 4 has no store
 * mobile and no locations, and 99 does not exist.
 */
package com.example.retailshoppe_delivery.Delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.retailshoppe_delivery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeliveryOrderDetailTest extends ScreenTestBase {

    /**
     * setup() runs the activity through onCreate, which starts the order request. Waiting for the
     * dialog means the reply, success or error, has been applied before any assertion.
     */
    private Delivery_order_detail load(String id) throws Exception {
        Delivery_order_detail screen = open(Delivery_order_detail.class, id);
        waitForReply(screen.progress);
        return screen;
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /**
     * Presses at x 0 and lifts at the button's full width, the longest swipe the button can take.
     * Both events carry the same times, since only their x positions matter.
     */
    private static void swipe(View button) {
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, button.getWidth(), 10, 0));
    }

    @Test
    public void showsTheOrder() throws Exception {
        Delivery_order_detail screen = load("1");
        assertEquals(View.VISIBLE, screen.scroll_layout.getVisibility());
        assertEquals("Asha Rao", text(screen.name));
        assertEquals("+91 9845012345", text(screen.mobile));
        assertEquals("12 Lake Road", text(screen.address));
        assertEquals("Indiranagar", text(screen.landmark));
        assertEquals("Near the park", text(screen.pincode));
        assertEquals("RS1001", text(screen.order_no));
        assertEquals("2", text(screen.qty));
        assertEquals("Green Grocer", text(screen.store_name));
        assertEquals("4 Market Street", text(screen.store_address));
        assertEquals("+91 9900011122", text(screen.store_mobile));
        // The three totals belong together: an order of 200.00 plus a 30.00 delivery charge gives
        // 230.00.
        assertEquals("Rs. 200.00", text(screen.order));
        assertEquals("Rs. 30.00", text(screen.delivery_charge));
        assertEquals("Rs. 230.00", text(screen.amount));

        // Index 1 is the order's second item, which exists only once the RecyclerView has been
        // laid out during setup().
        View row = screen.orders_rec.getChildAt(1);
        assertEquals("Milk 1l", text(row.findViewById(R.id.item_name)));
        assertEquals("Rs. 79.50", text(row.findViewById(R.id.item_amount)));
        assertEquals("2", text(row.findViewById(R.id.item_qty)));
        ImageView image = row.findViewById(R.id.item_image);
        // The image comes from ShopApi through Volley, which delivers on the main looper, so
        // waitFor must keep idling the looper until the drawable is set.
        waitFor(() -> image.getDrawable() != null);

        // Not yet assigned: the pickup button shows the status and cannot be tapped.
        assertFalse(screen.picked.isEnabled());
        // The status text stays on the disabled button, so a driver sees why it cannot be pressed.
        assertEquals("Order Placed", text(screen.picked));
        assertEquals(View.GONE, screen.btns.getVisibility());
    }

    @Test
    public void pickupAndDeliveryButtonsFollowTheStatus() throws Exception {
        Delivery_order_detail assigned = load("2");
        assertTrue(assigned.picked.isEnabled());
        assertEquals("order collected from store", text(assigned.picked));
        assertEquals(View.GONE, assigned.btns.getVisibility());
        // Free delivery shows the word instead of "Rs. 0.00".
        assertEquals("Free", text(assigned.delivery_charge));
        assertEquals("Rs. 250.00", text(assigned.amount));

        Delivery_order_detail dispatched = load("3");
        // At Order Dispatched the pickup button is hidden and the deliver and cancel buttons show.
        assertEquals(View.GONE, dispatched.picked.getVisibility());
        assertEquals(View.VISIBLE, dispatched.btns.getVisibility());
    }

    @Test
    public void collectingTheOrderDispatchesIt() throws Exception {
        Delivery_order_detail screen = load("2");
        // The click posts dispatchOrder, so the test waits on the same dialog a second time.
        screen.picked.performClick();
        waitForReply(screen.progress);
        assertEquals(View.GONE, screen.picked.getVisibility());
        // The toast is the server's message as sent: "Order ", the order number, ": " and the new
        // status.
        assertEquals("Order RS1002: Order Dispatched", ShadowToast.getTextOfLatestToast());
        // api.order returns a copy read after the call, so this checks the state ShopApi actually
        // stored.
        assertEquals("Order Dispatched", api.order("2").getString("status"));
    }

    @Test
    public void deliveringTheOrderReturnsToTheMainPage() throws Exception {
        Delivery_order_detail screen = load("3");
        screen.delivered.performClick();
        waitForReply(screen.progress);
        assertEquals("Order RS1003: Delivered", ShadowToast.getTextOfLatestToast());
        // The screen both starts Delivery_Mainpage and finishes itself, so Back cannot return to
        // the delivered order.
        assertEquals(Delivery_Mainpage.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertEquals("Delivered", api.order("3").getString("status"));
    }

    @Test
    public void cancellingTheOrder() throws Exception {
        Delivery_order_detail screen = load("3");
        screen.cancel.performClick();
        waitForReply(screen.progress);
        assertEquals("Order RS1003: Cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals("Cancelled", api.order("3").getString("status"));
    }

    @Test
    public void callsAskForThePermissionThenDial() throws Exception {
        Delivery_order_detail screen = load("1");
        screen.call_ph.performClick();
        // Without the permission, the click only asks for it, and the ask shows up as a started
        // activity with ACTION_REQUEST_PERMISSIONS.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).getNextStartedActivity().getAction());
        // No dial intent follows the ask, so the number is not dialled until a later click.
        assertNull(shadowOf(screen).getNextStartedActivity());

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        screen.call_ph.performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The screen shows "+91 9845012345" but dials "tel:9845012345", so the prefix is dropped
        // before dialling. This screen uses ACTION_DIAL.
        assertEquals("tel:9845012345", dial.getDataString());
        screen.store_call.performClick();
        assertEquals("tel:9900011122", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void routesOpenTheMap() throws Exception {
        Delivery_order_detail screen = load("1");
        screen.map.performClick();
        Intent route = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        // saddr is left empty and daddr carries latitude and longitude, so the map routes from
        // wherever the device is.
        assertEquals("http://maps.google.com/maps?saddr=&daddr=12.9716,77.5946", route.getDataString());
        screen.store_gps.performClick();
        assertEquals("http://maps.google.com/maps?saddr=&daddr=12.9352,77.6245",
                shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void missingNumberAndLocationsShowToasts() throws Exception {
        // Granting first lets the store-call click get past the permission check to the
        // missing-number toast.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        Delivery_order_detail screen = load("4");
        assertEquals(View.GONE, screen.store_mobile.getVisibility());
        screen.store_call.performClick();
        assertEquals("No Mobile number Found !!", ShadowToast.getTextOfLatestToast());
        screen.map.performClick();
        assertEquals("No Location Found !!", ShadowToast.getTextOfLatestToast());
        // The map and store-route toasts have the same text, so the reset keeps the last assertion
        // from passing on the map's toast.
        ShadowToast.reset();
        screen.store_gps.performClick();
        assertEquals("No Location Found !!", ShadowToast.getTextOfLatestToast());
        // None of the three clicks started an activity, not even a permission ask, because the
        // permission was granted.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void swipesLockAfterOneSwipeAndSendNothing() throws Exception {
        Delivery_order_detail screen = load("3");
        View swipeCancel = screen.findViewById(R.id.swipe_cancel);
        swipe(swipeCancel);
        assertEquals("canceled", ShadowToast.getTextOfLatestToast());
        assertFalse(swipeCancel.isEnabled());
        swipe(swipeCancel);
        // A disabled SwipeButton ignores touches, so the second swipe adds no toast.
        assertEquals(1, ShadowToast.shownToastCount());

        View swipeDelivered = screen.findViewById(R.id.swipe_delivered);
        swipe(swipeDelivered);
        assertFalse(swipeDelivered.isEnabled());
        // The order is still Order Dispatched, which shows that the delivered swipe posted
        // nothing.
        assertEquals("Order Dispatched", api.order("3").getString("status"));
    }

    @Test
    public void errorRepliesToTheOrderLoad() throws Exception {
        // ShopApi answers 404 for an unknown id, and the screen keeps its content hidden and shows
        // the empty-list toast.
        Delivery_order_detail missing = load("99");
        assertEquals(View.GONE, missing.scroll_layout.getVisibility());
        assertEquals("List is empty", ShadowToast.getTextOfLatestToast());

        // ShopApi knows no staff with this token, so it answers 401, and the screen logs the
        // driver out, clearing the stored token.
        logIn("Bearer someone-else");
        Delivery_order_detail unknownDriver = load("1");
        assertEquals("UnAuthentication !", ShadowToast.getTextOfLatestToast());
        assertNull(storedToken());
        assertEquals(View.GONE, unknownDriver.scroll_layout.getVisibility());
    }

    @Test
    public void errorRepliesToTheActions() throws Exception {
        Delivery_order_detail stale = load("3");
        // Two screens load order 3. Once the current one delivers it, the stale one's cancel meets
        // a 422, since a delivered order is closed.
        Delivery_order_detail current = load("3");
        current.delivered.performClick();
        waitForReply(current.progress);
        stale.cancel.performClick();
        waitForReply(stale.progress);
        // The screen shows this text for the 422 reply, whatever the server's message.
        assertEquals("Invalid Username or Password !!", ShadowToast.getTextOfLatestToast());
        assertEquals("Delivered", api.order("3").getString("status"));

        Delivery_order_detail offline = load("2");
        ShadowToast.reset();
        // With the server stopped, the request fails without a reply. The error listener still
        // closes the dialog, so the wait ends without a toast.
        api.stop();
        offline.picked.performClick();
        waitForReply(offline.progress);
        assertNull(ShadowToast.getLatestToast());
        // The failed dispatch leaves the pickup button in place for another try.
        assertEquals(View.VISIBLE, offline.picked.getVisibility());
    }
}
