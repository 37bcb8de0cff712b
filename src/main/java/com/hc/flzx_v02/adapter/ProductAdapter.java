package com.hc.flzx_v02.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.hc.flzx_v02.R;
import com.hc.flzx_v02.bean.Product;
import com.hc.flzx_v02.cache.CacheManager;
import com.hc.flzx_v02.e.Callbacks.Consumer2;
import com.hc.flzx_v02.global.AppContextHolder;
import com.hc.flzx_v02.im.b.EmojiResources;
import com.hc.flzx_v02.view3.NewProductView;
import com.hc.flzx_v02.protocol.AppUtils;
import com.hc.flzx_v02.protocol.BadgeUtils;
import com.hc.flzx_v02.protocol.ToastUtil;
import com.hc.flzx_v02.protocol.UserSessionStore;
import com.hc.library.adapter.CommonViewHolder;
import com.hc.library.adapter.HeaderFooterRecyclerAdapter;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 消息列表
 */
public class ProductAdapter extends HeaderFooterRecyclerAdapter<Product> {

    /**
     * Shared by every instance. It holds the mention tag per product id, built once and reused
     * until that conversation has no unread count.
     */
    private static Map<String, SpannableString> cache = new HashMap<>();
    private final Context context;
    private NewProductView newProductView;
    private Consumer2<View, Integer> itemClickListener;
    private Consumer2<View, Integer> itemLongClickListener;
    private OnClickListener clickListener;
    /**
     * One shared handler for every row's aaa view. The row position comes from the view tag set in
     * onBindItem.
     */
    private View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.accept(null, (Integer) v.getTag());
            }
        }
    };
    private View.OnLongClickListener tagLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            final Integer tag = (Integer) v.getTag();
            // A row cannot be deleted when its tip addition flag is 1, when it is the first row,
            // or when its group id is not "common". Only otherwise is the listener called.
            if (getItem(tag).getTip().getAddition() == 1 || tag == 0 || !getItem(tag).getGId().equals("common")) {
                ToastUtil.show(AppContextHolder.peekInstance().getContext(), "不可删除");
            } else {
                if (itemLongClickListener != null) {
                    itemLongClickListener.accept(null, tag);

                }
            }
            return true;
        }
    };
    /**
     * Static, so getUnreadTotal returns the total from the latest onChanged of any instance.
     */
    private static int unreadTotal;
    private int maxTextWidth;

    public ProductAdapter(Context context) {
        this(context, null, null);
    }

    public ProductAdapter(Context context, List<Product> datas) {
        this(context, datas, null);
    }

    public ProductAdapter(final Context context, List<Product> datas, NewProductView newProductView) {
        super(context, datas);
        this.newProductView = newProductView;
        this.context = context;
        // The width for detail text is the screen width less 78 dp. For example, 1080 px at
        // density 3 leaves 1080 - 234 = 846 px.
        maxTextWidth = AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 78.0f);
        // The total is recomputed only on a full data change. Item-range notifications update
        // neither the total nor the launcher badge.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                unreadTotal = 0;

                List<Product> products = getItems();
                for (Product product: products) {
                    if (product.getTip() != null) {
                        // Tips of type 0 add their count. Otherwise, column 7 with chat logged in
                        // adds the value from newProductView.indexOfProduct.
                        if (product.getTip().getTiptype() == 0 && product.getTip().getCount() > 0) {
                            unreadTotal += product.getTip().getCount();
                        } else if (product.getColumnId() == 7 && AppContextHolder.peekInstance().isChatLoggedIn()) {
                            unreadTotal += newProductView.indexOfProduct(product.getProId());
                        }
                    }
                    // For a logged-in user, column 6 adds the cached prompt count keyed by user
                    // id. A missing cache entry counts as 0.
                    if (product.getColumnId() == 6 && (boolean)UserSessionStore.getUserState(context)[0]) {
                        String key = "warm_prompt_count#" + AppContextHolder.getInstance(context).getUser().getUserId();
                        int TipCount = CacheManager.getCache(context).get(key) != null ? (int)CacheManager.getCache(context).get(key) : 0 ;
                        unreadTotal += TipCount;
                    }
                }
                // The same total goes to the in-app view and the launcher badge.
                newProductView.showProductCount(unreadTotal);
                BadgeUtils.setBadgeCount(getContext(), unreadTotal);
            }

        });
    }

    public static int getUnreadTotal() {
        return unreadTotal;
    }

    @Override
    protected void onBindItem(final CommonViewHolder holder, final int position) {
        View clickView = holder.findView(R.id.ll_clickview);
        // position is fixed at bind time, so both handlers report the position the row had when
        // last bound.
        clickView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.accept(holder.getRootView(), position);
                }
            }
        });

        clickView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (getItem(position).getTip().getAddition() == 1 || position == 0 || !getItem(position).getGId().equals("common")) {
                    ToastUtil.show(AppContextHolder.peekInstance().getContext(), "不可删除");
                } else {
                    if (itemLongClickListener != null) {
                        itemLongClickListener.accept(holder.getRootView(), position);

                    }
                }
                return true;
            }
        });

        View view = holder.findView(R.id.main_menu_line);
        if (position == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }

        Product product = getItem(position);

        final ImageView icon = holder.findView(R.id.iv_classify_icon, ImageView.class);
        // A blank or missing URL clears the icon, so a recycled row does not show another
        // product's image.
        if(product.getDypicUrl() != null && !"".equals(product.getDypicUrl())) {
            Picasso.with(getContext()).load(product.getDypicUrl())
                    .placeholder(R.mipmap.ic_launcher)
                    .resizeDimen(R.dimen.sub_menu_icon_size, R.dimen.sub_menu_icon_size)
                    .into(icon);
        } else {
            icon.setImageDrawable(null);
        }

        EditText detailText = holder.findView(R.id.tv_detail,EditText.class);
        holder.findView(R.id.aaa,TextView.class).setTag(position);
        holder.findView(R.id.aaa,TextView.class).setOnClickListener(tagClickListener);
        holder.findView(R.id.aaa,TextView.class).setOnLongClickListener(tagLongClickListener);

        String des = product.getTip() != null ? product.getTip().getIntro() : null;

        // The intro is ellipsized at the end to fit maxTextWidth. A missing tip gives an empty
        // line.
        detailText.setText((String) TextUtils.ellipsize(des == null ? "" : des, detailText.getPaint(), maxTextWidth, TextUtils.TruncateAt.END));
        holder.findView(R.id.tv_title, TextView.class).setText(product.getProName());

        // 需要显示数字的角标
        TextView tv_num_badge = holder.findView(R.id.tv_num_badge, TextView.class);
        // 需要显示小圆点的角标
        ImageView iv_point_badge = holder.findView(R.id.iv_point_badge, ImageView.class);

        // Both badges are hidden first because rows are recycled. At most one is shown: a number
        // for tip type 0, a dot for any other type.
        tv_num_badge.setVisibility(View.GONE);
        iv_point_badge.setVisibility(View.GONE);
        if (product.getTip() != null && product.getTip().getCount() > 0) {
            if (product.getTip().getTiptype() == 0) {
                tv_num_badge.setText(String.valueOf(product.getTip().getCount()));
                tv_num_badge.setVisibility(View.VISIBLE);
            } else {
                iv_point_badge.setVisibility(View.VISIBLE);
            }
        }

        // Chat rows replace the detail text with a preview of the latest message.
        if (product.getColumnId() == 7 && AppContextHolder.peekInstance().isChatLoggedIn()) {//会话消息
            int count = newProductView.indexOfProduct(product.getProId());
            SpannableString atTip = cache.get(product.getProId());
            if (count > 0) {
                // Counts of 99 or more show "99+".
                tv_num_badge.setText(count >= 99 ? String.valueOf(99) + "+" : String.valueOf(count));
                tv_num_badge.setVisibility(View.VISIBLE);
            } else {
                // With no unread messages the cached mention tag is dropped, so it is not shown
                // again.
                cache.put(product.getProId(), null);
                atTip = null;
            }

            EMMessage message = newProductView.createMessage(product.getProId());
            if (message != null) {
                String name = AppContextHolder.peekInstance().getUser().getUsername();
                EMMessage.Type type = message.getType();
                if (type == EMMessage.Type.TXT) {
                    EMTextMessageBody body = (EMTextMessageBody) message.getBody();
                    JSONArray array = null;
                    try {
                        array = message.getJSONArrayAttribute("atList");
                    } catch (HyphenateException ignored) {

                    }
                    try {
                        // Ellipsized 300 px narrower than the intro text.
                        EmojiResources.display(detailText, (String) TextUtils.ellipsize(body.getMessage(), detailText.getPaint(), maxTextWidth - 300, TextUtils.TruncateAt.END), 16, AppContextHolder.peekInstance().getContext());

                        // The mention tag is added only for an unread message whose atList
                        // contains the current username.
                        if (message.isUnread() && array != null) {
                            int len = array.length();
                            for (int i = 0; i < len; i++) {
                                String username = array.getString(i);
                                if (!TextUtils.isEmpty(username) && username.equals(name)) {
                                    if (atTip == null) {
                                        atTip = new SpannableString("[有人@我]");
                                        // The span from 0 to 6 colors the whole six-character tag.
                                        atTip.setSpan(new ForegroundColorSpan(Color.RED), 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                        cache.put(product.getProId(), atTip);
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (type == EMMessage.Type.VOICE) {
                    detailText.setText("[语音]");
                } else if (type == EMMessage.Type.IMAGE) {
                    detailText.setText("[图片]");
                }

                // Received messages get a sender prefix. If the name attribute cannot be read, the
                // prefix is just ":".
                if (EMMessage.Direct.RECEIVE.equals(message.direct())) {
                    String sender = "";
                    try {
                        sender = message.getStringAttribute("name");
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }
                    detailText.getEditableText().insert(0, sender + ":");
                }

                if (atTip != null) {
                    // Inserted at 0 after the sender prefix, so the line reads: tag, sender,
                    // colon, message.
                    detailText.getEditableText().insert(0, atTip);
                }
            }
        }

    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup container, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_index_list_menu, container, false);

        return view;
    }

    public void release() {
    }

    public void setItemClickListener(Consumer2<View, Integer> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(Consumer2<View, Integer> itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public void setClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void setContainer(ViewGroup container) {
        super.setContainer(container);
        // The header is added after super.setContainer. clickListener is read at click time, so
        // setClickListener may be called later.
        setHeaderLayout(R.layout.layout_button_search);
        findHeaderViewById(R.id.ll_search).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

}
