/*
 * Shows the air-quality detail passed in through the intent: an AQI tile, two rows of six
 * pollutant tiles and a large level icon. onCreate clears the toolbar background, sets the
 * location as title and builds viewsById, which pairs each pollutant tile with its twin in the
 * other row. It then runs setupValues, whose bindAirData reads the extras, fills the bottom tiles
 * and stores level styles from computeLevel; after that each number is coloured and every tile
 * tagged. Taps reach onItemClick, which either returns the highlight to AQI or moves it through
 * updateSelection, while selectedTag, selectedId and lastSelectedId record what is lit.
 */
package com.hc.flzx_v02.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.widget.ImageView;
import android.widget.TextView;

import com.hc.flzx_v02.R;
import com.hc.flzx_v02.bean.ConventionWeatherBean;
import com.hc.flzx_v02.global.AppContextHolder;
import com.hc.library.binding.EventBinding;
import com.hc.library.binding.ViewId;

/**
 * 空气质量
 */
public class AirZhiShuActivity extends SpecialToolBarActivity {

    private ConventionWeatherBean.TagObjectBean.AirBean air = new ConventionWeatherBean.TagObjectBean.AirBean();//空气质量信息
    private int ranking;//排位
    /**
     * Top-row tiles (mUp ids) have no level styles, so setItemStyle gives them fixed box drawables
     * with blue or white text.
     */
    @ViewId(viewId = R.id.mUpPM25tv)
    TextView upPm25Text;
    @ViewId(viewId = R.id.mUpPM10tv)
    TextView upPm10Text;
    @ViewId(viewId = R.id.mUpSO2tv)
    TextView upSo2Text;
    @ViewId(viewId = R.id.mUpNO2tv)
    TextView upNo2Text;
    @ViewId(viewId = R.id.mUpCOtv)
    TextView upCoText;
    @ViewId(viewId = R.id.mUpO3tv)
    TextView upO3Text;
    @ViewId(viewId = R.id.mAqitv)
    TextView aqiText;
    @ViewId(viewId = R.id.mimg)
    ImageView levelImage;
    @ViewId(viewId = R.id.micon)
    ImageView levelIcon;
    @ViewId(viewId = R.id.pmValue)
    TextView pmValueText;
    @ViewId(viewId = R.id.airDesGrade)
    TextView gradeText;
    @ViewId(viewId = R.id.airDesAdvice)
    TextView adviceText;
    /**
     * Bottom-row tiles (md ids) are the only ids with entries in levelStyles, so only they go
     * through setItemSelected and level colouring.
     */
    @ViewId(viewId = R.id.mdPM25tv)
    TextView downPm25Text;
    @ViewId(viewId = R.id.mdPM10tv)
    TextView downPm10Text;
    @ViewId(viewId = R.id.mdSO2tv)
    TextView downSo2Text;
    @ViewId(viewId = R.id.mdNO2tv)
    TextView downNo2Text;
    @ViewId(viewId = R.id.mdCOtv)
    TextView downCoText;
    @ViewId(viewId = R.id.mdO3tv)
    TextView downO3Text;
    @ViewId(viewId = R.id.aqi_text)
    TextView aqiTitleText;
    /**
     * 各污染物的等级指标
     */
    private int[][] thresholds = {
            {35, 75, 115, 150, 250},        //pm2.5的等级指标
            {50, 150, 250, 350, 420},       //pm10的等级指标
            {150, 500, 650, 800, 950},      //SO2的等级指标
            {100, 200, 700, 1200, 2340},    //NO2的等级指标
            {5, 10, 35, 60, 90},            //CO的等级指标
            {160, 200, 300, 400, 800},      //O3的等级指标
    };
    /**
     * Indexed the same way as the thresholds rows and styles[3]. Each name must also match the
     * label bindAirData appends to a tile's text, because colorizeValue finds the number by
     * searching for it.
     */
    private String[] pollutantNames = {"PM2.5", "PM10", "SO₂", "NO₂", "CO", "O₃"};
    /**
     * Tag of the lit pair. The value AQT matches no tile tag (the AQI tile uses AQI), so it means
     * nothing needs clearing and the next tap on any tile, AQI included, goes to updateSelection.
     */
    private String selectedTag;
    /**
     * Id of the tile last tapped into selection, or the AQI id after a reset.
     */
    private int selectedId;
    /**
     * Id of the twin of the last selected pollutant tile; AQI selections leave it unchanged.
     * Looked up through viewsById, it yields the tapped tile itself again.
     */
    private int lastSelectedId;
    /**
     * Maps a tile id to its twin in the other row, so a lookup with either tile of a pair returns
     * the other; the AQI id maps to the AQI tile itself.
     */
    private SparseArray<TextView> viewsById;
    /**
     * Keyed by bottom-tile id; index 3 holds the pollutant's row in thresholds and pollutantNames.
     */
    private SparseArray<Integer[]> levelStyles;//组合数组：等级颜色数字对应的样式、选中样式、颜色
    private Drawable aqiIcon;//AQI选中时的等级图标

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerActivity(this);
        setContentView(R.layout.activity_air_zhi_shu);
        // setupValues must finish before any tap, since setItemStyle and setItemSelected read
        // levelStyles, which bindAirData creates.
        initLocation();
        initViewMap();
        setupValues();
    }


    private void initLocation() {
        getToolbar().setBackgroundColor(0);
        getRootLayout().findViewById(getToolbarLayoutId()).setBackgroundColor(0);
        String address = AppContextHolder.peekInstance().getLocationDescription();
        // While the location is still the placeholder 定位中, the title shows 未知 instead.
        setTitleWithIcon("定位中".equals(address) ? "未知" : address, getResources().getDrawable(R.mipmap.icon_location));
    }

    /**
     * 初始化选中状态及上下两组视图的对应关系
     */
    private void initViewMap() {
        selectedTag = "AQT";
        // Captured from the layout before any tap swaps levelIcon's image, so selecting AQI can
        // put it back.
        aqiIcon = levelIcon.getDrawable();
        // Both ids start at AQI, so the first updateSelection unlights the AQI tile (through both
        // lookups) before lighting the tapped one.
        selectedId = R.id.mAqitv;
        lastSelectedId = R.id.mAqitv;

        viewsById = new SparseArray<TextView>(12);
        // Each pollutant entry is keyed by one row's id and holds the other row's view; for
        // example mdPM25tv gives upPm25Text and mUpPM25tv gives downPm25Text.
        viewsById.put(R.id.mAqitv, aqiText);
        viewsById.put(R.id.mdPM25tv, upPm25Text);
        viewsById.put(R.id.mUpPM25tv, downPm25Text);
        viewsById.put(R.id.mdPM10tv, upPm10Text);
        viewsById.put(R.id.mUpPM10tv, downPm10Text);
        viewsById.put(R.id.mdSO2tv, upSo2Text);
        viewsById.put(R.id.mUpSO2tv, downSo2Text);
        viewsById.put(R.id.mdNO2tv, upNo2Text);
        viewsById.put(R.id.mUpNO2tv, downNo2Text);
        viewsById.put(R.id.mdCOtv, upCoText);
        viewsById.put(R.id.mUpCOtv, downCoText);
        viewsById.put(R.id.mdO3tv, upO3Text);
        viewsById.put(R.id.mUpO3tv, downO3Text);
    }

    private void setupValues() {
        // bindAirData must come first, because it creates levelStyles and writes the texts that
        // colorizeValue searches.
        Integer[] styles;
        //绑定数据
        bindAirData();
        //给各个指标的文本字体颜色重新赋值
        styles = levelStyles.get(downPm25Text.getId());
        // styles[2] is the level colour and styles[3] the pollutant index, so this colours the
        // number part of the tile's text.
        colorizeValue(downPm25Text, styles[2], pollutantNames[styles[3].intValue()]);
        styles = levelStyles.get(downPm10Text.getId());
        colorizeValue(downPm10Text, styles[2], pollutantNames[styles[3].intValue()]);
        styles = levelStyles.get(downSo2Text.getId());
        colorizeValue(downSo2Text, styles[2], pollutantNames[styles[3].intValue()]);
        styles = levelStyles.get(downO3Text.getId());
        colorizeValue(downO3Text, styles[2], pollutantNames[styles[3].intValue()]);
        styles = levelStyles.get(downCoText.getId());
        colorizeValue(downCoText, styles[2], pollutantNames[styles[3].intValue()]);
        styles = levelStyles.get(downNo2Text.getId());
        colorizeValue(downNo2Text, styles[2], pollutantNames[styles[3].intValue()]);
        //选中项样式初始化
        setItemSelected(downPm25Text, false);
        setItemSelected(downPm10Text, false);
        setItemSelected(downSo2Text, false);
        setItemSelected(downO3Text, false);
        setItemSelected(downCoText, false);
        setItemSelected(downNo2Text, false);

        // Both tiles of a pair get the same tag, which is how onItemClick recognises a tap on
        // either tile of the lit pair.
        aqiText.setTag("AQI");
        upPm25Text.setTag("PM25");
        upPm10Text.setTag("PM1D");
        upSo2Text.setTag("SD2");
        upNo2Text.setTag("ND2");
        upCoText.setTag("CD");
        upO3Text.setTag("D3");

        downPm25Text.setTag("PM25");
        downPm10Text.setTag("PM1D");
        downSo2Text.setTag("SD2");
        downNo2Text.setTag("ND2");
        downCoText.setTag("CD");
        downO3Text.setTag("D3");
    }

    /**
     * Colours the text from its start up to the character before label, which is the value before
     * the newline. For a text of 80, newline, PM2.5, indexOf gives 3, end is 2 and "80" is
     * coloured. If label is missing, end is negative and nothing changes.
     */
    private void colorizeValue(TextView view, int color, String label) {
        String tmp = view.getText().toString();
        System.out.println("#########################" + tmp);
        int start = 0, end = tmp.indexOf(label) - 1;
        if (end >= 0) {
            // Built from the current text, so spans already on it are carried over along with the
            // new one.
            SpannableStringBuilder builder = new SpannableStringBuilder(view.getText());
            builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(builder);
        }
    }

    /**
     * A tap on either tile of the lit pair clears it: selectItem draws both tiles unselected and
     * relights AQI, then the state is reset to AQT. Tapping AQI while AQI is lit only resets the
     * state and leaves its look. Any other tap moves the highlight.
     */
    @EventBinding(viewIds = {R.id.mAqitv, R.id.mdCOtv, R.id.mUpCOtv,
            R.id.mdNO2tv, R.id.mUpNO2tv, R.id.mdO3tv, R.id.mUpO3tv,
            R.id.mUpPM10tv, R.id.mdPM10tv, R.id.mdPM25tv, R.id.mUpPM25tv,
            R.id.mdSO2tv, R.id.mUpSO2tv})
    public void onItemClick(TextView v) {
        if (selectedTag.equals(v.getTag())) {
            if (!v.getTag().equals("AQI")) {
                selectItem(v);
            }
            selectedTag = "AQT";
            lastSelectedId = aqiText.getId();
            selectedId = aqiText.getId();
        } else {
            updateSelection(v);
        }
    }

    /**
     * 切换内容显示
     * 恢复AQI
     */
    private void selectItem(TextView v) {
        // setItemStyle then sets a drawable background on each view, replacing the colour set just
        // before. The tile and its twin end up unselected and AQI selected, and the level icon
        // returns to aqiIcon.
        v.setBackgroundColor(Color.parseColor("#B23AEE"));
        setItemStyle(false, v);
        viewsById.get(v.getId()).setBackgroundColor(Color.parseColor("#B23AEE"));
        setItemStyle(false, viewsById.get(v.getId()));
        aqiText.setBackgroundColor(Color.parseColor("#A52A2A"));
        setItemStyle(true, aqiText);
        levelIcon.setImageDrawable(aqiIcon);
    }

    /**
     * 反转
     */
    private void updateSelection(TextView v) {
        // Chooses the large icon from the tapped tile's tag; AQI restores the icon captured in
        // initViewMap.
        if (v.getTag().equals("AQI")) {
            levelIcon.setImageDrawable(aqiIcon);
        }
        if (v.getTag().equals("PM25")) {
            levelIcon.setImageResource(R.mipmap.icon_pm25);
        }
        if (v.getTag().equals("PM1D")) {
            levelIcon.setImageResource(R.mipmap.icon_pm10);
        }
        if (v.getTag().equals("SD2")) {
            levelIcon.setImageResource(R.mipmap.icon_so2);
        }
        if (v.getTag().equals("ND2")) {
            levelIcon.setImageResource(R.mipmap.icon_no2);
        }
        if (v.getTag().equals("CD")) {
            levelIcon.setImageResource(R.mipmap.icon_co);
        }
        if (v.getTag().equals("D3")) {
            levelIcon.setImageResource(R.mipmap.icon_o2);
        }
        // Clears the previous selection through viewsById. After a tap on mdPM25tv, lastSelectedId
        // is mUpPM25tv and selectedId is mdPM25tv, so these two lookups return downPm25Text and
        // upPm25Text and both PM2.5 tiles are unlit. After an AQI selection, the selectedId lookup
        // returns the AQI tile itself.
        viewsById.get(lastSelectedId).setBackgroundColor(Color.parseColor("#B23AEE"));
        setItemStyle(false, viewsById.get(lastSelectedId));
        viewsById.get(selectedId).setBackgroundColor(Color.parseColor("#B23AEE"));
        setItemStyle(false, viewsById.get(selectedId));
        v.setBackgroundColor(Color.parseColor("#A52A2A"));
        setItemStyle(true, v);
        // AQI has no twin, so only pollutant taps light the twin and update lastSelectedId.
        if (!v.getTag().equals("AQI")) {
            viewsById.get(v.getId()).setBackgroundColor(Color.parseColor("#A52A2A"));
            setItemStyle(true, viewsById.get(v.getId()));
            lastSelectedId = viewsById.get(v.getId()).getId();
        }
        // Stores the tag so that a later tap on either tile of this pair is seen as a repeat in
        // onItemClick.
        selectedTag = (String) v.getTag();
        selectedId = v.getId();
    }

    /**
     * 设置点击样式
     *
     * @param selected 是否选中
     * @param view     视图view
     */
    private void setItemStyle(boolean selected, TextView view) {
        // The AQI and top-row tiles swap between fixed drawables with blue or white text. Bottom
        // tiles delegate to setItemSelected so their background keeps the level colour. The PM2.5,
        // PM10 and SO2 top tiles use the left box drawables, and the NO2, CO and O3 top tiles use
        // the right ones.
        switch (view.getId()) {
            case R.id.mAqitv://AQI
                if (selected) {
                    view.setBackgroundResource(R.drawable.cicle_rect_box_top_selected);
                    view.setTextColor(Color.parseColor("#2d6dba"));
                } else {
                    view.setBackgroundResource(R.drawable.cicle_rect_box_top);
                    view.setTextColor(Color.parseColor("#FFFFFFFF"));
                }
                break;
            case R.id.mdCOtv:
                setItemSelected(view, selected);
                break;
            case R.id.mdNO2tv:
                setItemSelected(view, selected);
                break;
            case R.id.mdO3tv:
                setItemSelected(view, selected);
                break;
            case R.id.mdPM10tv:
                setItemSelected(view, selected);
                break;
            case R.id.mdPM25tv:
                setItemSelected(view, selected);
                break;
            case R.id.mdSO2tv:
                setItemSelected(view, selected);
                break;

            case R.id.mUpPM25tv:
                if (selected) {
                    view.setBackgroundResource(R.drawable.cicle_rect_box_left_selected);
                    view.setTextColor(Color.parseColor("#2d6dba"));
                } else {
                    view.setBackgroundResource(R.drawable.cicle_rect_box_left);
                    view.setTextColor(Color.parseColor("#FFFFFFFF"));
                }
                break;
            case R.id.mUpPM10tv:
                if (selected) {
                    view.setBackgroundResource(R.drawable.cicle_rect_box_left_selected);
                    view.setTextColor(Color.parseColor("#2d6dba"));
                } else {
                    view.setBackgroundResource(R.drawable.cicle_rect_box_left);
                    view.setTextColor(Color.parseColor("#FFFFFFFF"));
                }
                break;
            case R.id.mUpSO2tv:
                if (selected) {
                    view.setBackgroundResource(R.drawable.cicle_rect_box_left_selected);
                    view.setTextColor(Color.parseColor("#2d6dba"));
                } else {
                    view.setBackgroundResource(R.drawable.cicle_rect_box_left);
                    view.setTextColor(Color.parseColor("#FFFFFFFF"));
                }
                break;
            case R.id.mUpNO2tv:
                if (selected) {
                    view.setBackgroundResource(R.drawable.cicle_rect_box_right_selrcted);
                    view.setTextColor(Color.parseColor("#2d6dba"));
                } else {
                    view.setBackgroundResource(R.drawable.cicle_rect_box_right);
                    view.setTextColor(Color.parseColor("#FFFFFFFF"));
                }
                break;
            case R.id.mUpCOtv:
                if (selected) {
                    view.setBackgroundResource(R.drawable.cicle_rect_box_right_selrcted);
                    view.setTextColor(Color.parseColor("#2d6dba"));
                } else {
                    view.setBackgroundResource(R.drawable.cicle_rect_box_right);
                    view.setTextColor(Color.parseColor("#FFFFFFFF"));
                }
                break;
            case R.id.mUpO3tv://O3
                if (selected) {
                    view.setBackgroundResource(R.drawable.cicle_rect_box_right_selrcted);
                    view.setTextColor(Color.parseColor("#2d6dba"));
                } else {
                    view.setBackgroundResource(R.drawable.cicle_rect_box_right);
                    view.setTextColor(Color.parseColor("#FFFFFFFF"));
                }
                break;
        }
    }

    /**
     * 设置等级选中样式
     */
    public void setItemSelected(TextView v, boolean b) {
        // Only bottom-tile ids have entries in levelStyles. Selected uses the selected level
        // background with the number in white; unselected uses the normal background with the
        // number in its level colour.
        Integer[] styles = levelStyles.get(v.getId());
        if (b) {
            v.setBackgroundResource(styles[1]);

            colorizeValue(v, Color.WHITE, pollutantNames[styles[3].intValue()]);
        } else {
            v.setBackgroundResource(styles[0]);
            colorizeValue(v, styles[2], pollutantNames[styles[3].intValue()]);
        }
    }

    /**
     * 绑定空气质量数据
     */
    private void bindAirData() {

        // Created here, so computeLevel below and every later style lookup depend on this method
        // having run.
        levelStyles = new SparseArray<Integer[]>();
        Intent intent = getIntent();
        air = (ConventionWeatherBean.TagObjectBean.AirBean) intent.getSerializableExtra("air_zhishu");
        ranking = (Integer) intent.getSerializableExtra("ranking");

        aqiTitleText.setText("AQI全国" + ranking + "位");
        // Each call passes the bottom tile's id, the pollutant's value and its threshold row, in
        // the same order as thresholds.
        computeLevel(downPm25Text.getId(), air.getPm_2_5(), thresholds[0]);
        computeLevel(downPm10Text.getId(), air.getPm_10(), thresholds[1]);
        computeLevel(downSo2Text.getId(), air.getSo2(), thresholds[2]);
        computeLevel(downNo2Text.getId(), air.getNo2(), thresholds[3]);
        computeLevel(downCoText.getId(), air.getCo(), thresholds[4]);
        computeLevel(downO3Text.getId(), air.getO3(), thresholds[5]);

        // Each text is the value, a newline, then the label from pollutantNames, and colorizeValue
        // relies on that layout.
        downPm25Text.setText(air.getPm_2_5() + "\nPM2.5");
        downPm10Text.setText(air.getPm_10() + "\nPM10");
        downSo2Text.setText(air.getSo2() + "\nSO₂");
        downNo2Text.setText(air.getNo2() + "\nNO₂");
        downCoText.setText(air.getCo() + "\nCO");
        downO3Text.setText(air.getO3() + "\nO₃");
        pmValueText.setText("" + air.getAqides().getValue());
        adviceText.setText("" + air.getAqides().getDes());
        gradeText.setText("" + air.getAqides().getGrade());
    }

    /**
     * 计算等级
     *
     * @param selectedId      指标视图的Id
     * @param selectedValue   指标的数值
     * @param pollutantLevels 该污染物的等级指标
     */
    public void computeLevel(int selectedId, double selectedValue, int[] pollutantLevels) {
        // The switch records the pollutant index in slot 3 for each bottom-row id.
        Integer[] styles = new Integer[4];
        switch (selectedId) {
            case R.id.mdCOtv:
                styles[3] = 4;
                break;
            case R.id.mdNO2tv:
                styles[3] = 3;
                break;
            case R.id.mdO3tv:
                styles[3] = 5;
                break;
            case R.id.mdPM10tv:
                styles[3] = 1;
                break;
            case R.id.mdPM25tv:
                styles[3] = 0;
                break;
            case R.id.mdSO2tv:
                styles[3] = 2;
                break;
        }
        // Picks the first band whose bound the value does not exceed. With PM2.5 bounds 35, 75,
        // 115 and 150, a value of 80 passes 35 and 75 but not 115, so it is orange. Values above
        // the fourth bound are dark red.
        if (selectedValue <= pollutantLevels[0]) {//绿色
            styles[0] = R.mipmap.btn_green_nor;
            styles[1] = R.mipmap.btn_green_sel;
            styles[2] = Color.parseColor("#b9f42a");
        } else if (selectedValue > pollutantLevels[0] && selectedValue <= pollutantLevels[1]) {//黄色
            styles[0] = R.mipmap.btn_yellow_nor;
            styles[1] = R.mipmap.btn_yellow_sel;
            styles[2] = Color.parseColor("#f9cd52");
        } else if (selectedValue > pollutantLevels[1] && selectedValue <= pollutantLevels[2]) {//橙色
            styles[0] = R.mipmap.btn_orange_nor;
            styles[1] = R.mipmap.btn_orange_sel;
            styles[2] = Color.parseColor("#f99e35");
        } else if (selectedValue > pollutantLevels[2] && selectedValue <= pollutantLevels[3]) {//红色
            styles[0] = R.mipmap.btn_red_nor;
            styles[1] = R.mipmap.btn_red_sel;
            styles[2] = Color.parseColor("#f75b5c");
        } else {//深红色
            styles[0] = R.mipmap.btn_dull_red_nor;
            styles[1] = R.mipmap.btn_dull_red_sel;
            styles[2] = Color.parseColor("#b0373e");
        }
        levelStyles.put(selectedId, styles);
    }
}
