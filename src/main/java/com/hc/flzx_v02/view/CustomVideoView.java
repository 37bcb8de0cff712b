/*
 * Plays a video from a URI in a VideoView that fills whatever size its parent offers, loops it
 * once it is prepared, and hides playback errors. onMeasure lets VideoView measure first and then
 * replaces that result with the raw spec sizes. playVideo sets the source, starts it and installs
 * the prepared and error listeners.
 */
package com.hc.flzx_v02.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

public class CustomVideoView extends VideoView {

	public CustomVideoView(final Context context) {
		super(context);
	}

	public CustomVideoView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// VideoView's own measuring still runs, but its result is replaced on the next line. A
		// 1080 by 600 spec yields a 1080 by 600 view whatever the video's shape.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        //让VideoView宽高撑满父布局，   
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),   
                             MeasureSpec.getSize(heightMeasureSpec)); 
	}
	
	/**
	 * 播放视频
	 */
	public void playVideo(Uri uri){
		// A null URI is rejected before it reaches setVideoURI.
		if (null == uri) {
			throw new IllegalArgumentException("Uri can not be null");
		}
		setVideoURI(uri);
		start();
		
		//设置播放器循环播放
		setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// Looping is set here because the MediaPlayer instance is only handed over through
				// this callback.
				mp.setLooping(true);
			}
		});
		
		//错误回调,返回 true 表示已处理，不显示系统默认的错误提示
		setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				return true;
			}
		});
	}
}
