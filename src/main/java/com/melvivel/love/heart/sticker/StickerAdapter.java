/*
 * Builds list or grid cells that each show a sticker drawable named by the matching string in the
 * item list. getView inflates a cell only when none is recycled, sizes it to the width and height
 * given to the constructor, and stores its ImageView in a holder kept as the view's tag. Each call
 * then resolves the item name to a drawable id and has Glide load it center-cropped with a
 * fade-in.
 */
package com.melvivel.love.heart.sticker;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.melvivel.love.heart.R;
import com.melvivel.love.heart.holder.StickerHolder;

import java.util.Collection;
import java.util.List;

public class StickerAdapter extends ArrayAdapter {

    Activity activity;
    int itemHeight;
    int itemWidth;
    List items;
    private int itemCount;

    @Override
    public void addAll(Collection collection) {
        super.addAll(collection);
    }

    @Override
    public void remove(Object object) {
        super.remove(object);
    }

    @Override
    public void setDropDownViewResource(int i) {
        super.setDropDownViewResource(i);
    }

    @Override
    public void addAll(Object... objects) {
        super.addAll(objects);
    }

    public StickerAdapter(Context context, int textViewResourceId, List items, int width, int height, int count) {
        super(context, textViewResourceId, items);
        // The context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) context;
        this.items = items;
        this.itemWidth = width;
        this.itemHeight = height;
        this.itemCount = count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StickerHolder holder;

        if (convertView == null) {
            convertView = this.activity.getLayoutInflater().inflate(R.layout.indiv_sticker, null);
            ((RelativeLayout) convertView.findViewById(R.id.sticker_row)).setLayoutParams(new AbsListView.LayoutParams(this.itemWidth, this.itemHeight));
            holder = new StickerHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.img);
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // This animation plays only when a new cell is inflated, not when a recycled one is
            // rebound.
            Animation rowAnimation = AnimationUtils.loadAnimation(this.activity.getApplicationContext(), R.anim.apearing_animation);
            holder.imageView.setAnimation(rowAnimation);
            holder.imageView.startAnimation(rowAnimation);
            convertView.setTag(holder);
        } else {
            holder = (StickerHolder) convertView.getTag();
        }

        // Items must be Strings; any other type throws ClassCastException here.
        String item = (String) this.items.get(position);
        holder.setName(item);
        // getIdentifier returns 0 when no drawable has this name.
        int stickerId = this.activity.getResources().getIdentifier(item, "drawable", this.activity.getPackageName());
        holder.setResourceId(stickerId);
        String imgPath = "drawable://" + stickerId;
        Animation loadAnimation = AnimationUtils.loadAnimation(this.activity.getApplicationContext(), R.anim.apearing_animation);
        // Glide cancels any earlier load into this recycled ImageView, so a quick scroll cannot
        // show another position's sticker.
        Glide.with(activity)
                .load(Integer.valueOf(stickerId))//here stickerId is id of resource
                .centerCrop()
                .animate(loadAnimation)
                .into(holder.imageView);
        return convertView;
    }
}
