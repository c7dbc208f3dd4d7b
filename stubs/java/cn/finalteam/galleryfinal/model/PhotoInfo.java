/* Stand-in for GalleryFinal's PhotoInfo (not served by any registry): one picked photo, as an
 * absolute path of a readable file in the app's own storage. */
package cn.finalteam.galleryfinal.model;

public class PhotoInfo {
    private String photoPath;

    public PhotoInfo(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
