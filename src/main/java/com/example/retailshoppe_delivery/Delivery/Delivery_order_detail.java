/*
 * Shows one delivery order and lets the rider move it through pickup, delivery or cancellation.
 * onCreate binds the views, sets the click and swipe handlers, and calls order_list. order_list
 * fetches the order by the id from the intent, fills the customer, store and item views, and saves
 * the phone numbers and coordinates that the call and map buttons read later. The picked,
 * delivered and cancel buttons each post that same id to their own endpoint through the shared
 * Volley queue, with the stored user token as the Authorization header. The status text returned
 * by order_list decides which of those buttons are visible and enabled.
 */
package com.example.retailshoppe_delivery.Delivery;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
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
import com.ebanx.swipebtn.OnStateChangeListener;
import com.ebanx.swipebtn.SwipeButton;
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

/**
 * Activity opened with the order id in the intent extra "id"; every request made here is keyed on
 * that id.
 */
public class Delivery_order_detail extends AppCompatActivity {

    RecyclerView orders_rec;
    ImageView call_ph, map;
    /**
     * Customer delivery coordinates. They stay 0.0 until order_list parses a value that is neither
     * empty nor "null", and the map button treats 0.0 as no location.
     */
    double la, lo;
    /**
     * Customer phone number as the server sent it, without the "+91 " prefix that the mobile view
     * shows; the call_ph handler reads it.
     */
    String mob;
    TextView name, landmark, address, mobile, invoice, qty, amount, order_no, delivery_charge, order, store_name, store_mobile, store_landmark, store_address;
    TextView pincode;
    Button delivered, cancel, picked;
    LinearLayout btns, buttons, gps, call, store_call, store_gps;
    /**
     * id goes into the detail URL path and into the order_id form field of every POST; store_mob
     * is the store phone, set to an empty string when the server sends null.
     */
    String id, store_mob;
    ProgressDialog progress;
    /**
     * Item rows built by order_list and handed to OrdersAdapter; items are only appended, never
     * cleared.
     */
    ArrayList<OrderModel> model = new ArrayList<>();
    /**
     * tot is the running sum of item amounts from order_list. It starts at 0 and is only ever
     * added to, so it matches the shown items because order_list runs once per activity instance.
     */
    double tot = 0, order_amount = 0;
    OrdersAdapter adapter;

    NestedScrollView scroll_layout;
    /**
     * Store coordinates, following the same 0.0-means-unset rule as la and lo.
     */
    double store_la, store_lo;

    /**
     * Set to "1" by the delivered button just before order_status() runs.
     */
    String order_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_order_detail);
        orders_rec = findViewById(R.id.orders);
        call_ph = findViewById(R.id.call_ph);
        delivered = findViewById(R.id.delivered);
        cancel = findViewById(R.id.canceled);
        btns = findViewById(R.id.btns);
        map = findViewById(R.id.map);
        delivery_charge = findViewById(R.id.deli_charge);
        order = findViewById(R.id.order);
        store_name = findViewById(R.id.store_name);
        store_mobile = findViewById(R.id.store_mobile);
        store_address = findViewById(R.id.store_address);
        store_landmark = findViewById(R.id.store_landmark);
        store_call = findViewById(R.id.store_call);
        store_gps = findViewById(R.id.store_gps);
        picked = findViewById(R.id.picked);
        order_no = findViewById(R.id.order_no);

        scroll_layout = findViewById(R.id.scroll_layout);

        // One dialog serves all four requests; each shows it before queueing and dismisses it in
        // both its success and error listener.
        progress = new ProgressDialog(this);
        progress.setMessage("Please Wait...");

        SwipeButton swip_cancel = findViewById(R.id.swipe_cancel);

        // Shows the up arrow; a tap on it reaches onOptionsItemSelected as android.R.id.home,
        // which finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);



        // Must be read before order_list is called below, because the detail URL is built from it.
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

        orders_rec.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        orders_rec.addItemDecoration(new DividerItemDecoration(getApplicationContext(), LinearLayoutManager.VERTICAL));

        // Swiping the cancel control only shows a toast and disables the control, so the swipe
        // cannot fire twice; the server is not contacted from here.
        swip_cancel.setOnStateChangeListener(new OnStateChangeListener() {
            @Override
            public void onStateChange(boolean active) {
                Toast.makeText(getApplicationContext(),"canceled", Toast.LENGTH_SHORT).show();
                swip_cancel.setEnabled(false);
                swip_cancel.setFocusable(false);

            }
        });


        /*****************************My order pick up here from store*********************************/
        picked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picked_order();
            }
        });

        // The delivered swipe only disables itself; marking delivery on the server goes through
        // the delivered button and order_status().
        SwipeButton swipe_del = findViewById(R.id.swipe_delivered);
        swipe_del.setOnStateChangeListener(new OnStateChangeListener() {
            @Override
            public void onStateChange(boolean active) {
                swipe_del.setEnabled(false);

            }
        });




        // Fetches the order once. Views, phone numbers, coordinates and the item list stay empty
        // until its response arrives.
        order_list();

        /**********************Call*********************************/

        call_ph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the number saved by order_list; before that reply mob is null and a tap
                // does nothing.
                if (mob != null && !mob.isEmpty()) {
                    Log.e("call", "yes");
                    // checkpermission asks for CALL_PHONE when it is missing and returns false, so
                    // the dialer opens only on a tap made after the permission is granted.
                    // ACTION_DIAL opens the dialer with the number filled in, and the user still
                    // places the call.
                    if (checkpermission()) {
                        Log.e("call", "inside");
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri uri = Uri.parse("tel:" + mob);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                }
            }
        });


        /**********************Store Call**************************/
        store_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // store_mob is null before order_list answers and empty when the server sent null
                // for the number; only the empty case reaches the toast, and the null case falls
                // to it as well through the null check.
                if (store_mob != null && !store_mob.isEmpty()) {
                    if (checkpermission()) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri uri = Uri.parse("tel:" + store_mob);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(Delivery_order_detail.this, "No Mobile number Found !!", Toast.LENGTH_SHORT).show();
                }

            }
        });

        /**=======================Store GPS=============================**/
        store_gps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both coordinates must be above zero; they stay 0.0 when order_list found no
                // value, which shows the toast. Example: store_la 10.5 and store_lo 20.25 put
                // "10.5,20.25" in the daddr parameter with an empty saddr, so the maps app picks
                // the start point.
                if (store_la > 0.0 && store_lo > 0.0) {
                    String loc = "http://maps.google.com/maps?saddr=&daddr=" + store_la + "," + store_lo;
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(loc));
                    startActivity(intent);

                } else {
                    Toast.makeText(Delivery_order_detail.this, "No Location Found !!", Toast.LENGTH_SHORT).show();

                }
            }
        });

        /***************************Cancel************************************/
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                order_cancel();
            }
        });

        /*****************************Delivered**********************************/
        delivered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // The status field is set first and order_status() then posts the order; on
                 // success that method leaves this screen for Delivery_Mainpage.
                 order_status = "1";
                order_status();
            }
        });

        /*********************************MAP*****************************************/
        map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the store map: both customer coordinates must be above zero, and
                // 0.0 means order_list found no location.
                if (la > 0.0 && lo > 0.0) {

                    String loc = "http://maps.google.com/maps?saddr=&daddr=" + la + "," + lo;
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(loc));
                    startActivity(intent);

                } else {
                    Toast.makeText(Delivery_order_detail.this, "No Location Found !!", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // setOnClickListener keeps a single listener, so this assignment is the one in effect for
        // picked; it calls the same picked_order as the earlier one.
        picked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picked_order();
            }
        });


    }

    /**
     * Posts the order id to PICKED_ORDER. A reply that parses as JSON hides the picked button and
     * toasts the server's "message". If the body is not JSON the button stays. If only "message"
     * is missing, the button is already hidden when the JSONException is printed.
     */
    private void picked_order() {
        progress.show();
        StringRequest request = new StringRequest(Request.Method.POST, URL.PICKED_ORDER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progress.dismiss();
                try {
                    JSONObject obj = new JSONObject(response);
                    picked.setVisibility(View.GONE);
                    Toast.makeText(Delivery_order_detail.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
                // Only replies that carry a response object are handled. A timeout or lost
                // connection leaves networkResponse null, so only the dialog is dismissed. Status
                // codes other than 401, 422 and 500 show nothing.
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    if (networkResponse.statusCode == 401) {
                        Toast.makeText(Delivery_order_detail.this, "UnAuthentication !", Toast.LENGTH_SHORT).show();
                        // After a 401 the stored session is dropped through SharedPrefManager's
                        // logout; this activity itself stays open.
                        SharedPrefManager.getInstatnce(getApplicationContext()).logout();
                    }
                    if (networkResponse.statusCode == 422) {
                        Toast.makeText(Delivery_order_detail.this, "Something Went Wrong  !!", Toast.LENGTH_SHORT).show();
                    }
                    if (networkResponse.statusCode == 500) {
                        Toast.makeText(Delivery_order_detail.this, "Something Went Wrong !!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes this map as the POST body, so the server receives
                // order_id=<id>.
                Map<String, String> map = new HashMap<>();
                map.put("order_id", id);
                Log.e("order_confirm_params", String.valueOf(map));
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                // The header value is the token returned by the stored user, with nothing
                // prepended here.
                headers.put("Authorization", SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getToken());
                return headers;
            }
        };
        // Queued on the app-wide Volley queue; the listeners above run on the main thread, so they
        // can touch views directly.
        VolleySingleton.getmInstance(getApplicationContext()).addToRequestQueue(request);
    }

    /**
     * Called by the delivered button; posts the order id to ORDER_STATUS. On a JSON reply it hides
     * the action buttons, toasts the server message, opens Delivery_Mainpage and finishes this
     * activity.
     */
    private void order_status() {
        progress.show();
        StringRequest request = new StringRequest(Request.Method.POST, URL.ORDER_STATUS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progress.dismiss();
                Log.e("order_response", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    btns.setVisibility(View.GONE);
                    Toast.makeText(Delivery_order_detail.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
                    // Calling finish after startActivity removes this screen from the back stack,
                    // so Back from the main page does not return to this order.
                    startActivity(new Intent(getApplicationContext(), Delivery_Mainpage.class));
                    finish();

                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    if (networkResponse.statusCode == 401) {
                        Toast.makeText(Delivery_order_detail.this, "UnAuthentication !", Toast.LENGTH_SHORT).show();
                        SharedPrefManager.getInstatnce(getApplicationContext()).logout();
                    }
                    if (networkResponse.statusCode == 422) {
                        Toast.makeText(Delivery_order_detail.this, "Invalid Username or Password !!", Toast.LENGTH_SHORT).show();
                    }
                    if (networkResponse.statusCode == 500) {
                        Toast.makeText(Delivery_order_detail.this, "Something Went Wrong !!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        })
        {
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Only order_id is sent; Volley form-encodes it as the POST body, as in
                // picked_order.
                Map<String, String> params = new HashMap<>();
                params.put("order_id", id);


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


    /**********************************************Order Details******************************************************/

    private void order_list() {
     // Fetches the order with a GET to ORDER_DETAIL/<id>. The id travels in the path, so there is
     // no getParams override. The reply's "data" object fills the customer, address, store and
     // item views, and sets mob, store_mob, la, lo, store_la and store_lo for the click handlers.
     progress.show();
        StringRequest request = new StringRequest(Request.Method.GET, URL.ORDER_DETAIL+"/"+id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progress.dismiss();
                Log.e("pending",response);
                try {
                    JSONObject object = new JSONObject(response);
                    JSONObject obj = object.getJSONObject("data");

                        // The detail section becomes visible once "data" is present; a 404 in the
                        // error listener hides it.
                        scroll_layout.setVisibility(View.VISIBLE);
                        name.setText(obj.getString("customer_name"));

                        JSONObject address_obj = obj.getJSONObject("delivery_address");
                        // Views are filled from differently named keys: the landmark view gets the
                        // address "location" value and the pincode view gets the "landmark" value.
                        address.setText(address_obj.getString("address"));
                        landmark.setText(address_obj.getString("location"));
                        pincode.setText(address_obj.getString("landmark"));

                        // The view shows the number with "+91 " in front, while mob keeps the raw
                        // value for the tel: URI.
                        mobile.setText("+91 " + obj.getString("customer_mobile"));
                        mob = obj.getString("customer_mobile");
                        // This purchase_amount text is temporary; after the item loop the same
                        // view is overwritten with the item total plus the delivery charge.
                        amount.setText("Rs. " + String.format("%.2f", obj.getDouble("purchase_amount")));
                        order_no.setText(obj.getString("order_no"));
                        qty.setText(obj.getString("item_count"));

                        // Exact, case-sensitive match. Only "Delivery Assigned" enables picked as
                        // the collection button. Any other status is written onto the disabled
                        // button, so it doubles as a status label.
                        if (obj.getString("status").equals("Delivery Assigned")){
                            picked.setEnabled(true);
                            picked.setBackgroundResource(R.drawable.status_btn_enable);
                            picked.setText("order collected from store");
                            picked.setTextColor(Color.WHITE);


                        }else {
                            picked.setEnabled(false);
                            picked.setText(obj.getString("status"));
                            picked.setBackgroundResource(R.drawable.status_btn_disable);

                        }


                        // Case-insensitive match. For a dispatched order the delivered/cancel
                        // group shows and picked is hidden; every other status shows picked and
                        // hides the group. So "Delivery Assigned" gives an enabled picked button
                        // and "Order Dispatched" gives the action buttons.
                        if (obj.getString("status").equalsIgnoreCase("Order Dispatched")) {
                           btns.setVisibility(View.VISIBLE);
                            picked.setVisibility(View.GONE);
                        } else {
                            btns.setVisibility(View.GONE);
                            picked.setVisibility(View.VISIBLE);
                        }

                        JSONObject store = obj.getJSONObject("store");
                        JSONObject store_contact = store.getJSONObject("store_contact_infos");

                        // For a JSON null, org.json's getString returns the text "null", so that
                        // string marks a missing store number. store_mob then becomes empty and
                        // the store call button toasts instead of dialing.
                        if (store_contact.getString("mobile_number_1").equals("null")) {

                            store_mobile.setVisibility(View.GONE);
                            store_mob = "";
                        } else {
                            store_mob = store_contact.getString("mobile_number_1");
                            store_mobile.setVisibility(View.VISIBLE);
                            store_mobile.setText("+91 " + store_contact.getString("mobile_number_1"));
                        }
                        store_name.setText(store.getString("store_name"));
                        store_address.setText(store.getString("store_address"));
                        // An empty or "null" latitude leaves store_la at 0.0, which the store map
                        // button treats as no location; the longitude check below works the same
                        // way.
                        if (!store.getString("store_latitude").isEmpty() && !store.getString("store_latitude").equals("null")) {
                            store_la = Double.parseDouble(store.getString("store_latitude"));
                        }
                        if (!store.getString("store_longitude").isEmpty() && !store.getString("store_longitude").equals("null")) {
                            store_lo = Double.parseDouble(store.getString("store_longitude"));
                        }

                        // The customer coordinates follow the same rule: an empty or "null" value
                        // leaves la or lo at 0.0.
                        if (!address_obj.getString("latitude").isEmpty()) {
                            if (!address_obj.getString("latitude").equals("null")) {
                                la = Double.parseDouble(address_obj.getString("latitude"));
                            }
                        }
                        if (!address_obj.getString("longitude").isEmpty()) {
                            if (!address_obj.getString("longitude").equals("null")) {
                                lo = Double.parseDouble(address_obj.getString("longitude"));
                            }
                        }

                    // Compares the text, so only the exact string "0" shows Free; a value such as
                    // "0.00" is formatted as Rs. 0.00.
                    if (obj.getString("delivery_charge").equals("0")){
                        delivery_charge.setText("Free");
                    }else {
                        delivery_charge.setText("Rs. " + String.format("%.2f", Double.parseDouble(obj.getString("delivery_charge"))));
                    }



                    // Each item adds its amount to tot and appends one OrderModel with the amount
                    // formatted to two decimals. An empty array leaves tot at 0 and the list
                    // empty.
                    JSONArray jsonArray = obj.getJSONArray("items");
                    for (int i = 0; i < jsonArray.length(); i++){

                        JSONObject data_obj = jsonArray.getJSONObject(i);
                        tot  = tot + Double.parseDouble(data_obj.getString("amount"));

                        String formattedAmount = String.format("%.2f", data_obj.getDouble("amount"));
                        model.add(new OrderModel(data_obj.getString("item_image"), data_obj.getString("item_name") , formattedAmount, data_obj.getString("item_qty")));
                    }
                    // The adapter is created only here, after the list is filled; order_cancel
                    // later calls notifyDataSetChanged on it.
                    adapter = new OrdersAdapter(getApplicationContext(),model);
                    orders_rec.setAdapter(adapter);

                        // Worked example: items of 120.50 and 79.50 give tot 200.0. With
                        // delivery_charge "30", amount shows Rs. 230.00 and order shows Rs.
                        // 200.00. With "0", the charge reads Free and amount shows Rs. 200.00.
                        amount.setText("Rs. " + String.format("%.2f", tot + Double.parseDouble(obj.getString("delivery_charge"))));
                        order.setText("Rs. " + String.format("%.2f", tot));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    if (networkResponse.statusCode == 401) {
                        Toast.makeText(Delivery_order_detail.this, "UnAuthentication !", Toast.LENGTH_SHORT).show();
                        SharedPrefManager.getInstatnce(getApplicationContext()).logout();
                    }
                    if (networkResponse.statusCode == 422) {
                        Toast.makeText(Delivery_order_detail.this, "Something went wrong !!", Toast.LENGTH_SHORT).show();
                    }
                    // A 404 hides the detail section that the success path would have shown, and a
                    // toast reports an empty list.
                    if (networkResponse.statusCode == 404){
                        scroll_layout.setVisibility(View.GONE);

                        Toast.makeText(getApplicationContext(), "List is empty", Toast.LENGTH_SHORT).show();
                    }
                    if (networkResponse.statusCode == 500) {
                        Toast.makeText(Delivery_order_detail.this, "Something went wrong !!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }){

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



    /******************************Order Cancel**************************************************/
    private void order_cancel() {
       // Posts the order id to CANCEL_ORDER. On a JSON reply it hides the delivered/cancel group,
       // toasts the server message and refreshes the item list through the adapter set by
       // order_list. Unlike order_status, it keeps this activity open.
       progress.show();
        StringRequest request = new StringRequest(Request.Method.POST, URL.CANCEL_ORDER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progress.dismiss();
                Log.e("order_status",response);
                try {
                    JSONObject obj = new JSONObject(response);
                    btns.setVisibility(View.GONE);
                    Toast.makeText(Delivery_order_detail.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    if (networkResponse.statusCode == 401) {
                        Toast.makeText(Delivery_order_detail.this, "UnAuthentication !", Toast.LENGTH_SHORT).show();
                        SharedPrefManager.getInstatnce(getApplicationContext()).logout();
                    }
                    if (networkResponse.statusCode == 422) {
                        Toast.makeText(Delivery_order_detail.this, "Invalid Username or Password !!", Toast.LENGTH_SHORT).show();
                    }
                    if (networkResponse.statusCode == 500) {
                        Toast.makeText(Delivery_order_detail.this, "Something Went Wrong !!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }){
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // Same form body as the other POSTs: only order_id, form-encoded by Volley.
                map.put("order_id", id);
                Log.e("order_confirm_params", String.valueOf(map));
                return map;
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
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu resource, so no items are added here and the
        // action bar shows the up arrow.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sort and location only show a toast; home finishes the activity. Every case then reaches
        // the superclass call, whose result is returned.
        switch (item.getItemId()) {
            case R.id.sort:
                Toast.makeText(getApplicationContext(), "Sort", Toast.LENGTH_SHORT).show();
                break;


            case R.id.location:
                Toast.makeText(getApplicationContext(), "Gps", Toast.LENGTH_SHORT).show();
                break;
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Returns true only when CALL_PHONE is already granted. Otherwise it starts the system request
     * with request code 1 and returns false at once. The grant arrives asynchronously, so the user
     * must tap the call button again after allowing it.
     */
    private boolean checkpermission() {
        if (ActivityCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(Delivery_order_detail.this, new String[]{Manifest.permission.CALL_PHONE}, 1);

        } else {
            return true;
        }
        return false;
    }



}
