/*
 * Draws a scrollable multi-day forecast as equal-width columns, each showing weekday, date,
 * daytime weather text, icon, wind and temperatures, with a daytime-high polyline and a night-low
 * polyline across all columns. setData stores a list of alternating day and night entries and
 * starts a calendar; updateCacheTime then fixes the first shown day and the day count, which
 * onMeasure turns into the view width and onDraw into columns. setViewWidthFraction narrows the
 * columns, and onDraw uses the same fraction to fade and slide elements between a wide and a
 * compact layout. A touch highlights the column under it, and a tap reports that column's index to
 * the listener.
 */
package com.hc.flzx_v02.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.hc.flzx_v02.bean.ConventionWeatherBean;
import com.hc.flzx_v02.protocol.BitmapUtil;
import com.hc.flzx_v02.protocol.WeatherIconResolver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 功能：描述 天气序列图
 */

public class AnimateWeatherView extends View {
    /**
     * Fixed step of 86,400,000 ms; onDraw adds it once per column after the first, and
     * updateCacheTime adds it once when it skips an entry.
     */
    private int oneDayMillis = 24 * 60 * 60 * 1000;

    private ConventionWeatherBean weatherBean;

    private float density; // 像素密度
    private int iconSize; // 天气图标大小
    private int horizontalPadding; // view的左右内边距
    private int topPadding; // view的顶部内边距
    private int iconGap; // 图标和文字间的间隙
    private int lineSpacing; // 文字之间的行距
    private int sectionSpacing; // 功能模块之间的间隙
    private int thinSpacing; // 细行距

    /**
     * Stays -1 until the first onMeasure fills both heights, so the two getters return -1 before
     * layout.
     */
    private int viewHeadHeight = -1; // view头部的高度
    private int viewHeight = -1; // view的整体高度

    private Paint dividerPaint; // 灰色线的画笔
    private int dividerColor = Color.parseColor("#33ffffff"); // 灰色线颜色
    private int dividerWidth; // 分割线的宽度

    private Paint textPaint; // 白色字符串画笔
    private float textSize; // 字的大小
    private int textColor = Color.WHITE; // 字的颜色
    /**
     * Vertical gap between a temperature point and its degree label in the chart.
     */
    private int labelGap = 0;
    /**
     * Vertical gap separating the daytime chart band from the night band below it.
     */
    private int tempChartGap = 0;


    private Paint windPaint; // 风向、风力以及温度绘制画笔
    private float windTextSize; // 字的大小
    private int windColor = Color.WHITE; // 字的颜色
    private int dateWidth = -1;

    private Paint datePaint; // 日期绘制画笔
    private float dateTextSize; // 字的大小
    private int dateColor = Color.WHITE; // 字的颜色

    private Paint curvePaint; // 温度曲线画笔
    private int curveColor = Color.WHITE; // 温度曲线颜色
    private Paint weatherPaint; // 天气、温度绘制画笔
    private float weatherTextSize; // 字的大小
    private int weatherColor = Color.WHITE; // 字的颜色

    private Paint iconPaint; // 图标绘制画笔
    private int iconColor; // 颜色
    private int iconSpacing; // 图标的间隙

    private Paint accentPaint; // 高亮字符绘制画笔
    private int accentColor; // 字的颜色
    private int accentSpacing; // 间隙

    private int chartHeight; // 温度图的高度
    private int chartPadding; // 温度高度调整值
    private int chartInset; // 温度高度调整值

    private Paint highlightPaint; // 选择高亮
    private int highlightColor = Color.parseColor("#111f1f1f"); // 高亮颜色
    /**
     * Recomputed from clickX in every onDraw and 0 when nothing is pressed; the tap callback
     * passes on whatever value the latest draw left here.
     */
    private int selectedIndex = 0; // 选择的下标

    /**
     * 0 gives full-width columns with left-aligned text; values toward 1 narrow the columns,
     * center the text and show the chart dots and curves.
     */
    private float widthFraction; // 宽度占比
    private int screenWidth; // 屏幕宽度
    private int fullColumnWidth; // 最大的列宽度
    private int columnWidth; // 当前的列宽度
    private int minColumnWidth; // 最小列宽度
    private int dayCount; // 天数

    private Bitmap currentIcon;
    private SparseArray<Bitmap> dayIconCache; // 白天天气图标缓存
    private SparseArray<Bitmap> nightIconCache; // 夜间天气图标缓存
    private int tempChartHeight; // 温度图高度

    private int clickX = -1; // click的x，-1表示无点击
    private OnWeatherViewClickListener clickListener;
    private GestureDetector gestureDetector;
    private GestureDetector.OnGestureListener gestureListener;
    /**
     * Even indices hold daytime entries and odd indices the night entry of the same day; null
     * until setData, and onMeasure and onDraw skip their data work while it is null.
     */
    private List<ConventionWeatherBean.TagObjectBean.DayBean> dataSource;
    private Calendar calendar;
    /**
     * Time of the first shown day; onDraw resets calendar to it before every pass so repeated
     * draws start on the same date.
     */
    private long cacheTime;
    private float flingOffset;

    public AnimateWeatherView(Context context) {
        super(context);
        init();
    }

    public AnimateWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        setLongClickable(false);

        dayIconCache = new SparseArray<>();
        nightIconCache = new SparseArray<>();
        density = getResources().getDisplayMetrics().density;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        iconSize = (int) (22 * density);
        horizontalPadding = (int) (10 * density);
        topPadding = (int) (20 * density);
        iconGap = (int) (10 * density);
        lineSpacing = (int) (15 * density);
        sectionSpacing = (int) (25 * density);
        thinSpacing = (int) (1 * density);

        // 灰色分割线
        dividerPaint = new Paint();
        dividerPaint.setColor(dividerColor);
        dividerPaint.setAntiAlias(true);
        dividerWidth = 1;

        // Two full columns fill the screen with one divider between them: on a 1080 px wide
        // screen, (1080 - 1) / 2 = 539.
        fullColumnWidth = (screenWidth - dividerWidth) / 2;
        columnWidth = fullColumnWidth;

        // 白色的字
        textPaint = new Paint();
        textSize = 16 * density;
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        // Line height from ascent to descent of the 16 dp paint; the vertical layout steps in
        // onMeasure and onDraw are built from it.
        textHeight = (int) (textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent);

        windPaint = new Paint();
        windTextSize = 14 * density;
        windPaint.setTextSize(windTextSize);
        windPaint.setColor(windColor);
        windPaint.setAntiAlias(true);

        // 日期
        datePaint = new Paint();
        dateTextSize = 12 * density;
        datePaint.setTextSize(dateTextSize);
        datePaint.setColor(dateColor);
        datePaint.setAntiAlias(true);

        // 天气
        weatherPaint = new Paint();
        weatherTextSize = 13 * density;
        weatherPaint.setTextSize(weatherTextSize);
        weatherPaint.setColor(weatherColor);
        weatherPaint.setAntiAlias(true);

        // 温度线
        curvePaint = new Paint();
        curvePaint.setColor(curveColor);
        curvePaint.setAntiAlias(true);
        curvePaint.setStrokeWidth(4);
        curvePaint.setStyle(Paint.Style.STROKE);

        // 图标
        iconPaint = new Paint();
        iconColor = Color.YELLOW;
        iconPaint.setColor(iconColor);
        iconPaint.setAntiAlias(true);
        iconSpacing = (int) (3 * density);

        accentPaint = new Paint();
        accentColor = Color.YELLOW;
        accentPaint.setColor(accentColor);
        accentPaint.setAntiAlias(true);
        accentSpacing = (int) (3 * density);

        chartHeight = (int) (90 * density);
        tempChartHeight = chartHeight;
        chartPadding = (int) (10 * density);
        chartInset = chartPadding;

        labelGap = (int) (3 * density);
        tempChartGap = (int) (20 * density);

        // 选择高亮
        highlightPaint = new Paint();
        highlightPaint.setDither(true);
        highlightPaint.setAntiAlias(true);
        highlightPaint.setColor(highlightColor);

        // With a 1080 px screen the narrowest column is 180 px, so six columns fit when
        // widthFraction reaches 1.
        minColumnWidth = screenWidth / 6;

        gestureListener = new WeatherGestureListener();
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    private int textHeight; // 单行字体高度

    /**
     * 更新数据缓存的时间
     */
    public void updateCacheTime(String baseTime) {
        // Takes the hour from the part after the first space, e.g. a time part "20:00" gives 20; a
        // string without a space or with a non-numeric hour throws. calendar and dataSource must
        // already be set, which setData does first.
        int baseUpdateHour = Integer.parseInt(baseTime.split(" ")[1].split(":")[0]);
        // From hour 20 on, the first entry is removed from the list and the start moves one day
        // forward.
        if (baseUpdateHour >= 20) {
            dataSource.remove(0);
            calendar.setTimeInMillis(calendar.getTimeInMillis() + oneDayMillis);
        }
        cacheTime = calendar.getTimeInMillis();
        // Each day needs a day and a night entry, so an odd leftover entry is ignored: 13 entries
        // give 6 days.
        dayCount = dataSource.size() / 2;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // These heights depend only on fixed sizes, so they are computed once; the sentinel -1
        // marks that this has not happened yet.
        if (viewHeadHeight <= 0) {
            viewHeadHeight = topPadding + textHeight + sectionSpacing + textHeight + thinSpacing + textHeight + lineSpacing;
            // Full height adds the chart band, the gap, the night band, two text lines for night
            // weather and wind, and spacing.
            viewHeight = viewHeadHeight + chartHeight + tempChartGap + tempChartHeight + textHeight * 2 + iconSpacing * 2 + lineSpacing;
            dateWidth = (int) (horizontalPadding + textPaint.measureText("12/21") + iconGap);
        }

        if (dataSource != null) {
            // Width grows with the column count: 7 days of 539 px with 1 px dividers give 7 * 539
            // + 6 = 3779. Without data the size from super.onMeasure stays.
            setMeasuredDimension(dayCount * columnWidth + (dayCount - 1) * dividerWidth, viewHeight);
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dataSource == null) {
            return;
        }
        // 设置高亮
        if (clickX != -1) {
            // Maps the touch x to a column including its divider: with 539 px columns, x = 600
            // gives 600 / 540 = 1, and the rectangle then covers x 540 to 1079.
            selectedIndex = clickX / (columnWidth + dividerWidth);
            int xEnd = (selectedIndex + 1) * columnWidth + selectedIndex * dividerWidth;
            canvas.drawRect(xEnd - columnWidth, dividerWidth, xEnd, viewHeight, highlightPaint);
        } else {
            selectedIndex = 0;
        }

        // Needed because the loop below moves calendar forward day by day.
        calendar.setTimeInMillis(cacheTime);

        int viewWidth = getMeasuredWidth();
        // This local shadows the field of the same name and is used for the divider rectangles
        // below.
        int viewHeight = getMeasuredHeight();
        // 上面的横线
        canvas.drawRect(0, 0, viewWidth, dividerWidth, dividerPaint);

        // 记录每天的中心x坐标，后面用于绘制温度图
        List<Float> dayTempX = new ArrayList<>();

        // Wind, temperature text and the corner icon start hidden and are only made visible below
        // 0.6.
        windPaint.setAlpha(0);
        iconPaint.setAlpha(0);

        // Fades over widthFraction 0 to 0.6: 0 gives alpha 255, 0.3 gives (1 - 0.5) * 255 = 127,
        // 0.6 gives 0.
        float fraction = 1.0f - widthFraction * 5 / 3;
        int intValue = (int) (fraction * 255);
        if (widthFraction < 0.6) {
            windPaint.setAlpha(intValue);
            iconPaint.setAlpha(intValue);
        }

        int weatherIconResId;
        int yStart;
        int xStart = 0;
        int minDayTemp = Integer.MAX_VALUE;
        int maxDayTemp = Integer.MIN_VALUE;
        int minNightTemp = Integer.MAX_VALUE;
        int maxNightTemp = Integer.MIN_VALUE;
        // Day i reads entries 2i and 2i+1; xStart is carried over from the previous column's right
        // edge.
        for (int i = 0; i < dayCount; i++) {
            ConventionWeatherBean.TagObjectBean.DayBean dayBean = dataSource.get(i * 2);
            ConventionWeatherBean.TagObjectBean.DayBean nightBean = dataSource.get(i * 2 + 1);

            // Decoded bitmaps are cached by resource id, so each icon is scaled to iconSize once
            // and reused on later draws.
            weatherIconResId = WeatherIconResolver.getWeatherIconResId(getContext(), 8, dayBean.getPh());
            // 缓存天气图标
            if (dayIconCache.get(weatherIconResId) != null) {
                currentIcon = dayIconCache.get(weatherIconResId);
            } else {
                currentIcon = BitmapUtil.decodeScaledBitmap(getContext(), weatherIconResId, iconSize, iconSize);
                dayIconCache.put(weatherIconResId, currentIcon);
            }

            // Moves from the column's left edge to its padded content start; xCenter is computed
            // back from it.
            xStart = xStart + horizontalPadding;
            yStart = topPadding + dividerWidth;
            float xCenter = xStart - horizontalPadding + columnWidth / 2.0f;

            int xOffSet = 0;
            // 绘制星期
            if (i != 0) {
                // Column i shows cacheTime plus i days because the calendar is advanced before
                // every column but the first.
                calendar.setTimeInMillis(calendar.getTimeInMillis() + oneDayMillis);
            }
            // Interpolates between left-aligned (fraction 0, offset 0) and centered on xCenter
            // (fraction 1), using the width of a two-character string as the weekday label width.
            xOffSet = (int) ((xCenter - textPaint.measureText("今天") / 2 - xStart) * widthFraction);
            canvas.drawText(getWeekdayName(calendar.get(Calendar.DAY_OF_WEEK)), xOffSet + xStart, yStart + textHeight,
                    textPaint);

            xOffSet = (int) ((xCenter - datePaint.measureText((calendar.get(Calendar.MONTH) + 1) + "/" + calendar
                    .get(Calendar.DAY_OF_MONTH)) / 2 - xStart) * widthFraction);
            // The date fades in as the columns narrow: transparent at fraction 0, opaque at 1.
            datePaint.setAlpha((int) (255 * widthFraction));
            // 绘制“12/21”
            String date = (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DAY_OF_MONTH);
            canvas.drawText(date, xOffSet + xStart, yStart + textHeight * 2, datePaint);

            // 绘制天气
            String ph = dayBean.getPh();
            int phValue = (int) weatherPaint.measureText(ph);
            xOffSet = (int) ((xCenter - phValue / 2 - xStart) * widthFraction);
            weatherPaint.setAlpha((int) (255 * widthFraction));
            canvas.drawText(ph, xOffSet + xStart, yStart + textHeight * 3, weatherPaint);

            // 绘制图标
            phValue = (int) windPaint.measureText(ph);
            // At fraction 0 the text sits right-aligned at the column's right edge; as
            // widthFraction nears 0.6 the offset moves it to xCenter - width / 2 and down to the
            // third text line, the same spot where the fading-in weather text is drawn.
            if (widthFraction < 0.6) {
                int iconX = xStart - horizontalPadding - iconGap + columnWidth;
                xOffSet = (int) ((iconX - (phValue / 2 + xCenter)) * (1.0f - fraction));
                canvas.drawText(ph, iconX - phValue - xOffSet, (int) (yStart + textHeight + textHeight * 2 *
                        (1.0f - fraction)), windPaint);
                int iconY = (int) (yStart + textHeight * 3.0f / 2 + sectionSpacing + chartHeight / 2 * (1.0f -
                        fraction));
                canvas.drawBitmap(currentIcon, iconX - currentIcon.getWidth() - xOffSet, iconY, iconPaint);
            }

            // The gap below the heading shrinks from sectionSpacing at fraction 0 to none at 1,
            // lifting the wind and temperature rows.
            int top = (int) (yStart + textHeight + sectionSpacing * (1.0f - widthFraction));
            xOffSet = Math.round((xCenter - textPaint.measureText("11/11") / 2 - xStart) * widthFraction);
            // 绘制风向风力
            if (widthFraction < 0.6) {
                canvas.drawText(dayBean.getWind(), xStart + xOffSet, top + textHeight, windPaint);
            }
            top += thinSpacing + textHeight;

            // Temperatures arrive as strings and are floored: "-3.5" becomes -4; a non-numeric
            // string throws NumberFormatException.
            int dayTemp = (int) Math.floor(Float.valueOf(dayBean.getTemp()));
            int nightTemp = (int) Math.floor(Float.valueOf(nightBean.getTemp()));
            // 绘制温度
            if (widthFraction < 0.6) {
                canvas.drawText(dayTemp + "°/" + nightTemp + "°", xStart + xOffSet, top + textHeight, windPaint);
            }
            top += textHeight + lineSpacing;

            maxDayTemp = Math.max(maxDayTemp, dayTemp);
            maxNightTemp = Math.max(maxNightTemp, nightTemp);
            minDayTemp = Math.min(minDayTemp, dayTemp);
            minNightTemp = Math.min(minNightTemp, nightTemp);
            dayTempX.add((float) xCenter);
            // 最后一天时，温度范围已知，绘制温度图
            if (i == dayCount - 1) {
                // This local band height leaves room above the highest point for the degree label
                // and icon; it shadows the field only inside this block.
                int chartHeight = this.chartHeight - chartPadding - iconSize - textHeight;
                boolean eqDay = false;
                float dayHeightAdjust;
                if (maxDayTemp - minDayTemp == 0) {
                    eqDay = true;
                    dayHeightAdjust = chartHeight / 2f;
                } else {
                    // Pixels per degree: a 120 px band and highs from 20 to 30 give 12 px per
                    // degree. When all values are equal, every point is placed half the band from
                    // its edge instead of dividing by zero.
                    dayHeightAdjust = chartHeight / (float) (maxDayTemp - minDayTemp);
                }
                boolean eqNight = false;
                float nightHeightAdjust;
                if (maxNightTemp - minNightTemp == 0) {
                    eqNight = true;
                    nightHeightAdjust = chartHeight / 2f;
                } else {
                    nightHeightAdjust = chartHeight / (float) (maxNightTemp - minNightTemp);
                }
                Path dayPath = new Path();
                Path nightPath = new Path();
                for (int j = 0; j < dayCount; j++) {
                    ConventionWeatherBean.TagObjectBean.DayBean curDay = dataSource.get(j * 2);
                    ConventionWeatherBean.TagObjectBean.DayBean curNight = dataSource.get(j * 2 + 1);
                    int curDayTmp = (int) Math.floor(Float.valueOf(curDay.getTemp()));
                    int curNightTmp = (int) Math.floor(Float.valueOf(curNight.getTemp()));

                    int curDayIcon = WeatherIconResolver.getWeatherIconResId(getContext(), 8, curDay
                            .getPh());
                    // 缓存天气图标
                    if (dayIconCache.get(curDayIcon) != null) {
                        currentIcon = dayIconCache.get(curDayIcon);
                    } else {
                        currentIcon = BitmapUtil.decodeScaledBitmap(getContext(), curDayIcon, iconSize, iconSize);
                        dayIconCache.put(curDayIcon, currentIcon);
                    }
                    xCenter = dayTempX.get(j);

                    // 画第j天的最高温
                    float x = xCenter;
                    // Baseline of the daytime band, the same for all columns because top does not
                    // depend on the column.
                    int y = top + this.chartHeight;
                    float dayTop;
                    if (eqDay) {
                        dayTop = y - dayHeightAdjust;
                    } else {
                        // The coldest high sits on the baseline and the warmest at the top of the
                        // band: 25° with min 20 and 12 px per degree is 60 px up.
                        dayTop = y - (curDayTmp - minDayTemp) * dayHeightAdjust;
                    }
                    // Point markers appear only in the narrowest layouts, above 0.85 for highs and
                    // 0.9 for lows.
                    if (widthFraction > 0.85) {
                        canvas.drawCircle(x, dayTop, 10, textPaint);
                    }
                    if (j == 0) {
                        dayPath.moveTo(x, dayTop);
                    } else {
                        dayPath.lineTo(x, dayTop);
                    }
                    // The label goes above the point and the icon above the label, both centered
                    // on the column.
                    int dayTextWidth = (int) weatherPaint.measureText(curDayTmp + "°");
                    canvas.drawText(curDayTmp + "°", x - dayTextWidth / 2, dayTop - 10 - labelGap, weatherPaint);
                    canvas.drawBitmap(currentIcon, xCenter - iconSize / 2, dayTop - 10 - textHeight - iconSize,
                            weatherPaint);

                    // Night icons are looked up with 20 instead of 8 and cached separately from
                    // the daytime icons.
                    int curNightIcon = WeatherIconResolver.getWeatherIconResId(getContext(), 20, curNight
                            .getPh());
                    // 缓存天气图标
                    if (nightIconCache.get(curNightIcon) != null) {
                        currentIcon = nightIconCache.get(curNightIcon);
                    } else {
                        currentIcon = BitmapUtil.decodeScaledBitmap(getContext(), curNightIcon, iconSize, iconSize);
                        nightIconCache.put(curNightIcon, currentIcon);
                    }
                    y += tempChartGap;

                    // 画第j天的最低温
                    float nightTop;
                    if (eqNight) {
                        nightTop = y + chartHeight - nightHeightAdjust;
                    } else {
                        // The night band is mirrored, with the coldest low at its bottom and the
                        // warmest at its top, and label and icon are drawn below the point.
                        nightTop = y + chartHeight - (curNightTmp - minNightTemp) * nightHeightAdjust;
                    }
                    if (widthFraction > 0.9) {
                        canvas.drawCircle(x, nightTop, 10, textPaint);
                    }
                    if (j == 0) {
                        nightPath.moveTo(x, nightTop);
                    } else {
                        nightPath.lineTo(x, nightTop);
                    }
                    int nightTextWidth = (int) weatherPaint.measureText(curNightTmp + "°");
                    canvas.drawText(curNightTmp + "°", x - nightTextWidth / 2, nightTop + (20 - 10) + textHeight - labelGap,
                            weatherPaint);
                    canvas.drawBitmap(currentIcon, xCenter - iconSize / 2, nightTop + 10 + textHeight, weatherPaint);
                }

                // 绘制曲线
                if (widthFraction > 0.2) {
                    // Curves appear only above fraction 0.2, with alpha following it: 0.5 gives
                    // 127.
                    curvePaint.setAlpha((int) ((widthFraction * 255) - 0.25));
                    canvas.drawPath(dayPath, curvePaint);
                    canvas.drawPath(nightPath, curvePaint);
                }
            }

            // Outside the chart block chartHeight is the field again, so this row lands below both
            // bands at the same height in every column.
            top = chartHeight + tempChartGap + tempChartHeight + lineSpacing + top;
            String phNight = nightBean.getPh();
            // 晚上天气
            canvas.drawText(phNight, xCenter - (int) weatherPaint.measureText(phNight) / 2, top + textHeight,
                    weatherPaint);

            // 风力风向
            top = top + textHeight;
            // This centered copy of the wind is drawn in every layout, unlike the faded
            // left-aligned one above.
            canvas.drawText(dayBean.getWind(), xCenter - (int) weatherPaint.measureText(dayBean.getWind()) /
                    2, top + textHeight, weatherPaint);
            // xStart becomes this column's right edge, where the divider is drawn, and the next
            // iteration adds padding to it.
            xStart = (i + 1) * columnWidth + (i) * dividerWidth;
            canvas.drawRect(xStart, dividerWidth, xStart + dividerWidth, viewHeight, dividerPaint);
        }
    }


    /**
     * Maps Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7 for Saturday, to Chinese
     * weekday labels; any other value also yields Sunday's label.
     */
    private String getWeekdayName(int dayOfWeek) {
        String weekday = null;
        switch (dayOfWeek) {
            case 1:
                weekday = "周日";
                break;
            case 2:
                weekday = "周一";
                break;
            case 3:
                weekday = "周二";
                break;
            case 4:
                weekday = "周三";
                break;
            case 5:
                weekday = "周四";
                break;
            case 6:
                weekday = "周五";
                break;
            case 7:
                weekday = "周六";
                break;
            default:
                weekday = "周日";
                break;
        }

        return weekday;
    }

    public int getViewHeadHeight() {
        return viewHeadHeight;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    /**
     * 根据占比设置每列的宽度，占比为0时列最宽，占比越大列越窄
     */
    public void setViewWidthFraction(float widthFraction) {
        // Ignored without data or when unchanged; values at or below 0 reset to full width. Only
        // layout is requested, and the next draw reads the new fraction.
        if (dataSource != null && widthFraction != this.widthFraction) {
            if (widthFraction <= 0) {
                this.widthFraction = 0;
                columnWidth = fullColumnWidth;
            } else {
                this.widthFraction = widthFraction;
                int columnWidth = fullColumnWidth - minColumnWidth;
                // Linear between full and minimum width: with 539 and 180 px, fraction 0.5 gives
                // 180 + 359 * 0.5 = 359.
                this.columnWidth = (int) (minColumnWidth + columnWidth * (1 - widthFraction));
            }
            requestLayout();
        }
    }

    /**
     * A null list is ignored and keeps the previous data. The list is stored as given, so the
     * removal in updateCacheTime changes the caller's list too.
     */
    public void setData(List<ConventionWeatherBean.TagObjectBean.DayBean> dataSource, String baseTime) {
        if (dataSource == null) {
            return;
        }
        this.dataSource = dataSource;
        // The start time is the current moment, from which updateCacheTime may step one day ahead.
        calendar = Calendar.getInstance();
        updateCacheTime(baseTime);
        requestLayout();
    }

    public List<ConventionWeatherBean.TagObjectBean.DayBean> getDataSource() {
        return dataSource;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    /**
     * 当前view在手势点击设置高亮
     */
    public void setCurClickPositionX(int x) {
        // Redraws only on change; postInvalidate also works when called off the UI thread.
        if (clickX != x) {
            clickX = x;
            postInvalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press stores its x to highlight a column and a cancel clears it; otherwise the
        // highlight clears through the gesture callbacks.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setCurClickPositionX((int) event.getX());
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            setCurClickPositionX(-1);
        }
        gestureDetector.onTouchEvent(event);
        // Consuming every event keeps the rest of the gesture coming to this view and its
        // detector.
        return true;
    }

    public void setOnWeatherViewClickListener(OnWeatherViewClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnWeatherViewClickListener {

        void onWeatherClick(View v, int selectedIndex);

    }

    private class WeatherGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            if (clickListener != null) {
                clickListener.onWeatherClick(AnimateWeatherView.this, selectedIndex);
            }
            setCurClickPositionX(-1);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            // Double tap and long press only clear the highlight, without calling the listener.
            setCurClickPositionX(-1);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            setCurClickPositionX(-1);
            super.onLongPress(event);
        }

    }

}
