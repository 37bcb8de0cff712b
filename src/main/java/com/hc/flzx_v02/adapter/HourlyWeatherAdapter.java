/*
 * Binds hourly forecast entries into rows that show a rounded temperature, wind text, an hour
 * label and a weather icon. onBindViewHolder routes every row to bindItem. bindItem reads an
 * hourly bean, formats its timestamp with Calendar and asks WeatherIconResolver for an icon based
 * on the hour and the bean's getPh value.
 */
package com.hc.flzx_v02.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hc.flzx_v02.R;
import com.hc.flzx_v02.bean.ConventionWeatherBean;
import com.hc.flzx_v02.protocol.WeatherIconResolver;
import com.hc.library.adapter.CommonViewHolder;
import com.hc.library.adapter.SingleTypeRecyclerAdapter;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HourlyWeatherAdapter extends SingleTypeRecyclerAdapter {

    public HourlyWeatherAdapter(Context context, List datas) {
        super(context, datas);
    }

    public HourlyWeatherAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((CommonViewHolder) viewHolder, i);
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup container, int viewType) {
        return layoutInflater.inflate(R.layout.item_hour_weather, container, false);
    }

    @Override
    public void bindItem(final CommonViewHolder holder, final int position) {
        // Set the listener before rows are bound; the click reports the position captured at bind
        // time.
        if (itemClickListener != null) {
            holder.getRootView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(holder.itemView ,position);
                }
            });
        }

        ConventionWeatherBean.TagObjectBean.HoursBean bean = (ConventionWeatherBean.TagObjectBean.HoursBean) getItem(position);
        // Rounds to the nearest whole degree, for example 21.6 becomes 22°. This line is outside
        // the try, so a failure here is not caught.
        holder.setText(R.id.tv_temp, Math.round(Double.valueOf(bean.getTemp())) + "°");
        holder.setText(R.id.tv_wind, bean.getWind());
        try {
            Date data = new Date(bean.getTime());
            Date nowdata = new Date(System.currentTimeMillis());

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(data);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            // Year times 1000 plus day of year gives a day key that compares correctly, because
            // the day of year never reaches 1000. Day 365 of year N gives N365, and day 1 of year
            // N+1 gives (N+1)001, which is larger.
            int date = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
            calendar.setTime(nowdata);
            int nowdate = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);


            // Only an entry at hour 1 on a later day than today gets the 明天 prefix; every other
            // entry shows just the hour.
            if (hour == 1 && date > nowdate) {
                holder.setText(R.id.tv_time, "明天" + hour + "时");
            } else {
                holder.setText(R.id.tv_time, hour + "时");
            }
            ImageView iv_weather = holder.findView(R.id.iv_weather, ImageView.class);
            iv_weather.setImageResource(WeatherIconResolver.getWeatherIconResId(getContext(), hour, bean.getPh()));
        } catch (Exception e) {

        }

    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    private OnItemClickListener itemClickListener;
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
