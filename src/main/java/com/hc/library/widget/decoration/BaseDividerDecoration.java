package com.hc.library.widget.decoration;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 功能：分割线基类；
 * Draws one divider per item, either a line with a Paint or a Drawable. Subclasses place it
 * through getDividerBounds and reserve space for it through setItemOffsets.
 */
public abstract class BaseDividerDecoration extends RecyclerView.ItemDecoration {

    public enum DividerType {
        /*
         * a line drawn with the paint, from (left, top) to (right, bottom)
         * */
        PAINT,
        /*
         * a drawable stretched over the bounds
         * */
        DRAWABLE
    }

    public interface PaintProvider {
        Paint getPaint(int position, RecyclerView parent);
    }

    public interface SizeProvider {
        int getSize(int position, RecyclerView parent);
    }

    public interface DrawableProvider {
        Drawable getDrawable(int position, RecyclerView parent);
    }

    protected DividerType dividerType;
    /*
     * true: the divider is drawn over the bottom of the item; false: below it, in reserved space
     * */
    protected boolean positionInsideItem;
    protected PaintProvider paintProvider;
    protected SizeProvider sizeProvider;
    protected DrawableProvider drawableProvider;

    protected BaseDividerDecoration(BaseBuilder builder) {
        paintProvider = builder.paintProvider;
        sizeProvider = builder.sizeProvider;
        drawableProvider = builder.drawableProvider;
        positionInsideItem = builder.positionInsideItem;
        // A paint wins over a drawable.
        dividerType = paintProvider != null ? DividerType.PAINT : DividerType.DRAWABLE;
    }

    /**
     * Bounds of the divider of the item at position, in the parent's coordinates.
     */
    protected abstract Rect getDividerBounds(int position, RecyclerView parent, View view);

    /**
     * Space to reserve around the item at position.
     */
    protected abstract void setItemOffsets(Rect outRect, int position, RecyclerView parent);

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // A view being removed has no adapter position any more.
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            Rect bounds = getDividerBounds(position, parent, child);
            if (dividerType == DividerType.DRAWABLE) {
                Drawable drawable = drawableProvider.getDrawable(position, parent);
                drawable.setBounds(bounds);
                drawable.draw(c);
            } else {
                c.drawLine(bounds.left, bounds.top, bounds.right, bounds.bottom, paintProvider.getPaint(position, parent));
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        setItemOffsets(outRect, parent.getChildAdapterPosition(view), parent);
    }

    /**
     * Setters return the subclass builder T, so calls chain on it.
     */
    public abstract static class BaseBuilder<T extends BaseBuilder> {
        protected Context context;
        protected Resources resources;
        private Class<T> builderClass;
        private PaintProvider paintProvider;
        private SizeProvider sizeProvider;
        private DrawableProvider drawableProvider;
        private boolean positionInsideItem;

        protected BaseBuilder(Context context, Class<T> builderClass) {
            this.context = context;
            this.resources = context.getResources();
            this.builderClass = builderClass;
        }

        public T setPaintProvider(PaintProvider paintProvider) {
            this.paintProvider = paintProvider;
            return builderClass.cast(this);
        }

        public T setSizeProvider(SizeProvider sizeProvider) {
            this.sizeProvider = sizeProvider;
            return builderClass.cast(this);
        }

        public T setDrawableProvider(DrawableProvider drawableProvider) {
            this.drawableProvider = drawableProvider;
            return builderClass.cast(this);
        }

        public T setPositionInsideItem(boolean positionInsideItem) {
            this.positionInsideItem = positionInsideItem;
            return builderClass.cast(this);
        }

        /**
         * With neither a paint nor a drawable, the theme's android:listDivider is used.
         */
        protected void checkBuilderParams() {
            if (paintProvider == null && drawableProvider == null) {
                TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
                final Drawable divider = a.getDrawable(0);
                a.recycle();
                drawableProvider = new DrawableProvider() {
                    @Override
                    public Drawable getDrawable(int position, RecyclerView parent) {
                        return divider;
                    }
                };
            }
        }
    }
}
