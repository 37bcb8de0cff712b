/*
 * Draws a theme-supplied divider after each child of a RecyclerView that uses a
 * LinearLayoutManager, and reserves room for it. The drawable is read once, in the constructor,
 * from the theme's listDivider attribute. getItemOffsets adds the divider's intrinsic height below
 * each item in vertical lists, or its intrinsic width to the right in horizontal ones. onDraw then
 * paints the divider into that gap, using getOrientation to pick the same direction.
 */
package com.hc.flzx_v02.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Single-entry attribute set, so the constructor reads the resolved drawable back at index 0.
     */
    private  static final int[] ATTRS = new int[]{
            android.R.attr.listDivider     //主题中属性的ID
    };

    /**
     * These mirror LinearLayoutManager's constants, so getOrientation's result can be compared
     * with them directly.
     */
    public static final int HORIZONTAL = LinearLayoutManager.HORIZONTAL;
    public static final int VERTICAL = LinearLayoutManager.VERTICAL;

    private Drawable divider;
    public DividerItemDecoration(Context context) {
        // Resolved against the context's theme; recycle returns the array to the pool, so it must
        // come after getDrawable and the array must not be used afterwards.
        TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        divider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
    }

    /**
     * Any other layout manager type makes the cast throw, and that is rethrown as
     * IllegalStateException; a null layout manager passes the cast and fails at getOrientation
     * instead.
     */
    private int getOrientation(RecyclerView parent) {
        LinearLayoutManager layoutManager;
        try {
            layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        } catch (ClassCastException e) {
            throw new IllegalStateException("DividerDecoration can only be used with a LinearLayoutManager.", e);
        }
        return layoutManager.getOrientation();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Any orientation other than VERTICAL is drawn as a horizontal list.
        if(getOrientation(parent) == VERTICAL){
            drawVertical(c,parent);
        }else {
            drawHorizontal(c,parent);
        }

    }

    /**
     * Each divider spans the parent's padded width and is placed under one attached child.
     */
    public void drawVertical(Canvas canvas,RecyclerView parent){
        int left = parent.getPaddingLeft();
        int right = parent.getWidth()- parent.getPaddingRight();

        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();

        // Only children currently attached are visited, so dividers are drawn only for items laid
        // out on screen.
        final int childCount= parent.getChildCount();
        for(int i =0 ;i<childCount ;i++){
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            int childBottom = child.getBottom();
            //分割线画在item的bottomMargin之下
            int dividerTop = Math.max(top,params.bottomMargin+childBottom);
            // Clipped to the padded bottom; for example, child bottom 500, bottomMargin 0 and an
            // intrinsic height of 2 give bounds 500 to 502.
            int dividerBottom = Math.min(bottom,divider.getIntrinsicHeight()+dividerTop);
            divider.setBounds(left,dividerTop,right,dividerBottom);
            divider.draw(canvas);
        }
    }

    public void drawHorizontal(Canvas canvas,RecyclerView parent){
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        int left = parent.getPaddingLeft();
        int right = parent.getWidth()- parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for(int i =0 ; i<childCount ; i++){
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();

            int childRight = child.getRight();
            // Starts after the child's right margin; a child right of 300, margin 4 and intrinsic
            // width 2 give a divider from 304 to 306, clipped to the padded right edge.
            int left2 = Math.max(left,layoutParams.rightMargin+childRight);
            int right2 = Math.min(right,divider.getIntrinsicWidth()+left2);
            divider.setBounds(left2,top,right2,bottom);
            divider.draw(canvas);
        }

    }

    /**
     * 为每个item预留分割线所占的空间
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The default sets all four offsets to zero, and set below overwrites them, so only one
        // side ever gets an inset.
        super.getItemOffsets(outRect, view, parent, state);
        if(getOrientation(parent) == VERTICAL){
            // The bottom inset equals the drawable's height, which is the band that drawVertical
            // paints below each item.
            outRect.set(0,0,0,divider.getIntrinsicHeight());
        }else {
            outRect.set(0,0,divider.getIntrinsicWidth(),0);
        }
    }
}
