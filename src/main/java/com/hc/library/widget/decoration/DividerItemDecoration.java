/*
 * Draws a divider below each item of a vertical RecyclerView list. The base class decides when to
 * ask for bounds and offsets. This subclass answers with a rectangle that spans the parent width
 * minus padding and per-position insets, and with a bottom offset equal to the divider size. The
 * size comes from whichever provider the builder set, checked in the order paint, size, drawable.
 * The builder also supplies the inset provider, which defaults to zero on both sides.
 */
package com.hc.library.widget.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.DimenRes;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends BaseDividerDecoration {

    public static class Builder extends BaseDividerDecoration.BaseBuilder<Builder>{

        /**
         * Default used when no inset setter is called, so dividers run the full padded width at
         * every position.
         */
        private InsetProvider insetProvider = new InsetProvider() {
            @Override
            public int getStart(int position, RecyclerView parent) {
                return 0;
            }

            @Override
            public int getEnd(int position, RecyclerView parent) {
                return 0;
            }
        };

        public Builder(Context context) {
            super(context, Builder.class);
        }

        public Builder setInsets(final int start,final int end){
            return setInsetProvider(new InsetProvider() {
                @Override
                public int getStart(int position, RecyclerView parent) {
                    return start;
                }

                @Override
                public int getEnd(int position, RecyclerView parent) {
                    return end;
                }
            });
        }

        public Builder setInsets(int size){
            return setInsets(size,size);
        }

        /**
         * Resource values go through getDimensionPixelSize, so a fractional dimension is rounded
         * to whole pixels before it becomes a fixed inset for every position.
         */
        public Builder setInsetsRes(@DimenRes int startRes,@DimenRes int endRes){
            return setInsets(resources.getDimensionPixelSize(startRes),resources.getDimensionPixelSize(endRes));
        }

        public Builder setInsetsRes(@DimenRes int sizeRes){
            return setInsetsRes(sizeRes,sizeRes);
        }

        public Builder setInsetProvider(InsetProvider insetProvider) {
            this.insetProvider = insetProvider;
            return this;
        }

        public DividerItemDecoration build(){
            checkBuilderParams();
            return new DividerItemDecoration(this);
        }

    }

    public interface InsetProvider{
        int getStart(int position, RecyclerView parent);
        int getEnd(int position,RecyclerView parent);
    }

    private InsetProvider insetProvider;

    protected DividerItemDecoration(Builder builder) {
        super(builder);
        insetProvider = builder.insetProvider;
    }

    @Override
    protected Rect getDividerBounds(int position, RecyclerView parent, View view) {
        Rect rect = new Rect(0,0,0,0);
        final int translationX = (int) ViewCompat.getTranslationX(view);
        final int translationY = (int) ViewCompat.getTranslationY(view);
        final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        rect.left = parent.getPaddingLeft() + insetProvider.getStart(position, parent) + translationX;
        rect.right = translationX + (parent.getWidth() - parent.getPaddingRight() - insetProvider.getEnd(position, parent));
        final int size = getDividerSize(position, parent);
        // A drawable gets a band as tall as its size. When drawn outside the item, that band fills
        // exactly the offset reserved by setItemOffsets.
        if (dividerType == BaseDividerDecoration.DividerType.DRAWABLE) {// 图片尺寸
            if (positionInsideItem) {
                rect.bottom = view.getBottom() + layoutParams.bottomMargin + translationY;
                rect.top = rect.bottom - size;
            } else {
                rect.top = view.getBottom() + layoutParams.bottomMargin + translationY;
                rect.bottom = rect.top + size;
            }
        } else {// 笔宽度
            // A paint stroke gets a zero-height rectangle at the line's center. With stroke width
            // 4 drawn outside, top is the item bottom plus margin plus 2, the middle of the 4
            // pixel gap. Drawn inside, it sits 2 above the item's bottom edge.
            if (positionInsideItem) {
                rect.top = view.getBottom() + layoutParams.bottomMargin - size / 2 + translationY;
            } else {
                rect.top = view.getBottom() + layoutParams.bottomMargin + size / 2 + translationY;
            }
            rect.bottom = rect.top;
        }
        return rect;
    }

    @Override
    protected void setItemOffsets(Rect outRect, int position, RecyclerView parent) {
        // Inside placement reserves no space, so the divider overlaps the item's bottom edge
        // instead of pushing the next item down.
        if (positionInsideItem) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, getDividerSize(position, parent));
        }
    }

    /**
     * The int cast truncates the stroke width, so 1.5 gives 1. With no provider set the call
     * throws, and both drawing and offset calculation reach it.
     */
    private int getDividerSize(int position, RecyclerView parent) {
        if (paintProvider != null) {// paint
            return (int) paintProvider.getPaint(position, parent).getStrokeWidth();
        } else if (sizeProvider != null) {
            return sizeProvider.getSize(position, parent);
        } else if (drawableProvider != null) {
            return drawableProvider.getDrawable(position, parent).getIntrinsicHeight();
        } else {
            throw new RuntimeException("failed to get size");
        }
    }

}
