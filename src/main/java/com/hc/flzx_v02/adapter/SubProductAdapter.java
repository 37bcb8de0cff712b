/*
 * Binds each Product row of the subscription list. A red badge shows when the product's id is in
 * the user's new-product list, and the icon is loaded. The first match of the keyword in the name
 * is coloured, and the subscribe button is set from the user's subscribed products. A tap on the
 * button shows a progress hint and hands the view and adapter position to the subscribe listener
 * once. A tap on the row reaches the item listener only when the row shows as subscribed,
 * otherwise it shows a toast. Both listeners and the keyword are read during binding, so they must
 * be set before rows are bound, or the list must be refreshed afterwards.
 */
package com.hc.flzx_v02.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.hc.flzx_v02.R;
import com.hc.flzx_v02.bean.NewProductBean;
import com.hc.flzx_v02.bean.Product;
import com.hc.flzx_v02.e.Callbacks;
import com.hc.flzx_v02.global.AppContextHolder;
import com.hc.library.adapter.CommonViewHolder;
import com.hc.library.adapter.SingleTypeRecyclerAdapter;
import com.hc.library.util.ListUtils;
import com.hc.library.widget.Checkbox;
import com.hc.library.widget.toast.ToastUtils;

import java.util.Iterator;
import java.util.List;

/**
 * 订阅界面的产品 及 待订阅产品 的数据适配器
 */

public class SubProductAdapter extends SingleTypeRecyclerAdapter<Product> {

    /**
     * Gets the tapped subscribe button and the row's current adapter position.
     */
    private Callbacks.Consumer2<View,Integer> subClickListener;
    /**
     * Gets the row's root view and adapter position, and is reached only for subscribed rows.
     */
    private Callbacks.Consumer2<View,Integer> itemClickListener;
    private String keyword;

    public SubProductAdapter(Context context) {
        // Passes null items, so the list is filled later through the base adapter.
        this(context, null);
    }

    public SubProductAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return inflater.inflate(R.layout.item_product_sub, parent, false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on the base adapter creating CommonViewHolder instances, otherwise it
        // throws ClassCastException.
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        bindItem(commonViewHolder, position);
    }

    public void setSubClickListener(Callbacks.Consumer2<View,Integer> listener){
        this.subClickListener = listener;
    }

    @Override
    public void bindItem(CommonViewHolder holder, int position) {

        //根据订阅产品的id判断item的红点隐藏还是显示
        Product p = (Product)getItem(position);
        String pid = p.getProId();
        TextView n = (TextView) holder.findView(R.id.tv_num_badge);

        // Hidden first on every bind so a recycled row does not keep a badge from another product.
        n.setVisibility(View.INVISIBLE);

        // Every entry is checked, and the badge is shown when any one of them has the same product
        // id.
        if(AppContextHolder.peekInstance().getUser().getNewProuct()!=null){
            for(int j = 0;j<AppContextHolder.peekInstance().getUser().getNewProuct().size();j++){
                NewProductBean.TagObjectEntity productId = AppContextHolder.peekInstance().getUser().getNewProuct().get(j);
                if(productId.getProId().equals(pid)){
                    n.setVisibility(View.VISIBLE);
                }
            }
        }

        //第一个item不显示分割线
        holder.findView(R.id.iv_load_progress_hint, ImageView.class).setVisibility(View.GONE);
        View divider = holder.findView(R.id.main_menu_line);
        // Only position 0 hides the divider, so every row below it gets a line above.
        if(position ==0){
            divider.setVisibility(View.GONE);
        }else {
            divider.setVisibility(View.VISIBLE);
        }

        ImageView icon = (ImageView) holder.findView(R.id.iv_icon);
        final String zxpicUrl = ((Product) getItem(position)).getZxpicUrl();
        // With an empty or null path the icon is not reloaded and keeps whatever image the
        // recycled view held. A non-empty path is appended to the fixed server base.
        if(!TextUtils.isEmpty(zxpicUrl)){
            Picasso.with(getContext()).load("http://203.0.113.10:18888"+zxpicUrl).placeholder(R.mipmap.ic_launcher).into(icon);
            System.out.println("zxpicUrl = http://203.0.113.10:18888"+zxpicUrl);
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(((Product) getItem(position)).getProName());
        // Colours the first occurrence of the keyword in the name. For example, name "ABCD" with
        // keyword "BC" gives start 1 and end 3. Without a keyword or a match the name stays uncoloured.
        int start = keyword == null ? -1 : ((Product) getItem(position)).getProName().indexOf(keyword);
        int end = keyword == null ? -1 : start + keyword.length();
        if (start < 0) {
            // nothing to colour
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.colorMain,getContext().getTheme())), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            builder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.colorMain)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ((TextView)holder.findView(R.id.tv_content)).setText(builder);

        // The same btn_sub view is reset through both the Button and the Checkbox types, to the
        // unsubscribed label, enabled and unchecked. This stops a recycled row from showing
        // another product's state.
        final Button button = holder.findView(R.id.btn_sub, Button.class);
        button.setText("订阅");
        holder.findView(R.id.btn_sub, Checkbox.class).setChecked(false);
        button.setEnabled(true);
        // The tag guards against repeated taps. It is set to false only when it holds no Boolean
        // yet, and a click sets it to true.
        if (!(button.getTag() instanceof Boolean)) {
            button.setTag(false);
        }

        // If the row's product id matches any of the user's subscribed products, the button is
        // disabled and marked as subscribed. The loop stops at the first match.
        final List<Product> speciesProduct = AppContextHolder.peekInstance().getUser().getLoginProducts();
        if (!ListUtils.isEmpty(speciesProduct)) {
            for (Product product : speciesProduct) {
                if (product.getProId().equals(((Product) getItem(position)).getProId())) {
                    button.setEnabled(false);
                    button.setText("已订阅");
                    holder.findView(R.id.btn_sub, Checkbox.class).setChecked(true);
                    break;
                }
            }
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first tap does anything. It shows the hint, flips the checked state
                // and, when a listener is set, marks the tag true before calling the listener.
                boolean sub = (boolean) v.getTag(); //判断是否点击过
                if(!sub) {
                    ImageView hintView = holder.findView(R.id.iv_load_progress_hint, ImageView.class);
                    hintView.setVisibility(View.VISIBLE);
                    hintView.setImageResource(R.drawable.hint_view_anim);
                    Checkbox checkbox = holder.findView(R.id.btn_sub, Checkbox.class);
                    checkbox.setChecked(!checkbox.isChecked());

                    if (subClickListener != null) {
                        v.setTag(true);//设置为点击过
                        // getAdapterPosition is used instead of the bound position because rows
                        // can move after binding.
                        subClickListener.accept(v, holder.getAdapterPosition());
                    }
                }
            }
        });

        // The row click is wired only if the item listener already exists when this row is bound.
        if(itemClickListener!=null){
            holder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(holder.findView(R.id.btn_sub,Checkbox.class).isChecked()) {
                        itemClickListener.accept(holder.getRootView(), holder.getAdapterPosition());
                    }
                    else {
                        ToastUtils
                                .makeText(getContext(), R.string.not_subscribed_tips, Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            });
        }
    }

    public void setItemClickListener(Callbacks.Consumer2<View, Integer> listener){
        this.itemClickListener = listener;
    }
    /**
     * Used to highlight matches in product names. When null, nothing is highlighted.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
