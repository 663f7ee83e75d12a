package com.example.retailshoppe_delivery.Delivery;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.example.retailshoppe_delivery.Webservice.SharedPrefManager;
import com.example.retailshoppe_delivery.Webservice.URL;
import com.example.retailshoppe_delivery.Webservice.VolleySingleton;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import shopapi.ShopApi;

/**
 * Before each test: the shop API stand-in on a free port, the screens' URL fields pointed at it,
 * and driver 7 stored as logged in, the way SharedPrefManager reads it.
 */
public abstract class ScreenTestBase {
    static final String DRIVER_TOKEN = "Bearer driver-7-token";

    ShopApi api;
    Application app;

    @Before
    public void startShopApi() throws Exception {
        api = new ShopApi(0);
        api.start();
        URL.ORDER_DETAIL = api.root() + "orders";
        URL.PICKED_ORDER = api.root() + "dispatchOrder";
        URL.ORDER_STATUS = api.root() + "deliverOrder";
        URL.CANCEL_ORDER = api.root() + "cancelOrder";
        URL.CONFIRM_ORDERS = api.root() + "assignOrder";
        // Robolectric makes a new Application for each test, but the app's singletons are static.
        forget(SharedPrefManager.class);
        forget(VolleySingleton.class);
        app = RuntimeEnvironment.getApplication();
        logIn(DRIVER_TOKEN);
    }

    @After
    public void stopShopApi() {
        api.stop();
    }

    private static void forget(Class<?> singleton) throws Exception {
        Field instance = singleton.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    void logIn(String token) {
        app.getSharedPreferences(SharedPrefManager.SHARED_PREF_NAME, Context.MODE_PRIVATE).edit()
                .putInt(SharedPrefManager.KEY_ID, 7)
                .putString(SharedPrefManager.KEY_TOKEN, token)
                .commit();
    }

    String storedToken() {
        return SharedPrefManager.getInstatnce(app).getUser().getToken();
    }

    <T extends Activity> T open(Class<T> screen, String id) {
        return Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("id", id)).setup().get();
    }

    /** Runs the main looper, where Volley delivers, until the condition holds; at most 5 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("no reply within 5 s");
            }
            Thread.sleep(10);
        }
    }

    /** Each request shows the screen's dialog and both of its listeners dismiss it. */
    static void waitForReply(ProgressDialog progress) throws InterruptedException {
        waitFor(() -> !progress.isShowing());
    }
}
