/*
 * Shows a paged multi-day forecast with a scrollable tab row above a ViewPager. onCreate reads the
 * forecast bean, its cache time and the start page from the intent extras. loadForecast turns each
 * pair of day entries into one tab and one WeatherDayFragment, then addTabs and setupPager build
 * the two views. Tab views are tagged with the page index so tabs and pages find each other. Once
 * the tab row is laid out, onGlobalLayout measures it, adds dividers and opens the start page.
 * onPageSelected and onClick keep selection and scroll in step through currentPage, scrollIndex
 * and clickTriggered.
 */
package com.hc.flzx_v02.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hc.flzx_v02.R;
import com.hc.flzx_v02.adapter.FragmentAdapter;
import com.hc.flzx_v02.bean.ConventionWeatherBean;
import com.hc.flzx_v02.bean.SeveralDaysTabInfo;
import com.hc.flzx_v02.bean.SeveralDaysViewPagerInfo;
import com.hc.flzx_v02.fragment.WeatherDayFragment;
import com.hc.flzx_v02.presenter.CalendarHelper;
import com.hc.flzx_v02.protocol.AppUtils;
import com.hc.flzx_v02.protocol.WeatherIconResolver;
import com.hc.library.binding.ViewId;

import java.util.ArrayList;
import java.util.List;

/**
 * 天气详细界面上方部分(TabLayout + ViewPage)
 */

public class SeveralDaysActivity extends SpecialToolBarActivity implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

	@ViewId(viewId = R.id.several_days_tab) HorizontalScrollView tabScrollView;
	@ViewId(viewId = R.id.ll_tab_container_severalday) LinearLayout tabContainer;
	@ViewId(viewId = R.id.ll_line_container_severalday) LinearLayout lineContainer;
	@ViewId(viewId = R.id.several_days_viewpager) ViewPager viewPager;
	/**
	 * The scroll offset is always scrollIndex * tabWidth; the page listener keeps scrollIndex
	 * between 0 and visibleTabCount.
	 */
	private int scrollIndex; //HorizontalScrollView 滑动索引
	/**
	 * Index of the page whose tab is selected; onPageSelected compares it with the new position to
	 * deselect the old tab and tell left moves from right moves.
	 */
	private int currentPage = 0;
	/**
	 * Overflow of the tab row in whole tabs, rounded up: 7 tabs of 180px in a 1080px scroll view
	 * leave 180px, giving 1.
	 */
	private int visibleTabCount; //可滑动的 Tab 数
	/**
	 * Set to (dayPairCount - visibleTabCount) / 2, so in the 7-tab example it is 3; scrolling
	 * right starts only past this page.
	 */
	private int centerStartIndex; //矫正滑动时 Tab 起始索引
	private CalendarHelper calendarHelper;
	private int leftoverWidth; //剩余不足 单个Tab 宽度的宽度（应该可滑动的宽度）
	public int tabWidth; //单个Tab 宽度
	/**
	 * Set by onClick so that onPageSelected does not call onClick back; onPageSelected resets it
	 * once it has handled the page.
	 */
	private boolean clickTriggered = false;
	private ConventionWeatherBean.TagObjectBean dayForecast;
	private List<ConventionWeatherBean.TagObjectBean.DayBean> days;
	private List<ConventionWeatherBean.TagObjectBean.SetrisesBean> sunriseSunsetList;
	/**
	 * Page to open first, taken from the extras and applied in onGlobalLayout after the tabs are
	 * measured.
	 */
	private int initialPosition;
	/**
	 * Read once; hours 6 to 18 inclusive count as daytime for both the background and the choice
	 * of entry in each day pair.
	 */
	private int currentHour;
	/**
	 * Number of tabs and pages, days.size() / 2; an odd last entry in days is not used.
	 */
	private int dayPairCount;
	/**
	 * Seeds calendarHelper so that the first tab shows the date of the cached forecast.
	 */
	private long cacheTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// currentHour is read before setTime(cacheTime) below, so it comes from the helper's
		// starting time, not the cache time.
		super.onCreate(savedInstanceState);
		bindSimple(this);
		setContentView(R.layout.activity_several_days);
		getToolbarLayout().setBackgroundColor(Color.TRANSPARENT);
		getContentView().setBackgroundColor(Color.TRANSPARENT);
		calendarHelper = new CalendarHelper();
		currentHour = calendarHelper.getHour();
		if (currentHour >= 6 && currentHour <= 18) {
			AppUtils.setBackgroundCompat(getBottomContainer(), ContextCompat.getDrawable(this, R.mipmap.bg_mohu_baitian));
		} else {
			AppUtils.setBackgroundCompat(getBottomContainer(), ContextCompat.getDrawable(this, R.mipmap.bg_mohu_yewan));
		}
		setTitle("未来7天预报");
		// The forecast bean is dereferenced at once, so the extras must carry "15fore_day" as well
		// as the cache time and position.
		Bundle bundle = getIntent().getExtras();
		cacheTime = bundle.getLong("cache_time");
		dayForecast = (ConventionWeatherBean.TagObjectBean) bundle.getSerializable("15fore_day");
		initialPosition = bundle.getInt("fore_day_position");
		days = dayForecast.getDay();
		sunriseSunsetList = dayForecast.getSetrises();
		// Must come before loadForecast, which reads each tab's date from the helper and advances
		// it day by day.
		calendarHelper.setTime(cacheTime);
		loadForecast();
	}

	/**
	 * 根据 存储在活动中的List来创建Tab
	 */
	private void addTabs(List<SeveralDaysTabInfo> severalDaysTablayoutInfos) {
		// Six tabs fill the screen width: on a 1080px screen each tab is 180px, and a seventh
		// makes the row scroll.
		int itemWidth = (int) (AppUtils.getScreenWidth(this) / 6f);
		//监听当TabLayout 布局完成之后
		tabContainer.getViewTreeObserver().addOnGlobalLayoutListener(this);
		int i = 0; //作为tag的索引，逐个自增
		for (SeveralDaysTabInfo severalDaysTablayoutInfo : severalDaysTablayoutInfos) {
			// Inflated with no parent, so the tab gets explicit width and height params on the
			// next line.
			RelativeLayout tabLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.several_days_tablayout_adapter, null);
			tabLayout.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));
			TextView tabWeek = (TextView) tabLayout.findViewById(R.id.several_days_tab_week);
			TextView tabDay = (TextView) tabLayout.findViewById(R.id.several_days_tab_day);
			ImageView weatherBitmap = (ImageView) tabLayout.findViewById(R.id.several_days_tab_weather);
			tabWeek.setText(severalDaysTablayoutInfo.getDayOfWeek());
			tabDay.setText(severalDaysTablayoutInfo.getDayOfMonth());
			weatherBitmap.setImageResource(severalDaysTablayoutInfo.getBitmapIndex());
			// The Integer tag is the page index; onClick casts it back and onPageSelected finds
			// tabs with findViewWithTag(position).
			tabLayout.setTag(i);
			tabLayout.setOnClickListener(this);
			tabContainer.addView(tabLayout);
			i++;
		}
	}

	/**
	 * 配置ViewPage
	 */
	private void setupPager(ArrayList<Fragment> fragments) {
		//监听ViewPage滑动
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			// Handles swipes and tab clicks alike: moves the selected state, syncs a swipe through
			// onClick, then nudges the tab row so the new tab stays in view.
			@Override public void onPageSelected(int position) {
				if (position != currentPage) {
					tabContainer.findViewWithTag(currentPage).setSelected(false);
					View currentTab = tabContainer.findViewWithTag(position);
					currentTab.setSelected(true);
					// For a swipe, onClick calls setCurrentItem with the page already shown, so no
					// new page change happens; it only sets clickTriggered, which is cleared
					// below.
					if (!clickTriggered) { //非点击触发时 同步Tab
						onClick(currentTab);
					}
					//控制TabContainer 的滑动（位置矫正）
					//向右滑动时
					if (currentPage < position && position > centerStartIndex) {
						if (scrollIndex < visibleTabCount) {
							int tempIndex = position - centerStartIndex;
							//最大值处理
							scrollIndex = tempIndex > visibleTabCount ?
									visibleTabCount :
									tempIndex;
							//右向滚动
							tabScrollView.smoothScrollTo(scrollIndex * tabWidth, 0);
						}
					} else if (position < dayPairCount - centerStartIndex && scrollIndex > 0) {
						//向左滑动时
						int tempIndex = currentPage - position;
						// Moving left before the last centerStartIndex pages subtracts the pages
						// moved, stopping at 0: from page 4 to 3 with scrollIndex 1, 3 < 7 - 3 and
						// 1 >= 1 give 0.
						scrollIndex = tempIndex >= scrollIndex ? 0 : scrollIndex - tempIndex;
						//左向滚动
						tabScrollView.smoothScrollTo(scrollIndex * tabWidth, 0);
					}
					clickTriggered = false;
					// Updated last because the direction checks above need the previous page.
					currentPage = position;
				}
			}

			@Override public void onPageScrollStateChanged(int state) {

			}
		});

		// The listener is attached before the adapter, so the first page change after setup is
		// also seen.
		FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
	}


	/**
	 * Pair j uses days[2j], days[2j+1] and sunriseSunsetList[j], so 14 day entries give 7 tabs and
	 * 7 pages; sunriseSunsetList needs at least dayPairCount entries.
	 */
	private void loadForecast() {
		ArrayList<Fragment> fragments = new ArrayList<>();
		List<SeveralDaysTabInfo> severalDaysTablayoutInfos = new ArrayList<>();
		dayPairCount = days.size() / 2;
		for (int j = 0; j < dayPairCount; j++) {
			ConventionWeatherBean.TagObjectBean.DayBean today = days.get(j * 2);
			ConventionWeatherBean.TagObjectBean.DayBean tomorrow = days.get(j * 2 + 1);
			// Advances once for each pair after the first, so tab j shows the cache date plus j
			// days.
			if (j != 0) {
				calendarHelper.nextDay();
			}
			String sunrise = sunriseSunsetList.get(j).getSunrise();
			String sunset = sunriseSunsetList.get(j).getSunset();
			String ph, wind;
			// Daytime hours take the weather text and wind from the first entry of the pair, other
			// hours from the second; the same hour also selects the icon.
			if (currentHour >= 6 && currentHour <= 18) {
				ph = today.getPh();
				wind = today.getWind();
			} else {
				ph = tomorrow.getPh();
				wind = tomorrow.getWind();
			}
			int weatherTabIconResId = WeatherIconResolver.getWeatherIconResId(this, currentHour, ph);
			SeveralDaysTabInfo severalDaysTablayoutInfo = new SeveralDaysTabInfo(calendarHelper.getWeekdayName(),
					calendarHelper.getMonth() + "/" + calendarHelper.getDayOfMonth(),
					weatherTabIconResId);
			severalDaysTablayoutInfos.add(severalDaysTablayoutInfo);
			// Temperatures are parsed as floats and floored, so "-2.5" becomes -3; text that is
			// not a number throws NumberFormatException.
			SeveralDaysViewPagerInfo severalDaysViewPagerInfo = new SeveralDaysViewPagerInfo(weatherTabIconResId,
					(int) Math.floor(Float.valueOf(tomorrow.getTemp())),
					(int) Math.floor(Float.valueOf(today.getTemp())),
					severalDaysTablayoutInfo.getDayOfMonth(), ph, wind, sunrise, sunset);
			fragments.add(createDayFragment(severalDaysViewPagerInfo));
		}
		// Tabs are created before the pager, so the tags exist when onPageSelected looks them up.
		addTabs(severalDaysTablayoutInfos);
		setupPager(fragments);
	}

	WeatherDayFragment createDayFragment(SeveralDaysViewPagerInfo viewPagerInfo) {
		WeatherDayFragment weatherDayFragment = new WeatherDayFragment();
		Bundle bundle = new Bundle();
		// WeatherDayFragment reads its data from the "msg" argument.
		bundle.putSerializable("msg", viewPagerInfo);
		weatherDayFragment.setArguments(bundle);
		return weatherDayFragment;
	}

	//Tab 点击事件
	@Override
	public void onClick(View v) {
		// Set before setCurrentItem, which triggers onPageSelected when the page changes, so that
		// handler skips calling onClick again.
		clickTriggered = true;
		int current = (int) v.getTag();
		//切换到该Tab对应的 page
		viewPager.setCurrentItem(current);
	}

	/**
	 * 设置TabLayout 布局完成之后的操作(将竖线进行设置)
	 */
	@Override
	public void onGlobalLayout() {
		if (Build.VERSION.SDK_INT >= 16) {
			// Removed first so the setup below runs only once; API 16 renamed the removal method,
			// older versions use the old name.
			tabContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		} else {
			tabContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
		//初始化各参数
		computeScrollMetrics();
		// Divider size comes from the first tab; with no tabs both sizes stay 0 and no dividers
		// are added.
		int lineWidth = 0, lineHeight = 0;
		if (dayPairCount != 0) {
			lineWidth = tabContainer.getChildAt(0).getMeasuredWidth();
			lineHeight = tabContainer.getChildAt(0).getMeasuredHeight();
		}
		//根据 Tab 数 加入分割线
		for (int index = 0; index < dayPairCount - 1; index++) {
			// Adds one 1px line between each two adjacent tabs; a left margin of width - 1 plus
			// the 1px line spans one tab, so a 180px tab gives margin 179.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1, lineHeight);
			View view = new View(this);
			view.setBackgroundColor(Color.parseColor("#55ffffff"));
			params.leftMargin = lineWidth - 1;
			view.setLayoutParams(params);
			lineContainer.addView(view);
		}
		//没有变化就不会刷新，让第一个Tab 处于选中状态
		if (initialPosition == currentPage) {
			// The pager starts on page 0, so when the start page is also 0 setCurrentItem fires no
			// page change, and the tab must be selected here.
			tabContainer.findViewWithTag(initialPosition).setSelected(true);
		}
		// For any other start page, the page change selects the tab and scrolls the row through
		// onPageSelected.
		viewPager.setCurrentItem(initialPosition);
	}

	/**
	 * 计算滑动
	 */
	private void computeScrollMetrics() {
		//取得单个Tab 宽度
		tabWidth = tabContainer.getChildAt(0).getMeasuredWidth();
		//计算剩余的宽度（用于控制可滑动的界面的总宽度）
		leftoverWidth = tabContainer.getWidth() - tabScrollView.getWidth();
		//计算可以滑动的Tab 数
		visibleTabCount = leftoverWidth / tabWidth + (leftoverWidth % tabWidth != 0 ? 1 : 0);
		//计算尾部 及 中部向前的可滑动剩余Tab数
		centerStartIndex = (dayPairCount - visibleTabCount) / 2;
	}
}
