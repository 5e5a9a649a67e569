/*
 * Base RecyclerView adapter over a mixed Object list. Entries that are UnifiedNativeAd get view
 * type AD and the ad layout, which is styled from NativeAdSettings when the holder is created.
 * Every other entry uses item_choice and is filled by the subclass's bindItem. Ad rows get no
 * binding here, and setData only swaps the reference, so the caller must notify the adapter.
 */
package com.telmeLix.adapters;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.telmeLix.R;

import java.util.ArrayList;

/** A list whose native ads show as full rows styled by NativeAdSettings; the rest is the subclass's. */
public abstract class AdapterWithNative extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type for ad rows; every other entry has type 0.
     */
    private static final int AD = 1;
    protected final Activity activity;
    private ArrayList<Object> data;
    private final NativeAdSettings settings;

    public AdapterWithNative(Activity activity, ArrayList<Object> data, NativeAdSettings settings, boolean isSmall) {
        this.activity = activity;
        // The list is kept by reference, so changes made by the caller show on the next bind.
        this.data = data;
        this.settings = settings;
    }

    public void setData(ArrayList<Object> data) {
        this.data = data;
    }

    public ArrayList<Object> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An ad at position 2 in [Category, Category, ad] gives type 1; the others give 0.
        return data.get(position) instanceof UnifiedNativeAd ? AD : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType == AD ? R.layout.item_ad : R.layout.item_choice, parent, false);
        if (viewType == AD) {
            // Styling happens once per created holder; recycled holders keep their type, so the
            // style carries over.
            view.setBackgroundColor(settings.bgdColor);
            ((TextView) view.findViewById(R.id.adTitle)).setTextColor(settings.titleColor);
            TextView cta = view.findViewById(R.id.adCta);
            cta.setTextColor(settings.ctaTextColor);
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(settings.ctaBgdColor);
            // Corners are 12dp when radius is set, otherwise square: at density 2 that is 24px.
            shape.setCornerRadius(settings.radius ? 12 * parent.getResources().getDisplayMetrics().density : 0);
            if (settings.stroke) {
                // A 2dp outline in ctaStrokeColor is added only when stroke is set.
                shape.setStroke((int) (2 * parent.getResources().getDisplayMetrics().density), settings.ctaStrokeColor);
            }
            cta.setBackground(shape);
        }
        // ViewHolder is abstract, so an empty anonymous subclass is used.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Ad rows are skipped; they keep only the styling from creation.
        if (getItemViewType(position) != AD) {
            bindItem(holder.itemView, data.get(position));
        }
    }

    protected abstract void bindItem(View view, Object item);

    /**
     * Package-private fields read by onCreateViewHolder; unset colours stay 0, which is
     * transparent.
     */
    public static class NativeAdSettings {
        int bgdColor;
        int titleColor;
        int ctaTextColor;
        int ctaBgdColor;
        int ctaStrokeColor;
        boolean radius;
        boolean stroke;

        public void setBgdColor(int bgdColor) {
            this.bgdColor = bgdColor;
        }

        public void setTitleColor(int titleColor) {
            this.titleColor = titleColor;
        }

        public void setCtaTextColor(int ctaTextColor) {
            this.ctaTextColor = ctaTextColor;
        }

        public void setCtaBgdColor(int ctaBgdColor) {
            this.ctaBgdColor = ctaBgdColor;
        }

        public void setCtaStrokeColor(int ctaStrokeColor) {
            this.ctaStrokeColor = ctaStrokeColor;
        }

        public void setRadius(boolean radius) {
            this.radius = radius;
        }

        public void setStroke(boolean stroke) {
            this.stroke = stroke;
        }
    }
}
