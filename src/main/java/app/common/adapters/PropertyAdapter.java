/*
 * Shows a list of PropertyItem values in a RecyclerView. Each row is inflated from the layout id
 * given to the constructor and filled from the item at its position. A click on a row opens
 * PropertyDetailActivity with that item's propid. The constructor keeps the caller's list itself,
 * not a copy, so whoever changes that list must call the adapter's notify methods afterwards.
 */
package app.common.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import app.common.models.PropertyItem;
import pridatra.af.Activity.PropertyDetailActivity;
import pridatra.af.R;

/**
 * Binds properties to the given item layout. A click on an item opens its detail screen.
 */
public class PropertyAdapter extends RecyclerView.Adapter<PropertyAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<PropertyItem> items;
    private final int layout;

    public PropertyAdapter(Context context, ArrayList<PropertyItem> items, int layout) {
        this.context = context;
        this.items = items;
        this.layout = layout;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same layout id serves every view type. attachToRoot is false because the
        // RecyclerView adds the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final PropertyItem item = items.get(position);
        holder.image.setImageURI(item.getImage());
        holder.name.setText(item.getName());
        holder.address.setText(item.getAddress());
        // Price and currency are joined with one space, so "1500" and "USD" show as "1500 USD".
        holder.price.setText(item.getPrice() + " " + item.getCurrency());
        holder.purpose.setText(item.getPurpose());
        // The listener is set again on every bind, so a recycled row opens the item it shows now,
        // not the one it was first bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PropertyDetailActivity.class);
                // PropertyDetailActivity reads this extra under the same "Id" key and appends it
                // to its request URL.
                intent.putExtra("Id", item.getPropid());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView image;
        TextView name, address, price, purpose;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            name = view.findViewById(R.id.name);
            address = view.findViewById(R.id.address);
            price = view.findViewById(R.id.price);
            purpose = view.findViewById(R.id.purpose);
        }
    }
}
