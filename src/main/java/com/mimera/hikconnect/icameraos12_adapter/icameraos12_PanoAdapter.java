/*
 * Shows the list of bitmaps last passed to update, one image row per frame. Each update replaces
 * the whole list and redraws every row, so callers pass the full current set of frames each time,
 * and an empty list clears the strip.
 */
package com.mimera.hikconnect.icameraos12_adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mimera.hikconnect.R;

import java.util.ArrayList;

/**
 * The strip of panorama frames taken so far.
 */
public class icameraos12_PanoAdapter extends RecyclerView.Adapter<icameraos12_PanoAdapter.PanoHolder> {
    private final Context context;
    /**
     * Starts empty so the strip has no rows before the first update.
     */
    private ArrayList<Bitmap> frames = new ArrayList<>();

    public icameraos12_PanoAdapter(Context context) {
        this.context = context;
    }

    public void update(ArrayList<Bitmap> frames) {
        // The list is held by reference. Changes the caller makes to it later show up only after
        // another notify.
        this.frames = frames;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PanoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PanoHolder(LayoutInflater.from(context).inflate(R.layout.item_pano, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PanoHolder holder, int position) {
        ((ImageView) holder.itemView).setImageBitmap(frames.get(position));
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }

    static class PanoHolder extends RecyclerView.ViewHolder {
        PanoHolder(View itemView) {
            super(itemView);
        }
    }
}
