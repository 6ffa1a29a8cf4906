/*
 * Marker type with no members; callers cast it to GalleryStore.
 */
package app.gallery;

public interface EntryStore {
}
