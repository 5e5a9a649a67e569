/*
 * Shows each bitmap in a fixed 80dp square ImageView. A tap reports the row's current adapter
 * position to the IndicatorInterface set through setMyInstance.
 */
package com.telmeLix.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/** The collage slots in a row; a tap on one reaches onIndicatorItemClick. */
public class IndicatorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<Bitmap> bitmaps;
    private final int size;
    private IndicatorInterface instance;

    public IndicatorAdapter(Context context, ArrayList<Bitmap> bitmaps) {
        // The caller's list is copied, so later changes to it do not show; changes to this public
        // list need a notify call.
        this.bitmaps = new ArrayList<>(bitmaps);
        // 80dp in pixels: at density 3 that is 240px.
        size = (int) (80 * context.getResources().getDisplayMetrics().density);
    }

    public void setMyInstance(IndicatorInterface instance) {
        this.instance = instance;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageBitmap(bitmaps.get(position));
        // The position is read at click time, so a row that has moved reports its current index;
        // setMyInstance must have been called before any tap.
        holder.itemView.setOnClickListener(v -> instance.onIndicatorItemClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return bitmaps.size();
    }

    public interface IndicatorInterface {
        void onIndicatorItemClick(int position);
    }
}
