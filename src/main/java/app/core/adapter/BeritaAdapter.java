/*
 * Shows a list of BeritaItem news entries in a RecyclerView. Rows are inflated from the layout id
 * passed in and filled with the item's photo URI, title, description and date. Rows have no click
 * handling. The list is the caller's own reference, so changes to it need the adapter's notify
 * calls.
 */
package app.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import app.core.model.BeritaItem;
import pridatra.af.R;

/**
 * Binds news items to the given item layout: photo, title, description and date.
 */
public class BeritaAdapter extends RecyclerView.Adapter<BeritaAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<BeritaItem> items;
    private final int layout;

    public BeritaAdapter(Context context, ArrayList<BeritaItem> items, int layout) {
        this.context = context;
        this.items = items;
        this.layout = layout;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BeritaItem item = items.get(position);
        // Passing the String to setImageURI makes Fresco load the photo. This only works after
        // Fresco is initialised, which BaseApp does at application start.
        holder.image.setImageURI(item.getFoto());
        holder.title.setText(item.getJudul());
        holder.description.setText(item.getDeskripsi());
        holder.date.setText(item.getTanggal());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView image;
        TextView title, description, date;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            // The title goes into the view with id name, so any item layout used here must give
            // its title view that id.
            title = view.findViewById(R.id.name);
            description = view.findViewById(R.id.description);
            date = view.findViewById(R.id.date);
        }
    }
}
