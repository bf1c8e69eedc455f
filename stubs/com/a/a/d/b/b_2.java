package com.a.a.d.b;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Stand-in for Glide 3's DiskCacheStrategy under the app's shrunk name: hands on to the real one.
 */
public enum b_2 {
    SOURCE(DiskCacheStrategy.SOURCE);

    public final DiskCacheStrategy strategy;

    b_2(DiskCacheStrategy strategy) {
        this.strategy = strategy;
    }
}
