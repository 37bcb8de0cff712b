/*
 * HorizontalScrollView that passes each scroll position change, new and old offsets, to one
 * optional listener set through setOnScrollChangeListener.
 */
package com.hc.flzx_v02.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class IosHorizontalScrollView extends HorizontalScrollView {

	public IosHorizontalScrollView(Context context) {
		super(context);
	}

	public IosHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public interface OnScrollChangeListener{  
		//当该组件的 onScrollChanged() 方法被调用的时候被触发  
		public void onScroll(int l,int t,int oldl,int oldt);  
	} 

	//通过 setOnScrollChangeListener() 设置自定义监听事件  
	private OnScrollChangeListener listener;  
	public void setOnScrollChangeListener(OnScrollChangeListener listener){  
	    this.listener = listener;  
	}  
	   
	// 滚动位置变化时,会通知调用监听器的onScroll()方法  
	@Override   
	protected void onScrollChanged(int l, int t, int oldl, int oldt) { 
	    super.onScrollChanged(l, t, oldl, oldt);  
	    if(listener!=null){  
	        // Runs after the superclass has handled the change. With no listener set, scrolling
	        // proceeds without any callback.
	        listener.onScroll(l,t,oldl,oldt);   
	    }  
	}  
}
