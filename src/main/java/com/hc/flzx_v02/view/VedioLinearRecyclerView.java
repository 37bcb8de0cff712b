/*
 * Restricts a RecyclerView to LinearLayoutManager layouts and VideoAdapter adapters, and forwards
 * each scroll callback to the adapter's handleScroll. The one- and two-argument constructors chain
 * to the three-argument one, which registers the scroll listener. The setLayoutManager and
 * setAdapter overrides throw a RuntimeException for any other type, null included, because
 * instanceof is false for null.
 */
package com.hc.flzx_v02.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hc.flzx_v02.bean.VideoInfo;
import com.hc.library.adapter.BaseRecyclerAdapter;
import com.hc.library.adapter.CommonViewHolder;

import java.util.List;

/**
 * 自定义RecyclerView
 */
public class VedioLinearRecyclerView extends RecyclerView {

    public VedioLinearRecyclerView(Context context) {
        this(context, null);
    }

    public VedioLinearRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VedioLinearRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast depends on setAdapter letting only a VideoAdapter through.
                VideoAdapter adapter = (VideoAdapter) getAdapter();
                adapter.handleScroll();
            }
        });
    }

    @Override
    public void setLayoutManager(@Nullable LayoutManager layout) {
        // Subclasses of LinearLayoutManager, such as GridLayoutManager, also pass this check.
        if (!(layout instanceof LinearLayoutManager)) {
            throw new RuntimeException("不接受不是LinearManager类型的LayoutManager!");
        }
        super.setLayoutManager(layout);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        if (!(adapter instanceof VideoAdapter)) {
            throw new RuntimeException("不接受不是VideoAdapter类型的Adapter!");
        }
        super.setAdapter(adapter);
    }

    /**
     * Non-static inner class, so each instance needs an enclosing VedioLinearRecyclerView to be
     * created.
     */
    class VideoAdapter extends BaseRecyclerAdapter {

        /**
         * -1 stands for no selection and is the value handleScroll compares against.
         */
        private int selectedPosition = -1;

        public VideoAdapter(Context context) {
            this(context, null);
        }

        public VideoAdapter(Context context, List<VideoInfo> videoInfos) {
            super(context, videoInfos);
        }

        @Override
        public CommonViewHolder inflateViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
            // Routes inflation through createViewHolder, whose VideoViewHolder return type matches
            // the cast in onBindViewHolder.
            return createViewHolder(layoutInflater, parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // A holder of any other CommonViewHolder type reaching here makes this cast throw
            // ClassCastException.
            bindViewHolder((VideoViewHolder) holder, position);
        }

        public VideoViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
            return null;
        }

        public void bindViewHolder(VideoViewHolder holder, int position) {

        }

        public void handleScroll() {
            if (selectedPosition != -1) {
            }
        }

        class VideoViewHolder extends CommonViewHolder {

            public VideoViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

}
