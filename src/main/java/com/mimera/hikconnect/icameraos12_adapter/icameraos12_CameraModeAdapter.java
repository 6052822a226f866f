/*
 * Shows four fixed mode labels from string resources and forwards the position of a tapped row to
 * the listener given at construction. The view holders can also recolour their label as selected
 * or unselected. The adapter itself never calls those, so whoever handles the tap must find the
 * holder and mark the current mode.
 */
package com.mimera.hikconnect.icameraos12_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mimera.hikconnect.R;

/**
 * The mode list: by position 0 Video, 1 Photo, 2 Square, 3 Pano.
 */
public class icameraos12_CameraModeAdapter extends RecyclerView.Adapter<icameraos12_CameraModeAdapter.ViewHolder> {
    private static final int[] MODES = {R.string.video, R.string.photo, R.string.square, R.string.pano};
    private final Context context;
    private final onClickCameraMode listener;

    public interface onClickCameraMode {
        void selectMode(int pos);
    }

    public icameraos12_CameraModeAdapter(Context context, onClickCameraMode listener) {
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_camera_mode, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // The position indexes MODES directly, so the row count below must stay equal to its
        // length.
        holder.textMode.setText(MODES[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The holder's position is read when the click happens, not when the row is bound,
                // so the reported index stays right after a rebind or move.
                listener.selectMode(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return MODES.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView textMode;

        ViewHolder(View itemView) {
            super(itemView);
            // The root of the item layout must itself be a TextView, or this cast fails as soon as
            // a holder is created.
            textMode = (TextView) itemView;
        }

        /**
         * Uses the adapter's context, which is why this holder is an inner class rather than a
         * static one.
         */
        public void setColorTextSelected() {
            textMode.setTextColor(ContextCompat.getColor(context, R.color.color_text_mode_selected));
        }

        public void setColorTextUnSelected() {
            textMode.setTextColor(ContextCompat.getColor(context, R.color.color_un_selected));
        }
    }
}
