/*
 * A paged emoji-style picker that lays out image cells in a rows-by-columns grid per ViewPager
 * page, with an IndicatorView of page dots that tracks swipes and a row of group buttons that jump
 * to a page. setExpData fills the bean list and rebuilds the adapter through updatePager.
 * ExpPagerAdapter keeps a small pool of prebuilt page views, refills a pooled page in
 * instantiateItem and returns far pages to the pool in destroyItem. Cell clicks go out through
 * OnExpClickListener with the cell's bean name as the group argument and -1 as the tag.
 */
package com.hc.flzx_v02.im.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hc.flzx_v02.R;
import com.hc.flzx_v02.im.adapter.LoadMoreAdapter;
import com.hc.flzx_v02.im.b.BitmapCache;
import com.hc.flzx_v02.im.bean.ExpBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ExpSelector extends RelativeLayout {
    private static int currentPage = 0;
    private View rootView;
    private ViewPager viewPager;
    private LinearLayout groupContainer;
    private IndicatorView indicatorView;
    private List<ExpBean> expBeans;
    private ExpPagerAdapter adapter;
    private int height = 0;
    private int itemCount;
    /**
     * Static, so every instance shares one grid shape; changes apply the next time updatePager
     * builds an adapter.
     */
    public static int rowCount = 3;
    public static int columnCount = 7;

    private OnExpClickListener listener;

    public interface OnExpClickListener {
        void onItemSelected(int tag,String expGroup);
    }

    public ExpSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        expBeans = new ArrayList<>();
        initView();
    }

    public ExpSelector(Context context) {
        super(context);
        expBeans = new ArrayList<>();
        initView();
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.expselector_ui, this, true);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_exp_select_container);
        indicatorView = (IndicatorView) rootView.findViewById(R.id.indicatorView);
        groupContainer = (LinearLayout) rootView.findViewById(R.id.ll_exp_group_container);
        viewPager.addOnPageChangeListener(new PageChangeListener());
    }

    public void setExpSelectorHeight(int height) {
        this.height = height;
        viewPager.getLayoutParams().height = this.height;
    }

    /**
     * Clears the old beans first, so a null data argument leaves the list empty without rebuilding
     * the pager. indexes must be non-null, and groupContainer must have at least indexes.size()
     * children.
     */
    public void setExpData(List<ExpBean> data,List<Integer> indexes) {
        expBeans.clear();
        View childAt;
        if(data != null){
            // Child i gets the page number indexes.get(i) as its tag, which ExpItemClickListener
            // later reads to switch pages.
            for(int i = 0;i<indexes.size();i++){
                childAt = groupContainer.getChildAt(i);
                childAt.setTag(indexes.get(i));
                childAt.setOnClickListener(new ExpItemClickListener());
            }
            expBeans.addAll(data);
            itemCount = expBeans.size();
            updatePager();
        }
    }

    private void updatePager() {
        // One cell per page is reserved for the delete icon, so the default 3x7 grid holds 20
        // beans.
        int pageSize = rowCount * columnCount - 1;
        // Ceiling division: 45 beans gives 2 full pages plus a remainder of 5, so 3 pages, and 0
        // beans gives 0 pages.
        int pagerNum = itemCount / pageSize + (itemCount % pageSize == 0 ? 0 : 1);
        indicatorView.setPagerNums(pagerNum);
        adapter = new ExpPagerAdapter(expBeans, pagerNum, ExpSelector.this.rowCount, ExpSelector.this.columnCount);
        viewPager.setAdapter(adapter);
    }

    public void setOnExpClickListener(OnExpClickListener listener){
        this.listener = listener;
    }

    private final class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Passes the fractional scroll position so the selected dot slides between dots during
            // a swipe rather than jumping.
            indicatorView.moveIndicator(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Builds page views from a LinkedList pool instead of inflating per page, and keeps the
     * current page and its two neighbours attached to the container.
     */
    private class ExpPagerAdapter extends PagerAdapter {
        private int pageCount;
        private List<ExpBean> beans;
        private int beanCount;
        private int rows, columns;
        private int itemsPerPage;
        private int screenWidth;
        private float cellSize;
        private int thumbSize;
        private ExpBean deleteItem;
        private LoadMoreAdapter.ItemClickListener itemClickListener;
        private LinkedList<LinearLayout> recycledPages;
        private int spareCount = 4;

        public ExpPagerAdapter(List<ExpBean> apps, int pageCount, int rows, int columns) {
            this.beans = apps;
            this.pageCount = pageCount;
            this.rows = rows;
            this.columns = columns;
            beanCount = apps.size();
            deleteItem = new ExpBean(R.drawable.face_delete, "");
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            screenWidth = metrics.widthPixels;
            // Cells are square and divide the full screen width by the column count, for example
            // 1080 / 7 = 154.28 px, giving a thumbnail of 77 px and padding of 38 px.
            cellSize = screenWidth / ((float) columns);
            thumbSize = (int) (cellSize / 2);
            itemsPerPage = rows * columns;
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) viewPager.getLayoutParams();
            // Overrides any height from setExpSelectorHeight with exactly rows of cells, for
            // example (int)(154.28 * 3) = 462.
            layoutParams.height = (int) (cellSize * rows);
            Map<String, Object> extra = new HashMap<>();
            extra.put("pager_max_item_num", itemsPerPage);
            extra.put("select_icon_regular", "");
            itemClickListener = new LoadMoreAdapter.ItemClickListener(0, extra) {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        // The clicked cell's tag is the bean name that instantiateItem stored, so
                        // this passes a name, not a position.
                        listener.onItemSelected(-1, (String) view.getTag());
                    }
                }
                @Override
                public boolean onLongClick(View view) {
                    return false;
                }
            };
            recycledPages = new LinkedList<>();
            //预号足够的viewGroup
            LinearLayout itemGridView;
            LinearLayout itemAppRow;
            // Prebuilds spareCount pages, each a vertical LinearLayout of row LinearLayouts
            // holding column ImageViews; instantiateItem relies on this exact child nesting.
            for (int j = 0; j < spareCount; j++) {
                itemGridView = new LinearLayout(ExpSelector.this.getContext());
                LinearLayout.LayoutParams agvParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                itemGridView.setOrientation(LinearLayout.VERTICAL);
                itemGridView.setLayoutParams(agvParams);
                for (int i = 0; i < rows; i++) {
                    itemAppRow = new LinearLayout(ExpSelector.this.getContext());
                    LinearLayout.LayoutParams arlParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    itemAppRow.setOrientation(LinearLayout.HORIZONTAL);
                    itemAppRow.setLayoutParams(arlParams);
                    for (int k = 0; k < columns; k++) {
                        ImageView appItemView = new ImageView(ExpSelector.this.getContext());
                        LinearLayout.LayoutParams aivParams = new LinearLayout.LayoutParams((int) cellSize, (int) cellSize);
                        appItemView.setLayoutParams(aivParams);
                        int padding = thumbSize / 2;
                        appItemView.setPadding(padding, padding, padding, padding);
                        appItemView.setOnClickListener(itemClickListener);
                        itemAppRow.addView(appItemView);
                    }
                    itemGridView.addView(itemAppRow);
                }
                recycledPages.add(itemGridView);
            }
        }

        public void setPageCount(int count) {
            this.pageCount = count;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and re-instantiate every page when the data set
            // changes.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns null when there is nothing to show; destroyItem returns early on a null
            // object.
            if (beans == null || beanCount == 0) return null;
            // Each page starts itemsPerPage - 1 beans after the previous one because its last cell
            // holds the delete icon, so page 2 starts at bean 40 in the 3x7 grid.
            int index = position * (itemsPerPage - 1);
            LinearLayout gridView;
            // With the pool empty, it scans the first spareCount attached pages for one more than
            // one page away from the current item and detaches it for reuse. If none qualifies,
            // removeFirst throws NoSuchElementException.
            if (0 == recycledPages.size()) {
                for (int i = 0; i < spareCount; i++) {
                    gridView = (LinearLayout) container.getChildAt(i);
                    int childPagerIndex = (int) gridView.getTag();
                    //检测当前显示的当前的页面
                    if (childPagerIndex < (viewPager.getCurrentItem() - 1) || childPagerIndex > (viewPager.getCurrentItem() + 1)) {
                        recycledPages.add(gridView);
                        break;
                    }
                }
                gridView = recycledPages.removeFirst();
                container.removeView(gridView);
            } else {
                gridView = recycledPages.removeFirst();
            }
            gridView.setTag(position);
            LinearLayout row_view;
            ImageView v;
            ExpBean item;
            int pos = 0;
            // Makes only the first empty cell after the beans run out show the delete icon; later
            // empty cells are hidden.
            boolean hasAddDelete = true;
            for (int r = 0; r < rows; r++) {
                row_view = (LinearLayout) gridView.getChildAt(r);
                for (int i = 0; i < columns; i++) {
                    v = (ImageView) row_view.getChildAt(i);
                    v.setVisibility(View.VISIBLE);
                    int iconId = -1;
                    String appPackage = "";
                    // An index past the end of the list throws, and that is treated as an empty
                    // cell.
                    try {
                        item = beans.get(index + pos);
                    } catch (Exception e) {
                        item = null;
                    }
                    if (null == item) {
                        if (hasAddDelete) {
                            iconId = deleteItem.getResId();
                            hasAddDelete = false;
                        } else {
                            v.setVisibility(View.INVISIBLE);
                            // Skips pos++ for hidden cells, though no bean follows them on the
                            // page anyway.
                            continue;
                        }
                    } else if (!((r + 1) == rows && (i + 1) == columns)){
                        appPackage = item.getName();
                        iconId = item.getResId();
                    }

                    // Forces the delete icon into the final cell of every page unless that cell
                    // was already hidden as a trailing empty cell.
                    if ((r + 1) == rows && (i + 1) == columns)
                        iconId = deleteItem.getResId();

                    pos++;
                    v.setTag(appPackage);
                    if (iconId != -1) {
                        // The cache key is the bean name plus the thumbnail size, so beans with
                        // the same name share one decoded bitmap per size. The resource is decoded
                        // and scaled only on a cache miss.
                        Bitmap icon = BitmapCache.getInstance().get(appPackage + thumbSize);
                        if (null == icon) {
                            icon = BitmapFactory.decodeResource(ExpSelector.this.getResources(), iconId);
                            icon = ThumbnailUtils.extractThumbnail(icon, thumbSize, thumbSize);
                            BitmapCache.getInstance().put(appPackage + thumbSize, icon);
                        }
                        v.setImageBitmap(icon);
                    }
                }
            }
            container.addView(gridView);
            return gridView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object == null) {
                return;
            }
            int index = container.indexOfChild(((View) object));
            Integer page = (Integer) ((View) object).getTag();
            if (index == -1) return;
            // Pages within one of the current item stay attached and are not pooled, because
            // instantiateItem does not rebuild them while they are still showing.
            if (page < (viewPager.getCurrentItem() - 1) || page > (viewPager.getCurrentItem() + 1)) {
                container.removeView(((View) object));
                recycledPages.add((LinearLayout) object);
            }
        }
    }

    private class ExpItemClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // The tag is the Integer page number that setExpData stored on this group button.
            int group = (int) v.getTag();
            viewPager.setCurrentItem(group);
        }
    }
}
