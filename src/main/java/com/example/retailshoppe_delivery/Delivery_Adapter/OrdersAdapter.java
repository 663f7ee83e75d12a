/*
 * Builds one orders_row per OrderModel: onCreateViewHolder inflates the row and ViewHolder looks
 * up its four views once, and onBindViewHolder fills them for a position. Each bind also queues an
 * image request on the shared Volley queue, whose reply lands later on the main thread. The
 * adapter keeps the caller's list by reference. getItemCount reads that list's size at each call,
 * so the caller must notify the adapter after changing the list.
 */
package com.example.retailshoppe_delivery.Delivery_Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.example.retailshoppe_delivery.Delivery_Model.OrderModel;
import com.example.retailshoppe_delivery.R;
import com.example.retailshoppe_delivery.Webservice.VolleySingleton;

import java.util.ArrayList;

/**
 * Lists the items of one order: image, name, amount and quantity. Each image is fetched from its
 * item_image URL through the app's Volley queue.
 */
public class OrdersAdapter extends RecyclerView.Adapter<OrdersAdapter.ViewHolder> {
    Context context;
    ArrayList<OrderModel> list;

    public OrdersAdapter(Context context, ArrayList<OrderModel> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.orders_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        OrderModel item = list.get(position);
        holder.item_name.setText(item.getItem_name());
        // The amount arrives as text already formatted, so "79.50" shows as "Rs. 79.50" with no
        // number handling here.
        holder.item_amount.setText("Rs. " + item.getAmount());
        // item_qty is a String, so this is setText(CharSequence). An int here would be taken as a
        // string resource id.
        holder.item_qty.setText(item.getItem_qty());
        ImageView image = holder.item_image;
        // Clears the previous item's bitmap so a recycled row stays blank until its own image
        // arrives.
        image.setImageDrawable(null);
        // A recycled row may be bound again before its earlier image arrives, so the tag tells
        // which URL the row shows now.
        image.setTag(item.getItem_image());
        ImageRequest request = new ImageRequest(item.getItem_image(), new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                if (item.getItem_image().equals(image.getTag())) {
                    image.setImageBitmap(response);
                }
            }
        }, 0, 0, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.RGB_565, null);
        // The queue is the app-wide one from VolleySingleton, so requests outlive this adapter's
        // screen.
        VolleySingleton.getmInstance(context).addToRequestQueue(request);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView item_image;
        TextView item_name, item_amount, item_qty;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            item_image = itemView.findViewById(R.id.item_image);
            item_name = itemView.findViewById(R.id.item_name);
            item_amount = itemView.findViewById(R.id.item_amount);
            item_qty = itemView.findViewById(R.id.item_qty);
        }
    }
}
