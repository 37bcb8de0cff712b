/*
 * Feeds category rows into a list that can carry a header and a footer, and whose header is a
 * search button. Each bound row shows the category name and icon. It shows a badge when the
 * current user's new-product list holds an entry with the same category id, and it hides its
 * divider on the first row. Clicks on a row go to a two-argument consumer with the row view and an
 * index, while clicks on the header go to a plain click listener.
 */
package com.hc.flzx_v02.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.hc.flzx_v02.R;
import com.hc.flzx_v02.bean.Category;
import com.hc.flzx_v02.bean.NewProductBean;
import com.hc.flzx_v02.e.Callbacks.Consumer2;
import com.hc.flzx_v02.global.AppContextHolder;
import com.hc.library.adapter.CommonViewHolder;
import com.hc.library.adapter.HeaderFooterRecyclerAdapter;

import java.util.List;

public class CategoryAdapter extends HeaderFooterRecyclerAdapter<Category> {
    private Consumer2<View, Integer> itemClickListener;
    private OnClickListener clickListener;
    private View searchView;

    public CategoryAdapter(Context context) {
        this(context, null);
    }

    public CategoryAdapter(Context context, List<Category> datas) {
        super(context, datas);
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup container, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_classify_menu, container, false);
        return view;
    }

    @Override
    protected void onBindItem(final CommonViewHolder holder, final int position) {
        Category data = getItem(position);
        TextView tv_content = holder.findView(R.id.tv_content, TextView.class);
        int category = data.getCateId();
        TextView num_badge = holder.findView(R.id.tv_num_badge, TextView.class);
        num_badge.setVisibility(View.INVISIBLE);
        // The badge is made invisible above and turns visible if any new-product entry's category
        // id matches. With no list it stays hidden, so a recycled row never keeps a stale badge.
        if (AppContextHolder.peekInstance().getUser().getNewProuct() != null) {
            for (int i = 0; i < AppContextHolder.peekInstance().getUser().getNewProuct().size(); i++) {
                int typeid = ((NewProductBean.TagObjectEntity) AppContextHolder.peekInstance().getUser().getNewProuct().get(i)).getCategId();
                if (typeid == category) {
                    num_badge.setVisibility(View.VISIBLE);
                }
            }
        }
        if (itemClickListener != null) {
            holder.findView(R.id.ll_clickview).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One is subtracted from the adapter position to drop the header row that
                    // setContainer adds, so the first category reports 0.
                    itemClickListener.accept(holder.getRootView(), holder.getAdapterPosition() - 1);
                }
            });
        }
        View view = holder.findView(R.id.main_menu_line);

        if (position == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        ImageView iv = holder.findView(R.id.iv_icon, ImageView.class);

        // A local resource id takes precedence over the URL; with neither, the icon keeps its
        // previous image. Picasso shows the launcher icon until the URL finishes loading.
        if (data.getPicRes() != 0) {
            iv.setImageResource(data.getPicRes());
        } else if (data.getPicUrl() != null) {
            System.out.println("getPicUrl = resutl = " + data.getPicUrl());
            Picasso.with(getContext()).load(data.getPicUrl()).placeholder(R.mipmap.ic_launcher).into(iv);
        }

        tv_content.setText(data.getName());
    }

    public void setItemClickListener(Consumer2<View, Integer> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void setContainer(ViewGroup container) {
        super.setContainer(container);
        setHeaderLayout(R.layout.layout_button_search);
        searchView = findHeaderViewById(R.id.ll_search);
        // clickListener is read when the click happens, so setClickListener works whether it is
        // called before or after the container is set. The item listener is different: it must be
        // set before rows are bound.
        searchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    public View getSearchView() {
        return searchView;
    }
}
