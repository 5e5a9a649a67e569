/*
 * Supplies the gallery grid with custom tiles and photo thumbnails, each 100 dp tall and decoded
 * from the photo's file. The selected list lives here, but GalleryGridView edits it and calls
 * notifyDataSetChanged so the frames redraw.
 */
package me.gallery.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmeLix.helpers.ImageHelper;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import me.gallery.model.Photo;

/** Custom tiles (drawable ids, with the string of the same name) first, then the photos; picked photos get a coloured frame. */
public class ThumbPhotoAdapter extends BaseAdapter {
    public final ArrayList<Object> customElements = new ArrayList<>();
    public final ArrayList<Photo> photos;
    public final ArrayList<Photo> selected = new ArrayList<>();
    private final int size;

    public ThumbPhotoAdapter(Context context, ArrayList<Photo> photos) {
        this.photos = photos;
        // This is 100 dp in pixels; at density 2 it is 200, used both as the row height and as the
        // decode target.
        size = (int) (100 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public int getCount() {
        return customElements.size() + photos.size();
    }

    @Override
    public Object getItem(int position) {
        // With 2 custom tiles, position 1 is the second tile and position 5 is photos.get(3).
        return position < customElements.size() ? customElements.get(position) : photos.get(position - customElements.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        if (!(item instanceof Photo)) {
            // Custom tiles are built fresh on every call instead of being recycled.
            TextView tile = new TextView(parent.getContext());
            tile.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            tile.setGravity(Gravity.CENTER);
            tile.setBackgroundResource((Integer) item);
            Resources resources = parent.getResources();
            // The label is the string resource whose name equals the drawable's entry name.
            tile.setText(resources.getIdentifier(resources.getResourceEntryName((Integer) item), "string", parent.getContext().getPackageName()));
            return tile;
        }
        // Only an ImageView is reused, because a recycled view may be a custom tile's TextView.
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A picked photo gets padding of size/12 (16 px at size 200), so the amber background
        // shows as a frame around the image.
        int frame = selected.contains(item) ? size / 12 : 0;
        view.setPadding(frame, frame, frame, frame);
        view.setBackgroundColor(frame > 0 ? Color.parseColor("#FFC107") : Color.TRANSPARENT);
        // The photo is decoded on each bind, sampled so both sides stay at least size. Any failure
        // clears the image, so a recycled view does not keep showing another photo.
        try (InputStream input = new FileInputStream(((Photo) item).getPath())) {
            view.setImageBitmap(ImageHelper.decodeSampledBitmapFromResource(input, size, size));
        } catch (Exception e) {
            view.setImageDrawable(null);
        }
        return view;
    }

    public interface ICustomComponentListener {
        void onCustomComponentClicked(int index);
    }
}
