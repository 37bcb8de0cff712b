/*
 * Shows a pull-to-refresh list of video items that VideoFeelPresenter fetches page by page, and
 * updates the favourite and like controls on single rows when the presenter calls back. onCreate
 * first replays the last cached first page, then asks the presenter for data. The refresh and
 * load-more gestures call showScore with a request code, and showVideo later uses that code to end
 * the matching gesture. The field page is shared between the gesture listeners and showVideo,
 * which rolls it back when a page comes back empty. The shared JCVideoPlayer is released when its
 * row detaches or the activity pauses, and it may consume back presses.
 */
package com.hc.flzx_v02.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hc.flzx_v02.R;
import com.hc.flzx_v02.adapter.VideoAdapter2;
import com.hc.flzx_v02.bean.VideoInfo;
import com.hc.flzx_v02.cache.CacheManager;
import com.hc.flzx_v02.global.AppContextHolder;
import com.hc.flzx_v02.im.b.StatusBarHelper;
import com.hc.flzx_v02.presenter2.VideoFeelPresenter;
import com.hc.flzx_v02.view3.VideoView2;
import com.hc.library.binding.ViewId;
import com.hc.library.widget.toast.AppToast;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;

import java.util.ArrayList;
import java.util.List;

public class WeatherVideoActivity extends SpecialToolBarActivity implements VideoView2 {
    /**
     * These codes go out with showScore and come back into showVideo. REQUEST_LOAD_MORE ends the
     * gesture with finishLoadmore(); any other code ends it with finishRefreshing().
     */
    private static final int REQUEST_REFRESH = 10000;
    private static final int REQUEST_LOAD_MORE = 10001;
    @ViewId(viewId = R.id.videopullview)
    TwinklingRefreshLayout refreshLayout;
    VideoFeelPresenter presenter;
    RecyclerView recyclerView;
    VideoAdapter2 adapter;
    /**
     * Read once in onCreate; when it is empty no request ever reaches the presenter, so the list
     * shows only cached data.
     */
    private String userId;

    /**
     * The same list instance is given to the adapter and passed again to setItems; showVideo
     * clears it only for page 1 and otherwise appends to it.
     */
    List<VideoInfo.TagObjectEntity> videoList = new ArrayList<>();
    /**
     * Next page to request: refresh resets it to 1, load more increments it before the request,
     * and showVideo decrements it when the reply is empty.
     */
    private int page = 1;
    private int pageSize = 5;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews(this);
        setContentView(R.layout.activity_weather_video);
        setTitle("气象视觉");
        System.out.println("*********onCreate");
        userId = AppContextHolder.peekInstance().getUser().getUserId();
        page = 1;
        presenter = new VideoFeelPresenter(this, this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new VideoAdapter2(this, videoList,presenter);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // release the player when its item scrolls out of the list
                try {
                    if (JCVideoPlayerManager.getCurrentJcvd() != null) {
                        JCVideoPlayer jcVideoPlayer = JCVideoPlayerManager.getCurrentJcvd();
                        // The detached row is cast to ViewGroup, and the shared player is released
                        // only when it is a direct child of that row, so rows without the player
                        // can scroll away while playback continues.
                        if (((ViewGroup) view).indexOfChild(jcVideoPlayer) != -1) {
                            JCVideoPlayer.releaseAllVideos();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        //设置头部和底部
        SinaRefreshView headerView = new SinaRefreshView(this);
        headerView.setArrowResource(R.mipmap.arrow);
        headerView.setTextColor(Color.parseColor("#8a8a8a"));
        refreshLayout.setHeaderView(headerView);
        LoadingView footerView = new LoadingView(this);
        refreshLayout.setBottomView(footerView);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Resetting page before the request makes showVideo clear the list and rewrite the
                // cache when the reply arrives.
                page = 1;
                if (!TextUtils.isEmpty(userId)) {
                    presenter.showScore(userId, page,REQUEST_REFRESH);
                }
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                if (!TextUtils.isEmpty(userId)) {
                    // Incremented before the request; on an empty reply showVideo steps it back,
                    // so if page 3 is empty it returns to 2 and the next load more asks for 3
                    // again.
                    page++;
                    presenter.showScore(userId, page,REQUEST_LOAD_MORE);
                }
            }
        });

        // Replays the last stored first page so the list fills before the network reply; with
        // nothing cached, Gson returns null, showVideo throws on it, and the exception is only
        // printed.
        String result = null;
        try {
            result = CacheManager.get(this).getAsString(WeatherVideoActivity.class.getSimpleName());
            VideoInfo info = new com.google.gson.Gson().fromJson(result, VideoInfo.class);
            showVideo(info,REQUEST_REFRESH);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(userId)) {
            // Asks for page 1 with REQUEST_LOAD_MORE, so this reply ends with finishLoadmore();
            // the loading indicator appears only when the cache left the list empty.
            presenter.showScore(userId, page,REQUEST_LOAD_MORE);
            if (videoList.size() == 0) {
                showLoading();
            }
        }
        // proId is the extra set by start(); when present, the product cache is updated for the
        // current user.
        String proId = getIntent().getStringExtra("proId");
        if (!TextUtils.isEmpty(proId)) {
            updateProductCache(AppContextHolder.getInstance(this).getUser().getUserId(), proId);
        }
    }

    @Override
    public void onBackPressed() {
        // When JCVideoPlayer.backPress() returns true, the back press is consumed and the activity stays
        // open.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every video on pause so playback does not go on while the screen is hidden.
        JCVideoPlayer.releaseAllVideos();
    }

    /**
     * Launches this screen with the proId extra that onCreate hands to updateProductCache.
     */
    public static void start(Context mContext, String proId) {
        Intent intent = new Intent(mContext, WeatherVideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("proId", proId);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The screen is finished, yet the item is still passed on to super.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showVideo(VideoInfo info, int requestCode) {
        hideLoading();
        // A reply counts as content only when it has at least one tag object and its description
        // is not the server's no-content-for-page text.
        if (info.getTagObject() != null && info.getTagObject().size() > 0 && !"无该页数内容".equals(info.getDescription())) {
            // Only page 1 replaces the list, and it is cached under the class's simple name, the
            // same key onCreate reads back.
            if (page == 1) {
                videoList.clear();
                CacheManager.get(this).put(WeatherVideoActivity.class.getSimpleName(), new com.google.gson.Gson().toJson(info));
            }

            if(requestCode == REQUEST_LOAD_MORE){
                refreshLayout.finishLoadmore();
            }else {
                refreshLayout.finishRefreshing();
            }

            // Appends the new items, then hands the same list back to the adapter to redraw.
            videoList.addAll(info.getTagObject());
            adapter.setItems(videoList);
        } else {
            // Page rolls back by one but never drops below 1, so an empty refresh stays on page 1.
            if (page > 1) {
                page--;
            } else {
                page = 1;
            }
            AppToast.makeText(getApplicationContext(), "没有更多数据！", Toast.LENGTH_SHORT).show();

            if(requestCode == REQUEST_LOAD_MORE){
                refreshLayout.finishLoadmore();
            }else {
                refreshLayout.finishRefreshing();
            }
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        System.out.println("*********onNewIntent");

    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("*********onResume");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // The status bar is hidden for landscape or undefined orientation and shown for portrait,
        // before super handles the change.
        if (newConfig.orientation == Configuration.ORIENTATION_UNDEFINED || newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            System.out.println("bar--Gone");
            StatusBarHelper.setBarVisible(false);
        }
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            StatusBarHelper.setBarVisible(true);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void showVideoAt(int position) {
        // Sets the row's collection icon to the unselected image with tag 0; the row at position
        // must be laid out, because it is found through the layout manager.
        ImageView collection = (ImageView) recyclerView.getLayoutManager().findViewByPosition(position).findViewById(R.id.collection);
        collection.setImageResource(R.mipmap.button_shoucang_nor);
        collection.setTag(0);
    }

    @Override
    public void setVideoProgress(int position) {
        // Removes a like on the row: swaps the agree label's drawable for the unselected 15dp icon
        // with 2dp padding and lowers the count parsed from the label, which must hold an integer,
        // so "12" becomes "11"; tag 0.
        TextView collection = (TextView) recyclerView.getLayoutManager().findViewByPosition(position).findViewById(R.id.agree);
        int drawablewidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getApplicationContext().getResources().getDisplayMetrics());
        int drawableheight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getApplicationContext().getResources().getDisplayMetrics());
        Drawable drawable = getApplicationContext().getResources().getDrawable(R.mipmap.button_dianzan_nor);
        drawable.setBounds(0, 0, drawablewidth, drawableheight);
        collection.setCompoundDrawables(drawable, null, null, null);
        collection.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getApplicationContext().getResources().getDisplayMetrics()));
        int aggree = Integer.parseInt(collection.getText().toString()) - 1;
        Log.e("点赞", "移除点赞--"+aggree);
        collection.setText(aggree + "");
        collection.setTag(0);
    }

    @Override
    public void seekVideo(int position) {
        // Counterpart of showVideoAt: selected collection icon and tag 1.
        ImageView collection = (ImageView) recyclerView.getLayoutManager().findViewByPosition(position).findViewById(R.id.collection);
        collection.setImageResource(R.mipmap.button_shoucang_sel);
        collection.setTag(1);
    }

    @Override
    public void setVideoQuality(int position) {
        // Counterpart of setVideoProgress: selected icon, 1dp padding, count raised by one so "11"
        // becomes "12", and tag 1.
        TextView collection = (TextView) recyclerView.getLayoutManager().findViewByPosition(position).findViewById(R.id.agree);
        int drawablewidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getApplicationContext().getResources().getDisplayMetrics());
        int drawableheight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getApplicationContext().getResources().getDisplayMetrics());
        Drawable drawable = getApplicationContext().getResources().getDrawable(R.mipmap.button_dianzan_sel);
        drawable.setBounds(0, 0, drawablewidth, drawableheight);
        collection.setCompoundDrawables(drawable, null, null, null);
        collection.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getApplicationContext().getResources().getDisplayMetrics()));
        int aggree = Integer.parseInt(collection.getText().toString()) + 1;
        Log.e("点赞", "添加点赞--"+aggree);
        collection.setText(aggree + "");
        collection.setTag(1);
    }

    @Override
    public void pauseVideo() {
        // Only shows a generic operation-failed toast.
        AppToast.makeText(getApplicationContext(), "操作失败！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoadFailed() {
        // Ends both gestures because no request code arrives here to tell which one is active.
        hideLoading();
        AppToast.makeText(getApplicationContext(), "加载失败！", Toast.LENGTH_SHORT).show();
        refreshLayout.finishLoadmore();
        refreshLayout.finishRefreshing();
    }
}
