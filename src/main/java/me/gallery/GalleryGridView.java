/*
 * A GridView of every image in the media store that tracks picks and reports them to the activity
 * hosting it. The constructor loads each image's id and file path into Photo objects for a
 * ThumbPhotoAdapter. Taps, select, deselect and deselectAll all go through setPicked, which edits
 * the adapter's selected list, redraws and calls the context's ItemListener. getSelectedImagesIds
 * returns ids in the order they were picked.
 */
package me.gallery;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

import me.gallery.adapter.ThumbPhotoAdapter;
import me.gallery.model.Photo;

/**
 * The photos of the media store in a grid. Picks and unpicks go to the activity as an
 * ItemListener, taps on custom tiles to it as an ICustomComponentListener.
 */
public class GalleryGridView extends GridView implements AdapterView.OnItemClickListener {
    private final ThumbPhotoAdapter adapter;
    private int maxSelected = Integer.MAX_VALUE;

    public GalleryGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ArrayList<Photo> photos = new ArrayList<>();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null)) {
            // A null cursor leaves the photo list empty.
            while (cursor != null && cursor.moveToNext()) {
                photos.add(new Photo(cursor.getInt(0), cursor.getString(1)));
            }
        }
        adapter = new ThumbPhotoAdapter(context, photos);
        setAdapter(adapter);
        setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = adapter.getItem(position);
        if (item instanceof Photo) {
            // A tap toggles the photo: an unpicked photo is picked and a picked one is released.
            setPicked((Photo) item, !adapter.selected.contains(item));
        } else if (getContext() instanceof ThumbPhotoAdapter.ICustomComponentListener) {
            ((ThumbPhotoAdapter.ICustomComponentListener) getContext()).onCustomComponentClicked(position);
        }
    }

    private void setPicked(Photo photo, boolean pick) {
        // Nothing changes and no callback fires when the path matched no photo, the photo is
        // already in the wanted state, or a pick would go past maxSelected. With a limit of 1, a
        // second pick is ignored until the first is released.
        if (photo == null || adapter.selected.contains(photo) == pick || pick && adapter.selected.size() >= maxSelected) {
            return;
        }
        if (pick) {
            adapter.selected.add(photo);
        } else {
            adapter.selected.remove(photo);
        }
        adapter.notifyDataSetChanged();
        if (getContext() instanceof ItemListener) {
            if (pick) {
                ((ItemListener) getContext()).itemSelected(photo);
            } else {
                ((ItemListener) getContext()).itemDeselected(photo);
            }
        }
    }

    private Photo find(String path) {
        for (Photo photo : adapter.photos) {
            // Returns the first photo whose path equals the given one, found by a linear scan, or
            // null when none matches.
            if (photo.getPath().equals(path)) {
                return photo;
            }
        }
        return null;
    }

    public void select(String path) {
        setPicked(find(path), true);
    }

    public void deselect(String path) {
        setPicked(find(path), false);
    }

    public void deselectAll() {
        // The loop runs over a copy because setPicked removes from selected; each release fires
        // itemDeselected.
        for (Photo photo : new ArrayList<>(adapter.selected)) {
            setPicked(photo, false);
        }
    }

    public ArrayList<Integer> getSelectedImagesIds() {
        ArrayList<Integer> ids = new ArrayList<>();
        for (Photo photo : adapter.selected) {
            ids.add(photo.getId());
        }
        return ids;
    }

    public void setMaxSelected(int maxSelected) {
        this.maxSelected = maxSelected;
    }

    public void insertCustomElements(ArrayList<Object> elements) {
        // Custom elements sit before the photos, so adding them shifts every photo's position.
        // Each element must be an Integer drawable id, because the adapter casts it.
        adapter.customElements.addAll(elements);
        adapter.notifyDataSetChanged();
    }

    public interface ItemListener {
        void itemSelected(Object item);

        void itemDeselected(Object item);
    }
}
