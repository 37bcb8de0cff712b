/*
 * Lists products the user can subscribe to, below a search header. Each row shows an icon, a name,
 * a new-product badge and a subscribe button. Row state comes from the current user held by
 * AppContextHolder: the new-product list drives the badge, and the logged-in product list decides
 * whether the button reads subscribed. That subscribed flag is copied into the row view's tag,
 * which the row click handler reads to either open the product or show a not-subscribed toast.
 */
package com.hc.flzx_v02.adapter;

import android.content.Context;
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
import com.hc.flzx_v02.e.Callbacks.Consumer2;
import com.hc.flzx_v02.global.AppContextHolder;
import com.hc.flzx_v02.presenter2.ProductListPresenterImpl;
import com.hc.library.adapter.CommonViewHolder;
import com.hc.library.adapter.HeaderFooterRecyclerAdapter;
import com.hc.library.util.ListUtils;
import com.hc.library.widget.Checkbox;
import com.hc.library.widget.toast.AppToast;

import java.util.List;

public class ProductSubAdapter extends HeaderFooterRecyclerAdapter<Product> {
    private View.OnClickListener searchClickListener;
    private Consumer2<View, Integer> itemClickListener;
    private Consumer2<View, Integer> subscribeListener;


    public ProductSubAdapter(Context context) {
        this(context, null);
    }

    public ProductSubAdapter(Context context, List<Product> productList) {
        super(context, productList);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, int viewType) {
        return inflater.inflate(R.layout.item_product_sub, container, false);
    }

    @Override
    protected void onBindItem(final CommonViewHolder holder, final int position) {

        final Product product = (Product) getItem(position);
        final int categId = product.getCategId();
        final String pId = product.getProId();

        final TextView badge = (TextView) holder.findView(R.id.tv_num_badge);
        // The badge shows when this product id is in the user's new-product list, whose entries
        // must be NewProductBean.TagObjectEntity. When that list is null or empty, the badge is
        // hidden.
        badge.setVisibility(View.INVISIBLE);
        if (AppContextHolder.peekInstance().getUser().getNewProuct() != null) {
            System.out.println("产品订阅******************显示红点---"+ AppContextHolder.peekInstance().getUser().getNewProuct().toString());
            for (int i = 0; i < AppContextHolder.peekInstance().getUser().getNewProuct().size(); i++) {
                if (((NewProductBean.TagObjectEntity) AppContextHolder.peekInstance().getUser().getNewProuct().get(i)).getProId().equals(pId)) {
                    badge.setVisibility(View.VISIBLE);
                    break;
                } else {
                    badge.setVisibility(View.INVISIBLE);
                }
            }
        }
        holder.findView(R.id.iv_load_progress_hint, ImageView.class).setVisibility(View.GONE);
        // The tag is read when the click happens, not now. It is set further down in this method,
        // after the subscription check.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Boolean tag = (Boolean) view.getTag();
                if (tag) {
                    ProductListPresenterImpl.openProduct(product, getContext(), null);
                } else {
                    AppToast.makeText(getContext(), R.string.not_subscribed_tips, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // 有分割线
        View line = holder.findView(R.id.main_menu_line);
        // The row at position 0 hides its divider; every other row shows it, so recycled rows must
        // set both states.
        if (position == 0) {
            line.setVisibility(View.GONE);
        }
        else {
            line.setVisibility(View.VISIBLE);
        }

        ImageView icon = (ImageView) holder.findView(R.id.iv_icon);
        String url = product.getZxpicUrl();
        // Only a non-empty URL starts a load, with the launcher icon shown while it loads.
        if (url != null && !"".equals(url)) {
            Picasso.with(getContext())
                    .load(url)
                    .placeholder(R.mipmap.ic_launcher).into(icon);
        }
        ((TextView)holder.findView(R.id.tv_content)).setText(product.getProName());

        // The same btn_sub view is read as a Button for its text and as the library Checkbox for
        // its checked state, so the view must be usable as both types.
        Button btnSubscribe = holder.findView(R.id.btn_sub, Button.class);
        // Every bind first resets the button to unsubscribed so a recycled row doesn't keep
        // another product's state. The loop below switches it to subscribed when a product id
        // matches.
        btnSubscribe.setText("订阅");
        holder.findView(R.id.btn_sub, Checkbox.class).setChecked(false);

        // The button's tag marks a pending subscribe press. It starts false on a fresh view, and a
        // view that already holds a Boolean keeps it across binds.
        if (!(btnSubscribe.getTag() instanceof Boolean)) {
            btnSubscribe.setTag(false);
        }
            List<Product> productList = AppContextHolder.peekInstance().getUser().getLoginProducts();
            if (!ListUtils.isEmpty(productList)) {
                /* 刷新订阅状态 */
                for (Product pro : productList) {
                    // Matching is by product id. If the logged-in list holds ids 3 and 7 and this
                    // row's id is 7, the button gets the subscribed text and is checked.
                    if (pro.getProId().equals(((Product)getItem(position)).getProId())) {
                        btnSubscribe.setText("已订阅");
                        holder.findView(R.id.btn_sub, Checkbox.class).setChecked(true);
                    }
                }
            }
        // The row click handler above unboxes this Boolean, so it is set on every bind from the
        // checkbox's final state.
        holder.itemView.setTag(holder.findView(R.id.btn_sub, Checkbox.class).isChecked());
        holder.findView(R.id.btn_sub).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Boolean tag = (Boolean)view.getTag();
                // Only a button whose tag is still false reacts. The tag is set true and clicks
                // are disabled before the callback so repeat taps don't report twice, and the
                // checkbox is toggled by hand. The reported position is one less than the adapter
                // position to skip the header: adapter position 3 gives 2.
                if (!tag) {
                    if (itemClickListener != null) {
                        view.setTag(true);
                        view.setClickable(false);
                        ((Checkbox)view).setChecked(!((Checkbox)view).isChecked());
                        itemClickListener.accept(view, holder.getAdapterPosition() - 1);
                    }
                    // The progress hint stays visible until the next bind, which sets it back to
                    // GONE at the top of this method.
                    ImageView progressImage = holder.findView(R.id.iv_load_progress_hint, ImageView.class);
                    progressImage.setVisibility(View.VISIBLE);
                    progressImage.setImageResource(R.drawable.hint_view_anim);
                }
            }
        });
    }
    public void setSearchClickListener(View.OnClickListener searchClickListener) {
        this.searchClickListener = searchClickListener;
    }


    public void setItemClickListener(Consumer2<View, Integer> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The search header is attached after the base class has taken the container. Its click goes
     * to whichever searchClickListener is set when the tap happens.
     */
    @Override
    public void setContainer(ViewGroup container) {
        super.setContainer(container);
        setHeaderLayout(R.layout.layout_button_search);
        findHeaderViewById(R.id.ll_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (searchClickListener != null) {
                    searchClickListener.onClick(view);
                }
            }
        });
    }

    public void setSubscribeListener(Consumer2<View, Integer> subscribeListener) {
        this.subscribeListener = subscribeListener;
    }


}
