/*
 * Pairs a media store id with its file path; Photo has no equals override, so lists match photos
 * by identity.
 */
package me.gallery.model;

public class Photo {
    private final int id;
    private final String path;

    public Photo(int id, String path) {
        this.id = id;
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }
}
