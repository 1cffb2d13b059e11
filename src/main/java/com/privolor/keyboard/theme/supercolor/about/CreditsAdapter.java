package com.privolor.keyboard.theme.supercolor.about;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.privolor.keyboard.theme.supercolor.R;

import java.util.List;

/**
 * Shows a list of title and URL pairs; each item must be a Pair of CharSequence values or binding
 * fails with a cast error.
 */
public class CreditsAdapter extends RecyclerView.Adapter<CreditsAdapter.ViewHolder> {

    private Context context;
    private List items;

    public CreditsAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    // Bind the values for a particular list item
    @Override
    public void onBindViewHolder(CreditsAdapter.ViewHolder holder, int position) {
        // Takes the item for the position; an index outside the list throws.
        Pair pair = (Pair) items.get(position);
        holder.titleView.setText((CharSequence) pair.first);
        holder.urlView.setText((CharSequence) pair.second);
    }

    // Inflate the layout for a list item
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        //Inflate the layout for the particular list item
        View view = inflater.inflate(R.layout.item_credit, parent, false);

        // Return a new view holder instance
        return new CreditsAdapter.ViewHolder(view);
    }

    // Get the number of items
    @Override
    public int getItemCount() {
        // Item count follows the list given at construction; changes to that list are not
        // announced to the view.
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView urlView;

        ViewHolder(View itemView) {
            //call super constructor
            super(itemView);
            //Store the title and url views
            titleView = itemView.findViewById(R.id.title);
            urlView = itemView.findViewById(R.id.url);
        }
    }
}
