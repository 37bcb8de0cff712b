/*
 * Shows a list of video entries, each as a player with like, collect and share controls. The view
 * holder sets its click listeners once when it is created. bindVideoHolder then updates the
 * holder's position, visionId and the view tags (1 for liked or collected, 0 otherwise), and the
 * listeners read these to pick a presenter call. Like and collect taps are throttled to one
 * accepted tap per 300 ms in each holder. The context must be an Activity, because sharing casts
 * it to one.
 */
package com.hc.flzx_v02.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.hc.flzx_v02.R;
import com.hc.flzx_v02.bean.VideoInfo;
import com.hc.flzx_v02.presenter2.VideoFeelPresenter;
import com.hc.flzx_v02.global.AppContextHolder;
import com.hc.flzx_v02.view.SharePopupWindow;
import com.hc.library.adapter.BaseRecyclerAdapter;
import com.hc.library.adapter.CommonViewHolder;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.List;

public class VideoAdapter2 extends BaseRecyclerAdapter {
    public static final String TAG = "RecyclerViewVideoAdapter";
    /**
     * Receives like and collect actions with the user id, vision id and row position.
     */
    private VideoFeelPresenter listener;
    /**
     * Used for inflation, resources and, cast to Activity, the share popup and its anchor view.
     */
    private Context context2;

    public VideoAdapter2(Context context, List<VideoInfo.TagObjectEntity> items, VideoFeelPresenter listener2) {
        super(context, items);
        this.context2 = context;
        this.listener = listener2;
    }

   class VideoViewHolder extends CommonViewHolder {

        JCVideoPlayerStandard player;
        /**
         * Rewritten at each bind so the listeners, created only once, act on the row currently
         * shown.
         */
        int position;
       ImageView collectButton;
       TextView agreeView;
       ImageView shareButton;
       com.umeng.socialize.media.UMImage shareImage;
       String visionId;
       /**
        * Both times start at 0, so the first tap in a holder always passes the 300 ms check.
        */
       long lastCollectClickTime;
       long lastAgreeClickTime;

       public VideoViewHolder(View itemView) {
            super(itemView);
           player = (JCVideoPlayerStandard) itemView.findViewById(R.id.videoplayer);
           player.getContext();
           collectButton = (ImageView) itemView.findViewById(R.id.collection);
           agreeView = (TextView) itemView.findViewById(R.id.agree);
           shareButton = (ImageView) itemView.findViewById(R.id.share);
           collectButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // A tap at t=1000 is accepted, one at t=1200 is ignored because 200 < 300, and
                   // one at t=1300 is accepted again.
                   if(System.currentTimeMillis() - lastCollectClickTime >=300) {
                       lastCollectClickTime = System.currentTimeMillis();
                       int k = (int) v.getTag();
                       // Tag 1 means the item is collected and leads to showEvaluation, while tag
                       // 0 leads to showFeedback.
                       if (k == 1) {
                           listener.showEvaluation(AppContextHolder.peekInstance().getUser().getUserId(), visionId, position);
                       } else {
                           listener.showFeedback(AppContextHolder.peekInstance().getUser().getUserId(), visionId, position);
                       }
                   }
               }
           });
           //添加 移除点赞
           agreeView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   if(System.currentTimeMillis() - lastAgreeClickTime>=300){
                       lastAgreeClickTime = System.currentTimeMillis();
                       int k= (int)v.getTag();
                       // Tag 1 means already liked, so it goes to showSchedule, logged as removal.
                       // Otherwise it goes to showTimetable, logged as adding.
                       if(k==1){
                           Log.e("点赞","移除点赞");
                           listener.showSchedule(AppContextHolder.peekInstance().getUser().getUserId(),visionId,position);
                       }
                       else {
                           Log.e("点赞","添加点赞");
                           listener.showTimetable(AppContextHolder.peekInstance().getUser().getUserId(),visionId,position);
                       }
                   }
               }
           });
           shareButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   String picurl = ((VideoInfo.TagObjectEntity) getItems().get(position)).getPicurl();
                   // Without a picture URL the app launcher icon is shared instead.
                   if(picurl == null) {
                       shareImage = new com.umeng.socialize.media.UMImage(context2, R.mipmap.ic_launcher);
                   } else {
                       shareImage = new com.umeng.socialize.media.UMImage(context2, picurl);
                   }
                   // The popup takes a fixed title, the player's title text and video URL, and is
                   // anchored to the activity's video_root view.
                   new SharePopupWindow((Activity)context2, "风铃知讯",  player.titleTextView.getText().toString(),
                           player.url, shareImage, ((Activity)context2).findViewById(R.id.video_root)).show();
               }
           });
        }

    }


    @Override
    public CommonViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // The passed inflater is not used, because newVideoHolder inflates with context2.
        return newVideoHolder(inflater,parent,viewType);

    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Relies on every holder coming from newVideoHolder.
        VideoViewHolder videoHolder = (VideoViewHolder) holder;
        bindVideoHolder(videoHolder,position);
    }

    public VideoViewHolder newVideoHolder(LayoutInflater inflater, ViewGroup parent, int viewType){
        return new VideoViewHolder(LayoutInflater.from(context2).inflate(R.layout.item_videoview, parent, false));
    }

    public void bindVideoHolder(VideoViewHolder holder, int position){
        VideoInfo.TagObjectEntity info = (VideoInfo.TagObjectEntity) getItems().get(position);
        holder.player.setUp(info.getVideourl(), 1,info.getTitle());
        holder.player.setVideoDurationTime(info.getDuration());
        // The entry's picture is loaded into the player's thumbnail view.
        Picasso.with(holder.player.getContext()).load(info.getPicurl()).into(holder.player.thumbImageView);
        holder.position = position;
        if(info.getLiked()){
            // 15 dp becomes pixels for the display density, for example 30 px at density 2.0.
            // Explicit bounds are needed because setCompoundDrawables draws with the bounds
            // already set on the drawable.
            int widthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context2.getResources().getDisplayMetrics());
            int heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context2.getResources().getDisplayMetrics());
            Drawable agreeIcon = getContext().getResources().getDrawable(R.mipmap.button_dianzan_sel);
            agreeIcon.setBounds(0,0,widthPx,heightPx);
            holder.agreeView.setCompoundDrawables(agreeIcon,null,null,null);
            holder.agreeView.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context2.getResources().getDisplayMetrics()));
            // Read by the agree click listener to choose between removing and adding a like.
            holder.agreeView.setTag(1);
            Log.e("点赞","点赞-------------");
        }else {
            int widthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context2.getResources().getDisplayMetrics());
            int heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context2.getResources().getDisplayMetrics());
            Drawable agreeIcon = getContext().getResources().getDrawable(R.mipmap.button_dianzan_nor);
            agreeIcon.setBounds(0,0,widthPx,heightPx);
            holder.agreeView.setCompoundDrawables(agreeIcon,null,null,null);
            holder.agreeView.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context2.getResources().getDisplayMetrics()));
            holder.agreeView.setTag(0);
            Log.e("点赞","非点赞-------------");
        }
        // Appending an empty string passes text, so a numeric count is not taken as a string
        // resource id.
        holder.agreeView.setText(info.getLikes()+"");//点赞总数
        if(info.getCollected()){

            holder.collectButton.setImageResource(R.mipmap.button_shoucang_sel);
            // Read by the collect click listener to choose the presenter call.
            holder.collectButton.setTag(1);
        }else {
            holder.collectButton.setImageResource(R.mipmap.button_shoucang_nor);
            holder.collectButton.setTag(0);
        }
        // Stored for the click listeners, which send it with the user id and position.
        holder.visionId = info.getWeathervisionid();

    }
}
