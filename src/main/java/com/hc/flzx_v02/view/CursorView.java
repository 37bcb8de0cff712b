/*
 * ImageView used as a draggable cursor that carries its own layout box, a left/right range, an
 * index and a centre x. A parent can compute a position, store it with setState, and later apply
 * it with layoutCursor. It also keeps the touch listener passed to setOnTouchListener so
 * getTouchListener can return it, since View offers no public getter for it.
 */
package com.hc.flzx_v02.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

class CursorView extends ImageView {
    private int centerX;
    private int index;
    private int leftRange;
    private int rightRange;
    private int leftBound;
    private int topBound;
    private int rightBound;
    private int bottomBound;
    private View.OnTouchListener touchListener;

    /**
     * Public fields that this class never reads or writes.
     */
    public int anchorX;
    public int anchorY;

    public CursorView(Context context) {
        super(context);
    }

    public CursorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CursorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCenterX() {
        return centerX;
    }

    public void setCenterX(int centerX) {
        this.centerX = centerX;
    }

    /**
     * The argument order is bounds l, t, r, b, then the two ranges, the index and the centre.
     * Nothing moves until layoutCursor is called.
     */
    public void setState(int l, int t, int r, int b, int lRange, int rRange, int index, int centerX) {
        setLeftRange(lRange);
        setRightRange(rRange);
        setLeftBound(l);
        setRightBound(r);
        setTopBound(t);
        setBottomBound(b);
        setIndex(index);
        setCenterX(centerX);
    }

    public int getLeftBound() {
        return leftBound;
    }

    public void setLeftBound(int leftBound) {
        this.leftBound = leftBound;
    }

    public int getTopBound() {
        return topBound;
    }

    public void setTopBound(int topBound) {
        this.topBound = topBound;
    }

    public int getRightBound() {
        return rightBound;
    }

    public void setRightBound(int rightBound) {
        this.rightBound = rightBound;
    }

    public int getBottomBound() {
        return bottomBound;
    }

    public void setBottomBound(int bottomBound) {
        this.bottomBound = bottomBound;
    }

    public int getLeftRange() {
        return leftRange;
    }

    public void setLeftRange(int leftRange) {
        this.leftRange = leftRange;
    }

    public int getRightRange() {
        return rightRange;
    }

    public void setRightRange(int rightRange) {
        this.rightRange = rightRange;
    }

    /**
     * Positions the view directly with View.layout using the stored bounds, which are in the
     * parent's coordinates.
     */
    public void layoutCursor(){
        layout(leftBound, topBound, rightBound, bottomBound);
    }

    @Override
    public String toString() {
        return "CursorView{" +
                "l=" + leftBound +
                ", t=" + topBound +
                ", r=" + rightBound +
                ", b=" + bottomBound +
                ", leftRange=" + leftRange +
                ", rightRange=" + rightRange +
                ", index=" + index +
                ", centerX=" + centerX +
                '}';
    }

    /**
     * Calls the superclass first so the listener is still installed normally, then keeps a copy
     * for getTouchListener.
     */
    @Override
    public void setOnTouchListener(OnTouchListener l) {
        super.setOnTouchListener(l);
        touchListener = l;
    }

    public OnTouchListener getTouchListener() {
        return touchListener;
    }
}
