/*
 * Holds a preview image string and a preview video string, taken either from a theme record or
 * from an app record, plus a featured mark that only fromAppFeatured can set. Each factory method
 * goes through one of two private constructors, and nothing in the class changes the fields after
 * construction.
 */
package com.privolor.keyboard.theme.supercolor.videocarousel;

import android.content.Context;

import com.privolor.keyboard.data.ThemeAttrib;
import com.privolor.livewallpaper.data.AppAttrib;

public class VideoCarouselItem {
    private String image;
    private String video;
    private boolean featured;

    private VideoCarouselItem(String image, String video) {
        this.image = image;
        this.video = video;
        this.featured = false;
    }

    public static VideoCarouselItem fromTheme(Context context, ThemeAttrib theme) {
        String image = theme.previewImage;
        String video = theme.previewVideo;
        return new VideoCarouselItem(image, video);
    }

    public static VideoCarouselItem fromApp(Context context, AppAttrib attrib) {
        String image = attrib.preview_img;
        String video = attrib.preview_video;
        return new VideoCarouselItem(image, video);
    }

    /**
     * Any nonzero featured value, positive or negative, marks the item as featured; only 0 leaves
     * it unmarked.
     */
    public static VideoCarouselItem fromAppFeatured(Context context, AppAttrib attrib, int featured) {
        String image = attrib.preview_img;
        String video = attrib.preview_video;
        return new VideoCarouselItem(image, video, featured != 0);
    }

    public String getImage() {
        return image;
    }

    /**
     * Appends a width query to the image string as it is, so an image value of a.jpg gives
     * a.jpg?width=100.
     */
    public String getThumbnailUrl() {
        return image + "?width=100";
    }

    /**
     * Package-private, so only classes in this package can read the video string.
     */
    String getVideo() {
        return video;
    }

    public boolean isFeatured() {
        return featured;
    }

    private VideoCarouselItem(String image, String video, boolean featured) {
        this.image = image;
        this.video = video;
        this.featured = featured;
    }
}
