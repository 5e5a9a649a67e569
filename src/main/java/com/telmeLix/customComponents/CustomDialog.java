/*
 * A dialog that shows index-matched icons and names in a grid using the categories_dialog layout.
 * The close button cancels, which fires any cancel listener. A pick dismisses the dialog first and
 * then passes the tapped index to OnPickListener.
 */
package com.telmeLix.customComponents;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmeLix.R;

import java.util.List;

/** A grid of choices, numOfColumns wide, each an icon over its name; a pick closes it. */
public class CustomDialog extends Dialog {
    /**
     * Static and read in onCreate, so a change affects every dialog created afterwards.
     */
    public static int numOfColumns = 2;
    private final List<Drawable> icons;
    private final List<String> names;
    private final OnPickListener listener;

    public CustomDialog(Context context, List<Drawable> icons, List<String> names, OnPickListener listener) {
        super(context, R.style.Dialog);
        this.icons = icons;
        this.names = names;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.categories_dialog);
        // cancel() fires the OnCancelListener; DialogActivity relies on this to return
        // RESULT_CANCELED.
        findViewById(R.id.closeI).setOnClickListener(v -> cancel());
        RecyclerView list = findViewById(R.id.recylerV);
        list.setLayoutManager(new GridLayoutManager(getContext(), numOfColumns));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choice, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((ImageView) holder.itemView.findViewById(R.id.itemIcon)).setImageDrawable(icons.get(position));
                ((TextView) holder.itemView.findViewById(R.id.itemName)).setText(names.get(position));
                holder.itemView.setOnClickListener(v -> {
                    dismiss();
                    // The dialog is dismissed before onPick runs; dismiss does not fire the cancel
                    // listener, so a pick is never reported as a cancel.
                    listener.onPick(holder.getAdapterPosition());
                });
            }

            @Override
            public int getItemCount() {
                // The count comes from names, so icons must be at least as long.
                return names.size();
            }
        });
    }

    public interface OnPickListener {
        void onPick(int position);
    }
}
