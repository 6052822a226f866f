/*
 * Lists the filter types it is given by their display names and keeps one selected index, whose
 * label is drawn in the selected colour. A click moves the selection and asks the list to rebind
 * the old and new rows so that both recolour. It then hands the picked filter type to the change
 * listener, which must be set before any row is clicked.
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
import com.mimera.hikconnect.icameraos12_helper.FilterTypeHelper;
import com.seu.magicfilter.filter.helper.MagicFilterType;

/**
 * The filter list: one name per filter, the picked one marked.
 */
public class icameraos12_FilterAdapter extends RecyclerView.Adapter<icameraos12_FilterAdapter.FilterHolder> {
    private final Context context;
    private final MagicFilterType[] filters;
    /**
     * Index into filters of the highlighted row; it starts at 0, so the first filter shows as
     * picked until a click.
     */
    private int selected;
    private onFilterChangeListener listener;

    public interface onFilterChangeListener {
        void onFilterChanged(MagicFilterType filterType);
    }

    public icameraos12_FilterAdapter(Context context, MagicFilterType[] filters) {
        this.context = context;
        this.filters = filters;
    }

    public void setOnFilterChangeListener(onFilterChangeListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public FilterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FilterHolder(LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final FilterHolder holder, int position) {
        holder.textFilter.setText(FilterTypeHelper.FilterType2Name(filters[position]));
        // The colour is chosen on every bind, so a recycled row never keeps the highlight of the
        // row it showed before.
        holder.textFilter.setTextColor(ContextCompat.getColor(context, position == selected ? R.color.color_selected : R.color.color_un_selected));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The old row is refreshed before selected changes, so its rebind draws it
                // unselected. The new row is refreshed afterwards, so moving from 0 to 1 rebinds
                // rows 0 and 1.
                notifyItemChanged(selected);
                selected = holder.getAdapterPosition();
                notifyItemChanged(selected);
                listener.onFilterChanged(filters[selected]);
            }
        });
    }

    @Override
    public int getItemCount() {
        return filters.length;
    }

    static class FilterHolder extends RecyclerView.ViewHolder {
        private final TextView textFilter;

        FilterHolder(View itemView) {
            super(itemView);
            textFilter = (TextView) itemView;
        }
    }
}
