package me.gallery.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telmeLix.helpers.ImageHelper;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import me.gallery.model.Photo;

/** Custom tiles (drawable ids) first, then the photos; picked photos get a coloured frame. */
public class ThumbPhotoAdapter extends BaseAdapter {
    public final ArrayList<Object> customElements = new ArrayList<>();
    public final ArrayList<Photo> photos;
    public final ArrayList<Photo> selected = new ArrayList<>();
    private final int size;

    public ThumbPhotoAdapter(Context context, ArrayList<Photo> photos) {
        this.photos = photos;
        size = (int) (100 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public int getCount() {
        return customElements.size() + photos.size();
    }

    @Override
    public Object getItem(int position) {
        return position < customElements.size() ? customElements.get(position) : photos.get(position - customElements.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = convertView != null ? (ImageView) convertView : new ImageView(parent.getContext());
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Object item = getItem(position);
        int frame = selected.contains(item) ? size / 12 : 0;
        view.setPadding(frame, frame, frame, frame);
        view.setBackgroundColor(frame > 0 ? Color.parseColor("#FFC107") : Color.TRANSPARENT);
        if (item instanceof Photo) {
            try (InputStream input = new FileInputStream(((Photo) item).getPath())) {
                view.setImageBitmap(ImageHelper.decodeSampledBitmapFromResource(input, size, size));
            } catch (Exception e) {
                view.setImageDrawable(null);
            }
        } else {
            view.setImageResource((Integer) item);
        }
        return view;
    }

    public interface ICustomComponentListener {
        void onCustomComponentClicked(int index);
    }
}
