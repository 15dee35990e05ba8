/*
 * A RecyclerView adapter turns each CartItem into a row_cart row showing the shop name, item
 * count, total and marzFree figure, and reports taps through the ActionListener its owner
 * supplies. The list is held by reference, so the owner must call the adapter's notify methods
 * after changing it. The choice between login and shop is made when the tap happens, not when the
 * row is bound, so a login made after binding takes effect on the next tap.
 */
package com.obtedor.hyperweonline;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtedor.hyperweonline.Util.ActionListener;
import com.obtedor.hyperweonline.Util.CartItem;

import java.util.ArrayList;

/** One row per shop in the cart; a tap sends "login" when no user is logged in, else the shop id. */
public class CartAdapter extends RecyclerView.Adapter<CartAdapter.Holder> {

    private final Activity activity;
    private final ArrayList<CartItem> items;
    private final ActionListener listener;

    public CartAdapter(Activity activity, ArrayList<CartItem> items, ActionListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false keeps the row's layout params and
        // leaves attaching to the RecyclerView.
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.row_cart, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final CartItem item = items.get(position);
        holder.name.setText(item.getShopName());
        holder.count.setText("تعداد کالا: " + item.getItemCount());
        holder.total.setText("جمع: " + item.getTotal() + " تومان");
        holder.marzFree.setText("ارسال رایگان از " + item.getMarzFree() + " تومان");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user id is read from preferences on every tap. With the default "0" the
                // listener gets "login"; otherwise it gets the row's shop id, so after logging in
                // as "7" a row of shop "2" sends "2".
                listener.onAction(ActivityHelper.getUserId(activity).equals("0") ? "login" : item.getShopId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        /**
         * The views are looked up once per holder, so binding only sets text.
         */
        final TextView name, count, total, marzFree;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_cart_name);
            count = view.findViewById(R.id.tv_cart_count);
            total = view.findViewById(R.id.tv_cart_total);
            marzFree = view.findViewById(R.id.tv_cart_marzfree);
        }
    }
}
