package com.a.a;

import android.app.Activity;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.a.a.d.b.b_2;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.GifRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Stand-in for Glide 3's entry, request manager and request builders under the app's shrunk
 * names: each call hands on to the real Glide.
 */
public class g_2 {

    private final RequestManager requestManager;
    private GenericRequestBuilder request;

    private g_2(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    /** with */
    public static g_2 a(Activity activity) {
        return new g_2(Glide.with(activity));
    }

    /** load */
    public g_2 a(Integer resourceId) {
        request = requestManager.load(resourceId);
        return this;
    }

    /** asGif */
    public g_2 h() {
        request = ((DrawableTypeRequest) request).asGif();
        return this;
    }

    /** animate */
    public g_2 a(Animation animation) {
        request = request.animate(animation);
        return this;
    }

    /** diskCacheStrategy */
    public g_2 a(b_2 strategy) {
        request = request.diskCacheStrategy(strategy.strategy);
        return this;
    }

    /** centerCrop */
    public g_2 c() {
        request = request instanceof GifRequestBuilder
                ? ((GifRequestBuilder) request).centerCrop()
                : ((DrawableRequestBuilder) request).centerCrop();
        return this;
    }

    /** into */
    public void a(ImageView imageView) {
        request.into(imageView);
    }
}
