/*
 * Holds one grid cell's image view with the name and resource id of its picture; the tests read
 * the id back from the cell's tag.
 */
package com.melvivel.love.heart.holder;

import android.widget.ImageView;

/**
 * Tag of a grid cell: its image view, and the name and resource id of the picture it shows.
 */
public class StickerHolder {

    public ImageView imageView;
    private String name;
    private int resourceId;

    public void setName(String name) {
        this.name = name;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
