/*
 * Shows group members in a grid where each cell is a square sized from the screen width and the
 * column count, with the avatar at four sixths of the cell. Cells are built in code instead of
 * inflated by id, and setColumnCount has to run before rows are created or bound, since it
 * computes both sizes and bindItem does nothing while the count is 0. Two listener instances serve
 * every cell: the avatar's tag carries its icon URL and user name, a tap opens the photo screen,
 * and a long press returns the name to the current activity's caller and closes it.
 */
package com.hc.flzx_v02.im.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.hc.flzx_v02.R;
import com.hc.flzx_v02.global.AppContextHolder;
import com.hc.flzx_v02.im.PhotoScanActivity;
import com.hc.flzx_v02.im.bean.UserBean;
import com.hc.flzx_v02.protocol.AppUtils;

import java.util.List;

public class GroupMemberAdapter extends LoadMoreAdapter<UserBean.UserItem> {
    /**
     * Pixel width and height of one cell; a 1080-pixel-wide screen with 4 columns gives 270.
     */
    private float cellSize = 0;

    /**
     * Avatar edge in pixels, 4/6 of cellSize, so 180 in the example above.
     */
    private int imageSize = 0;

    private int columnCount = 0;
    private ImageView avatar;
    private TextView nameText;

    //重定义点击监听事件
    private View.OnClickListener photoClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent=new Intent(getContext(), PhotoScanActivity.class);
            // Index 0 of the tag is the icon URL set in bindItem.
            String[] name_url=(String[])v.getTag();
            intent.putExtra("iconUrl",name_url[0]);
            AppUtils.launchIntent
                    (AppContextHolder.peekInstance().getCurrentActivity(), intent);
        }
    };

    private View.OnLongClickListener nameLongClickListener=new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            String[] name_url=(String[])v.getTag();
            String name=name_url[1];
            // The current activity's own starting intent carries the name back as its RESULT_OK
            // result before the activity finishes.
            Intent intent=AppContextHolder.peekInstance().getCurrentActivity().getIntent();
            intent.putExtra("userName",name);
            AppContextHolder.peekInstance().getCurrentActivity().setResult(Activity.RESULT_OK,intent);
            AppContextHolder.peekInstance().getCurrentActivity().finish();
            return true;
        }
    };

    public GroupMemberAdapter(Context context, List<UserBean.UserItem> sources, boolean footer) {
        super(context, sources, footer);
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        cellSize = (float) getContext().getResources().getDisplayMetrics().widthPixels
                / columnCount;
        imageSize = (int) (cellSize * 4 / 6);
    }


    @Override
    public int getItemLayout() {
        // -1 makes LoadMoreAdapter.createHolder call createItemView instead of inflating a layout.
        return -1;
    }

    @Override
    public View createItemView() {
        // Inflated without a parent, then given its own square RelativeLayout params of cellSize
        // with a 5dp top margin.
        RelativeLayout itemView = (RelativeLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.item_user_list_chat_group, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                (int) cellSize, (int) cellSize);
        layoutParams.topMargin = AppUtils.dpToPx(getContext(), 5f);
        itemView.setLayoutParams(layoutParams);
        // The first child of the item layout is taken as the avatar and resized to imageSize on
        // both sides.
        ImageView userIcon = (ImageView) itemView.getChildAt(0);
        RelativeLayout.LayoutParams frameLayoutParams =
                (RelativeLayout.LayoutParams) userIcon.getLayoutParams();
        frameLayoutParams.width = imageSize;
        frameLayoutParams.height = imageSize;
        userIcon.setLayoutParams(frameLayoutParams);
        return itemView;
    }

    @Override
    public void bindItem(BaseViewHolder viewHolder, Object data, int position) {
        if (columnCount == 0)
            return;
        if (data == null)
            return;
        avatar=viewHolder.findView(R.id.iv_user_icon_item_user_list,ImageView.class);
        nameText=viewHolder.findView(R.id.tv_user_name_item_user_list,TextView.class);
        UserBean.UserItem user = (UserBean.UserItem) data;
        // Icon URL at index 0 and user name at index 1, read back by the shared listeners.
        avatar.setTag(new String[]{user.getIconUrl(),user.getUserName()});
        avatar.setOnClickListener(photoClickListener);
        avatar.setOnLongClickListener(nameLongClickListener);
        Picasso.with(getContext()).load(user.getIconUrl()).placeholder(R.mipmap.pic_moren)
                .centerCrop().resize(imageSize,imageSize).into(avatar);
        nameText.setText(user.getUserName());
    }
}
