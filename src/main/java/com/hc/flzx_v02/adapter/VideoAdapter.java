/*
 * Shows a fixed list of ten video rows, each with a JCVideoPlayerStandard player and collect,
 * agree and share buttons. The row count comes from the length of indices. Each row's URL, title
 * and thumbnail are read from TestData at that row's position within the first entry of each
 * array.
 */
package com.hc.flzx_v02.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.hc.flzx_v02.R;
import com.hc.flzx_v02.test.TestData;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
    public static final String TAG = "RecyclerViewVideoAdapter";

    /**
     * Its length, ten, sets the item count.
     */
    int[] indices = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };

    private Context context;

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        bindVideo((VideoViewHolder) holder, position);
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public VideoAdapter(Context context) {
        this.context = context;
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        JCVideoPlayerStandard player;
        ImageView collectionButton;
        TextView agreeButton;
        ImageView shareButton;

        /**
         * Views and button listeners are wired once per holder rather than per bind, so recycled
         * rows keep the same handlers.
         */
        public VideoViewHolder(final View itemView) {
            super(itemView);
            player = (JCVideoPlayerStandard) itemView.findViewById(R.id.videoplayer);
            collectionButton = (ImageView) itemView.findViewById(R.id.collection);
            agreeButton = (TextView) itemView.findViewById(R.id.agree);
            shareButton = (ImageView) itemView.findViewById(R.id.share);

            collectionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            agreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

        }
    }

    public VideoViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_videoview, parent, false));
    }

    public void bindVideo(VideoViewHolder holder, int position) {
        // TestData is indexed as [0][position], so the first entry of each array must have at
        // least as many items as indices has, or binding throws.
        holder.player.setUp(
                TestData.videoUrls[0][position],
                1,
                TestData.videoTitles[0][position]
        );
        // The thumbnail loads into the player's own thumbImageView, using the player's context for
        // the request.
        Picasso.with(holder.player.getContext())
                .load(TestData.thumbUrls[0][position])
                .into(holder.player.thumbImageView);
    }

    @Override
    public int getItemCount() {
        return indices.length;
    }

}
