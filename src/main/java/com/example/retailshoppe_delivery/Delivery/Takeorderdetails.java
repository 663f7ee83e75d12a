/*
 * Shows one delivery order, picked by the "id" intent extra, and lets the staff member call,
 * navigate to or take it. onCreate wires the views and starts order_list, whose GET response fills
 * the customer, address, store, item list and totals. It also stores the phone numbers and
 * coordinates in fields that the click handlers read later. The take-order button posts to the
 * confirm endpoint through confirm_order. Both requests send the stored user's token and call
 * SharedPrefManager's logout on a 401.
 */
package com.example.retailshoppe_delivery.Delivery;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.retailshoppe_delivery.Delivery_Adapter.OrdersAdapter;
import com.example.retailshoppe_delivery.Delivery_Model.OrderModel;
import com.example.retailshoppe_delivery.R;
import com.example.retailshoppe_delivery.Webservice.SharedPrefManager;
import com.example.retailshoppe_delivery.Webservice.URL;
import com.example.retailshoppe_delivery.Webservice.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Takeorderdetails extends AppCompatActivity {
    RecyclerView orders_rec;
    /**
     * Backs the item list: order_list appends one OrderModel per entry of the response's items
     * array and then hands the list to a new OrdersAdapter.
     */
    ArrayList<OrderModel> model = new ArrayList<>();
    OrdersAdapter adapter;
    TextView name , mobile , pincode , address , landmark , invoice , qty , amount , delivery_charge;
    TextView store_name , store_mobile , store_address , store_landmark;
    LinearLayout gps , call ,store_call , store_gps;
    /**
     * These keep the default 0.0 when the server sends an empty or "null" coordinate, so a zero
     * value means no location was supplied.
     */
    double la , lo , store_la , store_lo;
    String id;
    /**
     * Stays empty until the details load, and when the server sends no mobile, so the customer
     * call button then does nothing.
     */
    String mob = "";
    /**
     * Holds the raw number from mobile_number_1, without the "+91 " prefix that the store_mobile
     * view shows.
     */
    String store_mob;
    ImageView map , call_ph;
    ProgressDialog progress;
    NestedScrollView scroll_layout;
    Button delivered , cancel , take_order;
    String order_status;
    /**
     * Running sum of the item amounts, reset to zero just before each parse of the items array.
     */
    double tot = 0.00;
    TextView order;
    double order_amount = 0.00;
    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takeorderdetails);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        orders_rec = findViewById(R.id.orders);
        call_ph = findViewById(R.id.call_ph);
        delivered = findViewById(R.id.delivered);
        cancel = findViewById(R.id.canceled);
        map = findViewById(R.id.map);
        order = findViewById(R.id.order);
        delivery_charge = findViewById(R.id.deli_charge);
        take_order = findViewById(R.id.take_order);
        store_name = findViewById(R.id.store_name);
        store_mobile = findViewById(R.id.store_mobile);
        store_address = findViewById(R.id.store_address);
        store_landmark = findViewById(R.id.store_landmark);
        store_call = findViewById(R.id.store_call);
        store_gps = findViewById(R.id.store_gps);
        scroll_layout = findViewById(R.id.scroll_layout);
        progress = new ProgressDialog(this);
        progress.setMessage("Please Wait...");

        // The same id is used as the path segment of the detail request and as the order_id form
        // field when the order is taken.
        id = getIntent().getStringExtra("id");
        name = findViewById(R.id.name);
        mobile = findViewById(R.id.mobile);
        pincode = findViewById(R.id.pincode);
        address = findViewById(R.id.address);
        landmark = findViewById(R.id.landmark);
        invoice = findViewById(R.id.invoice);
        qty = findViewById(R.id.qty);
        amount = findViewById(R.id.amount);
        gps = findViewById(R.id.gps);
        call = findViewById(R.id.call);
        // The request completes asynchronously, and Volley delivers its callback on the main
        // thread after onCreate returns. The layout manager set at the end of this method is
        // therefore in place before the adapter is attached.
        order_list();

        call_ph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mob.isEmpty()) {
                    // When the permission is missing, checkpermission only asks for it and returns
                    // false, so this tap does nothing more. A later tap places the call once the
                    // permission is granted.
                    if (checkpermission()) {
                        // ACTION_CALL dials straight away instead of opening the dialer, which is
                        // why CALL_PHONE has to be granted first.
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + mob));
                        startActivity(intent);
                    }
                }
            }
        });
        store_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // store_mob stays null until the order details have loaded
                if (store_mob != null && !store_mob.isEmpty()) {
                        if (checkpermission()) {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + store_mob));
                            startActivity(intent);
                        }
                    }
            }
        });
        map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both coordinates must be strictly positive, so the unset 0.0 default counts as
                // no location, and so does any negative latitude or longitude. For example, la =
                // 12.97 and lo = 77.59 give a daddr of "12.97,77.59".
                if (la > 0 && lo > 0) {
                    String loc = "http://maps.google.com/maps?saddr=&daddr=" + la + "," + lo;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(loc));
                    startActivity(intent);
                }
                else {
                    Toast.makeText(Takeorderdetails.this, "No Location Found !!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        store_gps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No check is made here, so a store without coordinates opens the map link with
                // daddr=0.0,0.0.
                String loc = "http://maps.google.com/maps?saddr=&daddr=" + store_la + "," + store_lo;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(loc));
                startActivity(intent);
            }
        });

        take_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a successful response confirm_order hides this button, so it can't be used
                // again while the activity is shown.
                confirm_order(id);
            }
        });
        orders_rec.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        orders_rec.addItemDecoration(new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL));
    }

    /**
     * Returns true only when CALL_PHONE is already granted. Otherwise it requests the permission
     * with request code 1 and returns false without waiting for the answer.
     */
    private boolean checkpermission() {
        int CALL_PHONE = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE);

        if (CALL_PHONE != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
            return false;
        }
        return true;
    }

    private void order_list() {
        // Both the success and the error listener dismiss the dialog, so it stays up until the
        // server replies or Volley gives up.
        progress.show();
        StringRequest request = new StringRequest(Request.Method.GET, URL.ORDER_DETAIL + "/" + id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progress.dismiss();
                Log.e("order_details", response);
                try {
                    JSONObject jobj = new JSONObject(response);
                    // A missing key makes getJSONObject or getString throw JSONException. That
                    // skips the rest of the block to the catch, and any views not yet filled keep
                    // their layout defaults.
                    JSONObject data = jobj.getJSONObject("data");
                    {
                        scroll_layout.setVisibility(View.VISIBLE);
                        name.setText(data.getString("customer_name"));
                        JSONObject delivery_address = data.getJSONObject("delivery_address");
                        {
                            address.setText(delivery_address.getString("address"));
                            // The landmark view shows the address's "location" value, and the
                            // pincode view shows its "landmark" value.
                            landmark.setText(delivery_address.getString("location"));
                            pincode.setText(delivery_address.getString("landmark"));
                        }
                        // org.json's getString returns the text "null" for a JSON null, which is
                        // why the value is compared with that string rather than checked with
                        // isNull.
                        if (data.getString("customer_mobile").equals("null")) {
                            mobile.setVisibility(View.GONE);
                        } else {
                            mobile.setVisibility(View.VISIBLE);
                            mobile.setText("+91 " + data.getString("customer_mobile"));
                            // mob is only assigned here, so a missing mobile leaves it empty and
                            // the call icon stays inert.
                            mob = data.getString("customer_mobile");
                        }
                        invoice.setText(data.getString("order_no"));
                        qty.setText(data.getString("item_count"));
                        JSONObject store = data.getJSONObject("store");
                        {
                            JSONObject store_contact_infos = store.getJSONObject("store_contact_infos");
                            {
                                store_mob = store_contact_infos.getString("mobile_number_1");
                                store_mobile.setText("+91 "+store_contact_infos.getString("mobile_number_1"));
                            }
                            store_name.setText(store.getString("store_name"));
                            store_address.setText(store.getString("store_address"));
                            // An empty or "null" latitude leaves store_la at its previous value,
                            // which is 0.0 on first load. The longitude below follows the same
                            // rule.
                            if (!store.getString("store_latitude").isEmpty() && !store.getString("store_latitude").equals("null")) {
                                store_la = Double.parseDouble(store.getString("store_latitude"));
                            }
                            if (!store.getString("store_longitude").isEmpty() && !store.getString("store_longitude").equals("null")) {
                                store_lo = Double.parseDouble(store.getString("store_longitude"));
                            }
                        }
                        if (!delivery_address.getString("latitude").isEmpty()) {
                            if (!delivery_address.getString("latitude").equals("null")) {
                                la = Double.parseDouble(delivery_address.getString("latitude"));
                            }
                        }
                        if (!delivery_address.getString("longitude").isEmpty()) {
                            if (!delivery_address.getString("longitude").equals("null")) {
                                lo = Double.parseDouble(delivery_address.getString("longitude"));
                            }
                        }
                        // Only the exact string "0" shows "Free". Any other value is parsed and
                        // formatted, so "40" shows "Rs. 40.00" and "0.00" shows "Rs. 0.00".
                        if (data.getString("delivery_charge").equals("0")) {
                            delivery_charge.setText("Free");
                        } else {
                            String charge = String.format("%.2f", Double.parseDouble(data.getString("delivery_charge")));
                            delivery_charge.setText("Rs. " + charge);
                        }
                        JSONArray itemsarray = data.getJSONArray("items");
                        tot = 0.00;
                        for (int i = 0; i < itemsarray.length(); i++) {
                            JSONObject item_details = itemsarray.getJSONObject(i);
                            // The sum uses the unrounded amounts, while each row shows its amount
                            // rounded to two decimals. For example, items of 120.5 and 79.5 give a
                            // tot of 200.0, shown as a subtotal of "Rs. 200.00".
                            tot = tot + Double.parseDouble(item_details.getString("amount"));
                            String amnt = String.format("%.2f", item_details.getDouble("amount"));
                            model.add(new OrderModel(item_details.getString("item_image")
                                    , item_details.getString("item_name")
                                    , amnt
                                    , item_details.getString("item_qty")));
                        }
                        // A new adapter is built over the whole list after the loop, instead of
                        // notifying an existing one item by item.
                        adapter = new OrdersAdapter(getApplicationContext(), model);
                        orders_rec.setAdapter(adapter);
                        // The grand total adds the delivery charge to the item sum. With the items
                        // above and a charge of 40, it shows "Rs. 240.00".
                        String total = String.format("%.2f", tot + Double.parseDouble(data.getString("delivery_charge")));
                        amount.setText("Rs. " + total);
                        String sub_total = String.format("%.2f", tot);
                        order.setText("Rs. " + sub_total);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
                // networkResponse is null when no HTTP reply arrived, such as on a timeout or with
                // no connection. In that case only the dialog is dismissed and no message appears.
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    // Each status code is checked separately. A 401 also clears the stored login
                    // through logout, and only a 404 hides the detail layout.
                    if (response.statusCode == 401) {
                        Toast.makeText(Takeorderdetails.this, "UnAuthentication !", Toast.LENGTH_SHORT).show();
                        SharedPrefManager.getInstatnce(getApplicationContext()).logout();
                    }
                    if (response.statusCode == 422) {
                        Toast.makeText(Takeorderdetails.this, "Something went wrong !!", Toast.LENGTH_SHORT).show();
                    }
                    if (response.statusCode == 404) {
                        scroll_layout.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "List is empty", Toast.LENGTH_SHORT).show();
                    }
                    if (response.statusCode == 500) {
                        Toast.makeText(Takeorderdetails.this, "Something went wrong !!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                // The stored token is sent as the whole header value. No scheme prefix is added
                // here.
                headers.put("Authorization", SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getToken());
                return headers;
            }
        };
        // Requests go through the app-wide VolleySingleton queue, built from the application
        // context rather than this activity.
        VolleySingleton.getmInstance(getApplicationContext()).addToRequestQueue(request);
    }

    private void confirm_order(String order_id) {
        progress.show();
        StringRequest request = new StringRequest(Request.Method.POST, URL.CONFIRM_ORDERS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progress.dismiss();
                try {
                    JSONObject jobj = new JSONObject(response);
                    // The button is hidden as soon as the reply parses as JSON, before "message"
                    // is read. A reply without a message therefore still hides it, and the toast
                    // is skipped.
                    take_order.setVisibility(View.GONE);
                    Toast.makeText(Takeorderdetails.this, jobj.getString("message"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    if (response.statusCode == 401) {
                        Toast.makeText(Takeorderdetails.this, "UnAuthentication !", Toast.LENGTH_SHORT).show();
                        SharedPrefManager.getInstatnce(getApplicationContext()).logout();
                    }
                    if (response.statusCode == 422) {
                        // This is the message shown when the server rejects the confirmation with
                        // status 422.
                        Toast.makeText(Takeorderdetails.this, "Invalid Username or Password !!", Toast.LENGTH_SHORT).show();
                    }
                    if (response.statusCode == 500) {
                        Toast.makeText(Takeorderdetails.this, "Something Went Wrong !!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The staff id comes from the logged-in user stored in SharedPrefManager, so the
                // order is taken on behalf of whoever is signed in.
                params.put("staff_id", String.valueOf(SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getId()));
                params.put("order_id", order_id);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Authorization", SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getToken());
                return headers;
            }
        };
        VolleySingleton.getmInstance(getApplicationContext()).addToRequestQueue(request);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow enabled in onCreate simply closes this screen, and super is
        // still called afterwards for every item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
