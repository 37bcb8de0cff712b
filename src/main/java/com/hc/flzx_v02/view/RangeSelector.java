/*
 * A two-thumb range slider drawn over a ColorBar. Dragging a thumb container moves a pixel
 * position that is clamped to [0, trackLength] and turned into an integer progress offset from
 * minProgress. After each drag step the hint text, the container margin and the ColorBar are
 * updated, and the listener is notified. Progress setters only store offsets, and onSizeChanged
 * turns them into pixels once widths are known, so they should be called before layout. In rain
 * mode the right thumb is hidden, the bar shows a single range, and the left thumb may pass the
 * right position.
 */
package com.hc.flzx_v02.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hc.flzx_v02.R;

public class RangeSelector extends RelativeLayout {
    private LinearLayout leftContainer;
    private TextView leftHint;
    private ImageView leftControl;
    private LinearLayout rightContainer;
    private TextView rightHint;
    private ImageView rightControl;
    private ColorBar colorBar;
    /**
     * One fifth of the left thumb's measured width, subtracted from the color bar width in
     * onSizeChanged to get trackLength.
     */
    private float controlWidthRatio = 0; // 滑块控件宽度的五分之一
    private int colorBarWidth = 0;// 滑动条宽度
    /**
     * Passed unchanged as the first argument of every listener call.
     */
    private int flag;// 滑动控件标志
    private int minProgress = 0;// 最小刻度
    private int currentMax;
    private int currentMin;
    private int maxProgress = 100;// 最大刻度
    /**
     * Zero until onSizeChanged runs, so progress-to-pixel conversion needs a completed size pass.
     */
    private float trackLength = 0; // 滑动轨道长度, 即左右滑竿滑动范围
    private float leftExactPosition = 0; // 左滑块滑动到的精确位置
    private float rightExactPosition = 0; // 右滑块滑动到的精确位置
    /**
     * Offset from minProgress, not an absolute value: the hint shows minProgress + leftProgress.
     */
    private int leftProgress = 0; // 左滑块滑动到的精确进度
    private int rightProgress = 0; // 右滑块滑动到的精确进度
    private int paddingLeftPx = 0;// 内边距
    private int paddingRightPx = 0;
    private boolean isRainItem;// 是否为降雨
    /**
     * Shared by both thumbs; each ACTION_DOWN on either container overwrites it.
     */
    private float touchStartX = 0.0f; // 按下时的触摸点横坐标
    private IndicatorPositionListener positionListener; // 左右滑块位置变化监听器
    private float hintOffset = 0; // 指示文字位移量, 根据dp在初始化时换算成了相应的px
    private RelativeLayout rootLayout;

    public RangeSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RangeSelector(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        hintOffset = (float) (getResources().getDisplayMetrics().density * 8.5);

        // With attachToRoot true, inflate returns the root passed in, so rootLayout is this view
        // itself.
        rootLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.range_selector_layout, this, true);
        leftContainer = (LinearLayout) rootLayout.findViewById(R.id.ll_indicator_container_one_rangeselector);
        leftHint = (TextView) rootLayout.findViewById(R.id.tv_progress_hint_one_rangeselector);
        leftControl = (ImageView) rootLayout.findViewById(R.id.iv_progress_control_one_rangeselector);
        rightContainer = (LinearLayout) rootLayout.findViewById(R.id.ll_indicator_container_two_rangeselector);
        rightHint = (TextView) rootLayout.findViewById(R.id.tv_progress_hint_two_rangeselector);
        rightControl = (ImageView) rootLayout.findViewById(R.id.iv_progress_control_two_rangeselector);
        colorBar = (ColorBar) findViewById(R.id.colorbar_rangeselector);


        // These callbacks show currentMin/currentMax from the setters, not the dragged progress.
        colorBar.setMarginListener(new ColorBar.MarginListener() {
            @Override
            public void onLeftMarginChanged(int leftMargin) {
                ((MarginLayoutParams) leftContainer.getLayoutParams()).leftMargin = leftMargin;
                leftHint.setText(currentMin + "");
            }

            @Override
            public void onRightMarginChanged(int rightMargin) {
                ((MarginLayoutParams) rightContainer.getLayoutParams()).rightMargin = rightMargin;
                rightHint.setText(currentMax + "");
            }
        });
        colorBar.setmTestinteface(new ColorBar.DrawReadyListener() {
            @Override
            public void onReady() {
            }
        });

        leftContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getX is relative to the container. Later events add the finger's offset from
                // this press point to the stored position.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchStartX = event.getX();
                    // Stops the parent from intercepting the rest of this gesture, so the drag is
                    // not taken over.
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    leftExactPosition = leftExactPosition + event.getX() - touchStartX;
                    leftExactPosition = (leftExactPosition < 0) ? 0
                            : (leftExactPosition > trackLength ? trackLength : leftExactPosition);
                    // Rounds up. Example: trackLength 300, position 150.5, range 0..100 gives
                    // 50.17, so progress 51.
                    leftProgress = (int) Math.ceil(leftExactPosition / trackLength * (maxProgress - minProgress));

                    // Outside rain mode the left thumb stops at the right thumb. If both sit at
                    // the left end, the right container is raised so it draws on top and gets
                    // touches first.
                    if (!isRainItem && leftExactPosition > rightExactPosition) {
                        System.out.println("rightExactPosition4 = " + rightExactPosition);
                        leftProgress = rightProgress;
                        leftExactPosition = rightExactPosition;
                        if (rightProgress == 0) {
                            rightContainer.bringToFront();
                        }
                    }
                    ((MarginLayoutParams) leftContainer.getLayoutParams()).leftMargin = (int) leftExactPosition;
                    leftHint.setText((minProgress + leftProgress) + "");
                    colorBar.setLeftProgress(leftExactPosition);

                    if (positionListener != null) {
                        // -1.0f and -1 mark the right-side values as unchanged. In rain mode
                        // rightProgress already holds an absolute value (see setmMaxProgress), so
                        // minProgress is not added.
                        positionListener.onIndicatorPositionChange(flag, leftExactPosition, leftProgress,
                                -1.0f, -1, minProgress + leftProgress, isRainItem ? rightProgress : (minProgress + rightProgress));
                    }
                }
                return true;
            }
        });

        rightContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchStartX = event.getX();
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    rightExactPosition = rightExactPosition + event.getX() - touchStartX;
                    rightExactPosition = (rightExactPosition < 0) ? 0
                            : (rightExactPosition > trackLength ? trackLength : rightExactPosition);
                    // Same rounding as the left thumb, measured from the track start.
                    rightProgress = (int) Math.ceil(rightExactPosition / trackLength * (maxProgress - minProgress));

                    // The right thumb cannot pass left of the left thumb, in any mode.
                    if (rightExactPosition < leftExactPosition) {
                        rightProgress = leftProgress;
                        rightExactPosition = leftExactPosition;
                        // When both thumbs sit at the far end of the range, the left container is
                        // raised above the right one.
                        if (leftProgress == (maxProgress - minProgress)) {
                            leftContainer.bringToFront();
                        }
                    }
                    ((MarginLayoutParams) rightContainer.getLayoutParams()).rightMargin = (int) (trackLength - rightExactPosition);
                    rightHint.setText((minProgress + rightProgress) + "");
                    colorBar.setRightProgress(rightExactPosition);

                    if (positionListener != null) {
                        // The left value is read back from the left hint text, so it is whatever
                        // was last written there.
                        positionListener.onIndicatorPositionChange(flag, -1.0f, -1, rightExactPosition, rightProgress, Integer
                                .parseInt(leftHint.getText().toString()), minProgress + rightProgress);
                    }
                }
                return true;
            }
        });
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setProgressColor(int progressColor) {
        colorBar.setPaintColor(progressColor);
    }

    /**
     * Moves the left thumb back to the minimum, because progress is stored as an offset.
     */
    public void setmMinProgress(int mMinProgress) {
        this.minProgress = mMinProgress;
        leftProgress = 0;
    }

    /**
     * Rain mode keeps the absolute maximum; otherwise the offset from minProgress is kept. Call
     * setIsRainItem and setmMinProgress first.
     */
    public void setmMaxProgress(int mMaxProgress) {
        this.maxProgress = mMaxProgress;
        if (isRainItem) {
            rightProgress = mMaxProgress;
        } else {
            rightProgress = mMaxProgress - minProgress;
        }
    }

    public float getLeftExactPosition() {

        return leftExactPosition;
    }

    public float getRightExactPosition() {
        return rightExactPosition;
    }

    public int getLeftProgressPosition() {
        return leftProgress;
    }

    public int getRightProgressPosition() {
        return rightProgress;
    }

    /**
     * 设置左右滑块对应的距离位置及对应的实际值
     *
     * @param leftPosition  滑块距离
     * @param leftProgress  滑块对应的实际值
     * @param rightPosition 滑块距离
     * @param rightProgress 滑块对应的实际值
     */
    public void applyPositions(float leftPosition, int leftProgress, float rightPosition, int rightProgress) {
        // -1.0f means "leave this side alone". The left thumb only moves rightwards here and
        // pushes the right thumb along if it overtakes it. The right thumb only moves leftwards
        // and pulls the left one.
        if (leftPosition != -1.0f) {
            if (this.leftExactPosition < leftPosition) {
                setLeftPosition(leftPosition, leftProgress);
                if (this.leftExactPosition > this.rightExactPosition) {
                    setRightPosition(leftPosition, leftProgress);
                }
            }
        }

        if (rightPosition != -1.0f) {
            if (this.rightExactPosition > rightPosition) {
                setRightPosition(rightPosition, rightProgress);
                if (this.leftExactPosition > this.rightExactPosition) {
                    setLeftPosition(rightPosition, rightProgress);
                }
            }
        }
    }

    /**
     * Takes position and progress as given, without clamping and without notifying the listener.
     */
    private void setLeftPosition(float position, int progress) {
        leftExactPosition = position;
        this.leftProgress = progress;
        colorBar.setLeftProgress(leftExactPosition);
        ((MarginLayoutParams) leftContainer.getLayoutParams()).leftMargin = (int) leftExactPosition;
        leftHint.setText((minProgress + progress) + "");
    }

    private void setRightPosition(float position, int progress) {
        rightExactPosition = position;
        rightProgress = progress;
        colorBar.setRightProgress(rightExactPosition);
        ((MarginLayoutParams) rightContainer.getLayoutParams()).rightMargin = (int) (trackLength - rightExactPosition);
        rightHint.setText((minProgress + rightProgress) + "");
    }

    /**
     * Outside rain mode rightProgress becomes max - minProgress; in rain mode it is reset to
     * maxProgress and max is only kept for the margin callback.
     */
    public void setCurrentMax(int max) {
        this.currentMax = max;
        if (isRainItem) {
            this.rightProgress = maxProgress;
        } else {
            this.rightProgress = (max - minProgress);
        }
    }

    public void setCurrentMin(int min) {
        // Example: min 20 with minProgress 10 stores offset 10, and the hint later shows 20.
        this.leftProgress = min - minProgress;
        this.currentMin = min;
    }

    /**
     * 用以设定左右滑块对应的距离位置及对应的实际值, 左滑块当前位置大于设定值或右滑块当前位置小于设定值时生效
     *
     * @param leftPosition  滑块距离
     * @param leftProgress  滑块对应的实际值
     * @param rightPosition 滑块距离
     * @param rightProgress 滑块对应的实际值
     */
    public void clampPositions(float leftPosition, int leftProgress, float rightPosition, int rightProgress) {
        // At most one side changes per call: the right side is checked only when the left
        // condition fails. Left is pulled back if past the given position, right is pushed out if
        // short of it.
        if (leftPosition != -1.0f && this.leftExactPosition > leftPosition) {
            setLeftPosition(leftPosition, leftProgress);
        } else if (rightPosition != -1.0f && this.rightExactPosition < rightPosition) {
            setRightPosition(rightPosition, rightProgress);
        }
    }

    public void setIsRainItem(boolean isRainItem) {
        // Only true changes the views; false just clears the flag.
        this.isRainItem = isRainItem;
        if (this.isRainItem) {
            this.rightContainer.setVisibility(GONE);
            this.colorBar.setSingeRange(true);
        }
    }

    public void setOnIndicatorPositionChangeListener(IndicatorPositionListener positionListener) {
        this.positionListener = positionListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        paddingLeftPx = this.getPaddingLeft();
        paddingRightPx = this.getPaddingRight();
        colorBarWidth = colorBar.getMeasuredWidth();
        controlWidthRatio = leftControl.getMeasuredWidth() / 5.0f;
        // Example: bar width 600 and thumb width 40 give ratio 8 and trackLength 594.
        trackLength = colorBarWidth - controlWidthRatio + 2f;
        // Requires maxProgress != minProgress. Example: progress 25 of range 0..100 on a 594px
        // track gives 148.5.
        leftExactPosition = ((float) leftProgress / (maxProgress - minProgress)) * trackLength;
        setLeftPosition(leftExactPosition, leftProgress);
        if (!isRainItem) {
            rightExactPosition = ((float) rightProgress / (maxProgress - minProgress)) * trackLength;
            setRightPosition(rightExactPosition, rightProgress);
        }
        requestLayout();
        forceLayout();
    }

    public interface IndicatorPositionListener {
        /**
         * Left and right values are absolute (min added); progress values are offsets. The
         * untouched side's position and progress come as -1.0f and -1.
         */
        void onIndicatorPositionChange(int flag, float leftExactPosition, int leftProgress, float rightExactPosition, int rightProgress,
                                       int leftValue, int rightValue);
    }
}
