/*
 * An animated rain effect: a row of drop bitmaps falls to a ground line, and each landed drop
 * shows a growing ripple before it starts again above the top. setRainDropLevel must run first. It
 * sets speed, count and frame delay, scales the bitmap sizes and fills three parallel lists
 * indexed by drop. onDraw advances every drop one step per frame and requests the next frame after
 * frameDelay while dropCount is above zero.
 */
package com.hc.flzx_v02.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.hc.flzx_v02.R;
import com.hc.flzx_v02.protocol.BitmapUtil;

import java.util.LinkedList;

public class RainFallView extends View {

    /**
     * Values accepted by setRainDropLevel; any other value leaves speed, count and delay as they
     * were.
     */
    public static final int LEVEL_1 = 4386;
    public static final int LEVEL_2 = 4387;
    public static final int LEVEL_3 = 4388;
    public static final int LEVEL_4 = 4389;
    public static final int LEVEL_5 = 4390;

    //雨滴落地的Y坐标
    int groundY = -1;

    private Context context;

    private Paint dropPaint;

    private float speed;
    private int dropCount;
    private int frameDelay = 0;
    private int dropWidth;
    private int dropHeight;
    private int dropStartOffset ;
    /**
     * Per-drop y of the drop's bottom edge, or Integer.MIN_VALUE while its ripple is shown.
     */
    private LinkedList<Integer> dropYPositions;
    private Bitmap dropBitmap;
    //rippleBitmap 涟漪Bitmap
    private Bitmap rippleBitmap;
    private int rippleWidth;
    private int rippleHeight;
    private Paint ripplePaint;
    private int frameCount;
    /**
     * Per-drop count of ripple frames left, counting down from frameCount.
     */
    private LinkedList<Integer> fallCounters;
    /**
     * Per-drop upward shift applied to both the landing point and the ripple.
     */
    private LinkedList<Integer> rippleOffsets;

    public RainFallView(Context context) {
        super(context);
        initPaints(context);
    }

    private void initPaints(Context context) {
        this.context = context;
        dropPaint = new Paint();
        dropPaint.setAntiAlias(true);
        dropPaint.setDither(true);
        dropPaint.setColor(Color.RED);
        ripplePaint = new Paint();
        ripplePaint.setAntiAlias(true);
        ripplePaint.setDither(true);
        ripplePaint.setColor(Color.WHITE);
    }

    public RainFallView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public @interface RainDropLevel {
    }

    public void setRainDropLevel(@RainDropLevel int level) {
        switch (level) {
            case LEVEL_1: {
                speed = 0.5f;
                dropCount = 60;
                frameDelay = 18;
                break;
            }
            case LEVEL_2: {
                speed = 1.0f;
                dropCount = 60;
                frameDelay = 16;
                break;
            }
            case LEVEL_3: {
                speed = 1.3f;
                dropCount = 55;
                frameDelay = 14;
                break;
            }
            case LEVEL_4: {
                speed = 1.6f;
                dropCount = 50;
                frameDelay = 12;
                break;
            }
            case LEVEL_5: {
                speed = 2f;
                dropCount = 45;
                frameDelay = 12;
                break;
            }
        }

        // Sizes scale with speed; for LEVEL_3 (speed 1.3) a drop is 13x33 px and moves 27 px per
        // frame, and the ripple is 130x130.
        dropWidth = Math.round(10 * speed);
        dropHeight = Math.round(25 * speed);
        dropStartOffset = Math.round(20 + 5 * speed);
        rippleWidth = Math.round(100f * speed);
        rippleHeight = Math.round(100f * speed);
        frameCount = 5;
        groundY = -1;

        dropBitmap = BitmapUtil.decodeScaled(context, R.mipmap.icon_yudi, dropWidth, dropHeight);
        rippleBitmap = BitmapUtil.decodeScaled(context, R.mipmap.icon_water_ripper, rippleWidth, rippleHeight);

        dropYPositions = new LinkedList<>();
        //放雨滴的位置
        for (int i = 0; i < dropCount; i++) {
            // Negative starts stagger the drops above the top edge; drop i begins up to (i + 1) *
            // 40 px above it.
            dropYPositions.add( (int) -((i + 1) * Math.random() * 40));
        }

        fallCounters = new LinkedList<>();
        for (int i = 0; i < dropCount; i++) {
            fallCounters.add(frameCount);
        }

        rippleOffsets = new LinkedList<>();
        for (int i = 0; i < dropCount; i++) {
            // Offsets run from (3 - speed) * 10 up to 60 more than that, so for LEVEL_5 they fall
            // between 10 and 70 px.
            rippleOffsets.add((int) (Math.round(50 * Math.random() * 1.2)
                    + (3f - speed) * 10));
        }
    }

    public void release(){
        context = null;
        if(dropBitmap != null){
            dropBitmap.recycle();
            dropBitmap = null;
        }
        if(rippleBitmap != null){
            rippleBitmap.recycle();
            rippleBitmap = null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        groundY = -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dropCount > 0) {
            int height = getMeasuredHeight();
            int interval = getMeasuredWidth() / dropCount;
            float counterStep = 1f / (float) frameCount;
            if (groundY == -1) {
                // Integer division applies here: for a 130 px ripple this is height - 78.
                groundY = height - rippleHeight / 5 * 3;
            }
            for (int i = 0; i < dropCount; i++) {
                int yPos = dropYPositions.get(i);
                int counter = fallCounters.get(i);
                int offset = rippleOffsets.get(i);
                // Integer.MIN_VALUE marks a landed drop that is showing its ripple.
                if (yPos != Integer.MIN_VALUE) {
                    yPos += dropStartOffset;
                    dropYPositions.set(i, yPos);
                    // A drop that reaches its landing line is clamped there, drawn one last time
                    // and marked as landed.
                    if (yPos >= groundY - offset) {
                        yPos = groundY - offset;
                        dropYPositions.set(i, Integer.MIN_VALUE);
                    }
                    // Drops are spaced width / dropCount apart, starting at x = 0.
                    int xPos = interval * i;
                    canvas.drawBitmap(dropBitmap, xPos, (yPos - dropHeight), dropPaint);
                } else {
                    counter--;
                    fallCounters.set(i, counter);
                    // After frameCount landed frames the drop restarts at a new random height; its
                    // ripple is still drawn this frame at full scale.
                    if (counter == 0) {
                        //Math.random() 生成的是0到1之间的数
                        dropYPositions.set(i, (int) (-((i + 1) * Math.random() * 40)));
                        fallCounters.set(i, frameCount);
                    }
                    Matrix matrix = new Matrix();
                    // The scale grows by 1/frameCount per frame: with frameCount 5 it is 0.2, 0.4
                    // and so on up to 1.0 on the last frame.
                    float scale = counterStep * (frameCount - counter);
                    // The ripple is centred under the drop with its bottom offset px above the
                    // view bottom, then scaled about its own centre.
                    matrix.postTranslate(interval * i + dropWidth/2 - rippleWidth / 2 , height - rippleHeight - offset);
                    matrix.postScale(scale, scale,
                            interval * i + dropWidth/2 - rippleWidth / 2 + rippleWidth / 2, height -rippleWidth / 2 - offset);
                    canvas.drawBitmap(rippleBitmap, matrix, ripplePaint);
                }
            }
            // Schedules the next frame, so the animation keeps running for as long as the view
            // draws.
            postInvalidateDelayed(frameDelay);
        }
    }
}
