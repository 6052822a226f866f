/*
 * Settles the list by hand: a drag that comes to rest and both scroll calls go through settle. It
 * animates the chosen child's centre offset to zero and reports progress to the listeners; current
 * changes only when that animation ends.
 */
package com.yarolegovich.discretescrollview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the DiscreteScrollView library (not served here): a horizontal RecyclerView that
 * always settles with one item centred and reports the scroll and the item it settles on.
 */
public class DiscreteScrollView extends RecyclerView {
    private final List<OnItemChangedListener<ViewHolder>> itemChangedListeners = new ArrayList<>();
    private final List<ScrollStateChangeListener<ViewHolder>> scrollStateListeners = new ArrayList<>();
    private int current = NO_POSITION, pending = NO_POSITION, transitionMillis = 150;
    private boolean settling;

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
        // The first and last items get room on their outer side, so that each item can reach the centre.
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect out, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
                int position = parent.getChildAdapterPosition(view);
                view.measure(getChildMeasureSpec(0, 0, view.getLayoutParams().width), 0);
                int edge = (parent.getWidth() - view.getMeasuredWidth()) / 2;
                out.set(position == 0 ? edge : 0, 0, position == state.getItemCount() - 1 ? edge : 0, 0);
            }
        });
    }

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(@Nullable T viewHolder, int adapterPosition);
    }

    public interface ScrollStateChangeListener<T extends ViewHolder> {
        void onScrollStart(@NonNull T currentItemHolder, int adapterPosition);

        void onScrollEnd(@NonNull T currentItemHolder, int adapterPosition);

        void onScroll(float scrollPosition, @NonNull T currentHolder, @NonNull T newCurrent);
    }

    @SuppressWarnings("unchecked")
    public void addOnItemChangedListener(OnItemChangedListener<?> listener) {
        itemChangedListeners.add((OnItemChangedListener<ViewHolder>) listener);
    }

    @SuppressWarnings("unchecked")
    public void addScrollStateChangeListener(ScrollStateChangeListener<?> listener) {
        scrollStateListeners.add((ScrollStateChangeListener<ViewHolder>) listener);
    }

    public void setItemTransitionTimeMillis(int millis) {
        transitionMillis = millis;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        invalidateItemDecorations();
    }

    @Override
    public void scrollToPosition(int position) {
        // Here the item is reached by an animated settle after the next layout, with scroll and
        // item-change callbacks, whereas the library's scrollToPosition jumps there without
        // animation.
        pending = position;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(int position) {
        settle(position);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pending != NO_POSITION) {
            final int position = pending;
            pending = NO_POSITION;
            post(() -> settle(position));
        }
    }

    /** A drag that comes to rest settles on the item nearest the centre. */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && !settling && getChildCount() > 0) {
            View nearest = getChildAt(0);
            for (int i = 1; i < getChildCount(); i++) {
                if (Math.abs(centreOffset(getChildAt(i))) < Math.abs(centreOffset(nearest))) {
                    nearest = getChildAt(i);
                }
            }
            settle(getChildAdapterPosition(nearest));
        }
    }

    private int centreOffset(View child) {
        return (child.getLeft() + child.getRight() - getWidth()) / 2;
    }

    private void settle(final int position) {
        if (getAdapter() == null || position < 0 || position >= getAdapter().getItemCount()) {
            return;
        }
        final View child = getLayoutManager().findViewByPosition(position);
        if (child == null) {
            // Not laid out yet: bring it on screen, and settle after the next layout.
            pending = position;
            getLayoutManager().scrollToPosition(position);
            return;
        }
        final ViewHolder from = findViewHolderForAdapterPosition(current), to = getChildViewHolder(child);
        for (ScrollStateChangeListener<ViewHolder> listener : scrollStateListeners) {
            listener.onScrollStart(from, current);
        }
        settling = true;
        final int[] scrolled = {0};
        ValueAnimator animator = ValueAnimator.ofInt(0, centreOffset(child)).setDuration(transitionMillis);
        animator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            scrollBy(value - scrolled[0], 0);
            scrolled[0] = value;
            for (ScrollStateChangeListener<ViewHolder> listener : scrollStateListeners) {
                // The position given here is the animator's fraction, from 0 to 1 whatever the
                // direction; the library reports a signed position from -1 to 1.
                listener.onScroll(animation.getAnimatedFraction(), from, to);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                settling = false;
                current = position;
                for (ScrollStateChangeListener<ViewHolder> listener : scrollStateListeners) {
                    listener.onScrollEnd(to, position);
                }
                for (OnItemChangedListener<ViewHolder> listener : itemChangedListeners) {
                    listener.onCurrentItemChanged(to, position);
                }
            }
        });
        animator.start();
    }
}
