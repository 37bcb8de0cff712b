/*
 * Binds Hyphenate chat messages into one row layout that holds both a left (received) and a right
 * (sent) bubble, showing only the side that matches the message direction and, inside it, only the
 * text, voice or image part that matches the message type. bindItem looks up the row's views
 * through the holder on every bind and stores them in shared fields, so those fields describe only
 * the row being bound at that moment. Voice, avatar, resend and image-retry listeners are kept in
 * the singleton registry under the view's hashCode: the first bind of a view creates and attaches
 * a listener, and later binds of the recycled view only update its URL, message or user data.
 * Sender name and icon come from the message's "name" and "icon" attributes, and a sent message's
 * progress comes from its "msgState" attribute.
 */
package com.hc.flzx_v02.im.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.hc.flzx_v02.R;
import com.hc.flzx_v02.global.AppContextHolder;
import com.hc.flzx_v02.im.FLZXChatActivity;
import com.hc.flzx_v02.im.PhotoScanActivity;
import com.hc.flzx_v02.im.b.ChatManager;
import com.hc.flzx_v02.im.b.ChatSoundHelper;
import com.hc.flzx_v02.im.b.ClickListenerRegistry;
import com.hc.flzx_v02.im.b.EmojiResources;
import com.hc.flzx_v02.im.weight.MergeImageView;
import com.hc.flzx_v02.protocol.AppUtils;
import com.hc.flzx_v02.view.CircleImageView;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.exceptions.HyphenateException;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatMessageAdapter extends LoadMoreAdapter<EMMessage> {
    /**
     * Registry mapping a view's hashCode to the listener attached to it, which lets the bind
     * helpers reuse one listener per recycled view instead of attaching a new one on every bind.
     */
    private ClickListenerRegistry mediaCache = ClickListenerRegistry.getInstance();

    private TextView timeText;
    private RelativeLayout leftContainer;
    private RelativeLayout rightContainer;
    /**
     * Format of the time header above a row; a message sent on 5 March at 14:07 is shown as "03-05
     * 14:07".
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm");

    /**
     * Views of the received side, reassigned from the holder on each bind of a received message.
     */
    private CircleImageView leftAvatar;
    private TextView leftName;
    private RelativeLayout leftMsgContainer;
    private TextView leftContent;
    private ImageView leftVoice;
    private MergeImageView leftImages;
    private RelativeLayout leftStateContainer;
    private ImageView leftLoading;
    private ImageView leftError;

    /**
     * Views of the sent side, reassigned from the holder on each bind of a sent message.
     */
    private CircleImageView rightAvatar;
    private TextView rightName;
    private RelativeLayout rightMsgContainer;
    private TextView rightContent;
    private ImageView rightVoice;
    private MergeImageView rightImages;
    private RelativeLayout rightStateContainer;
    private ImageView rightLoading;
    private ImageView rightError;

    /**
     * Bodies cast from the current message in bindItem; each bind overwrites them and reads them
     * only during that bind.
     */
    private EMVoiceMessageBody voiceBody;
    private EMImageMessageBody imageBody;
    private EMTextMessageBody textBody;


    //重定义点击监听事件
    //用户头像
    private class UserClickListener extends ItemClickListener {
        /**
         * Avatar listener of a received row: a tap opens PhotoScanActivity with the "userIcon"
         * entry of the data map, and a long press passes the "userName" entry to the callback set
         * by setUserNameCallback. bindUserAvatar rewrites both entries on each rebind, so a press
         * uses the user of the row currently shown.
         */
        public UserClickListener(int position, Map<String, Object> data) {
            super(position, data);
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), PhotoScanActivity.class);
            intent.putExtra("iconUrl", (String) getData().get("userIcon"));//图像地址
            AppUtils.launchIntent
                    (AppContextHolder.peekInstance().getCurrentActivity(), intent);
        }

        @Override
        public boolean onLongClick(View v) {
            //字符串回调用户@功能
            userNameCallback.onUserNameLongClick((String) getData().get("userName"));
            // Returning true consumes the long press, so the click handler on the same view does
            // not also open the photo.
            return true;
        }
    }


    //重发失败的消息
    private class ResendClickListener implements View.OnClickListener {
        /**
         * Listener on a sent row's error icon; it keeps that row's loading icon so a tap can swap
         * the error icon for the spinner.
         */
        private ImageView loadingView;
        private EMMessage message;

        public ResendClickListener(ImageView loadingView) {
            this.loadingView = loadingView;
        }

        /**
         * Called on every bind, so after recycling a tap resends the message now shown in the row,
         * not the one bound first.
         */
        public void setMessage(EMMessage message) {
            this.message = message;
        }

        @Override
        public void onClick(View v) {
            if (message != null) {
                //将失败的消息重新发送
                loadingView.setVisibility(View.VISIBLE);
                v.setVisibility(View.GONE);
                // Setting msgState back to 0 makes any later bind of this row show the spinner
                // instead of the error icon while the resend runs.
                message.setAttribute("msgState", 0);
                FLZXChatActivity.SendCallback callback = new FLZXChatActivity.SendCallback();
                callback.setMessage(message);
                // The status callback is attached before sendMessage so the result of this send is
                // reported to it; the message is then saved with its msgState of 0.
                message.setMessageStatusCallback(callback);
                ChatManager.getInstance().sendMessage(message);
                ChatManager.getInstance().saveMessage(message);
            }
        }
    }//图片消息点击事件


    /**
     * Listener on a received image's error icon: a tap shows the loading icon, hides the error
     * icon and asks the MergeImageView to load the stored URL again, which reports through the
     * load-state callback set in bindItem.
     */
    private class ImageClickListener implements View.OnClickListener {
        private String imageUrl;
        private MergeImageView images;//图片组件
        private ImageView stateView;//加载状态标志

        public ImageClickListener(MergeImageView images, ImageView stateView) {
            this.stateView = stateView;
            this.images = images;
        }

        /**
         * Replaced on each bind with the current thumbnail URL, so a retry fetches the image of
         * the row now shown.
         */
        public void setImageUrl(String picUrl) {
            this.imageUrl = picUrl;
        }

        @Override
        public void onClick(View v) {
            if (images != null && imageUrl != null) {
                stateView.setVisibility(View.VISIBLE);//加载动画显示
                v.setVisibility(View.GONE);//错误标志消失
                images.setImageUrl(imageUrl);//重新读取图片
            }
        }
    }

    /**
     * Base for the anonymous load callback in bindItem; it keeps the row's state container,
     * loading icon and error icon so the success and failure handlers can change them.
     */
    abstract class ImageLoadStateCallback implements MergeImageView.ImageLoadCallback {
        protected ImageView loadingView;
        protected ImageView errorView;
        protected RelativeLayout container;

        public ImageLoadStateCallback(RelativeLayout container,
                                      ImageView stateView, ImageView errorView) {
            this.container = container;
            this.loadingView = stateView;
            this.errorView = errorView;
        }
    }

    public ChatMessageAdapter(Context context, List<EMMessage> items, boolean footer) {
        super(context, items, footer);
    }

    @Override
    public int getItemLayout() {
        // A real layout id, so LoadMoreAdapter inflates item_im_ui and createItemView is not
        // called.
        return R.layout.item_im_ui;
    }

    @Override
    public View createItemView() {
        return null;
    }

    @Override
    public void bindItem(BaseViewHolder viewHolder, Object data, int position) {
        timeText = viewHolder.findView(R.id.tv_time_im, TextView.class);
        leftContainer = viewHolder.findView(R.id.rl_left_container_im, RelativeLayout.class);
        rightContainer = viewHolder.findView(R.id.rl_right_container_im, RelativeLayout.class);
        leftStateContainer = viewHolder.findView(R.id.rl_im_state_container_left, RelativeLayout.class);
        rightStateContainer = viewHolder.findView(R.id.rl_im_state_container_right, RelativeLayout.class);
        EMMessage message = (EMMessage) data;
        // A null item returns before any visibility change, leaving the row as it was last bound.
        if (message == null) {
            return;
        }
        // If the name lookup throws, the name becomes "未备注". A failed name lookup also
        // leaves userIcon null, and the check below then replaces it.
        String userName = null;
        String userIcon = null;
        // Avatar edge length: 38dp converted to pixels for the current screen, used to resize
        // either avatar.
        int px = AppUtils.dpToPx(getContext(), 38);
        // If "name" is read but "icon" throws, the name is kept and only the icon falls back
        // below.
        try {
            userName = message.getStringAttribute("name");
            userIcon = message.getStringAttribute("icon");
        } catch (HyphenateException e) {
            e.printStackTrace();
            if (userName == null) {
                userName = "未备注";
            }
        }
        // A missing or empty icon is replaced by a fixed URL string so Picasso is never given an
        // empty path.
        if (TextUtils.isEmpty(userIcon)) {
            userIcon = "http://123";
        }
        long time = message.getMsgTime();
        // Hidden first because the row may be recycled from one that showed the header.
        timeText.setVisibility(View.GONE);
        if (position == 0) {
            timeText.setVisibility(View.VISIBLE);
            timeText.setText(timeFormat.format(new Date(time)));
        } else {
            EMMessage pre = (EMMessage) getItem(position - 1);
            // The header shows on the first row and on any row sent more than five minutes (300000
            // ms) after the previous item; 10:00:00 then 10:06:00 differ by 360000 ms and show the
            // time, while exactly five minutes apart does not.
            if (time - pre.getMsgTime() > 5 * 60 * 1000) {
                time = message.getMsgTime();//当前消息的发送时间
                timeText.setVisibility(View.VISIBLE);
                timeText.setText(timeFormat.format(new Date(time)));
            }
        }
        // All side and state containers are hidden before the direction check, so a recycled row
        // never keeps the other side or a stale spinner visible.
        leftContainer.setVisibility(View.GONE);
        rightContainer.setVisibility(View.GONE);
        leftStateContainer.setVisibility(View.GONE);
        rightStateContainer.setVisibility(View.GONE);
        EMMessage.Type msgType = message.getType();
        if (message.direct() == EMMessage.Direct.SEND) {
            // Defaults to 1 when the attribute is missing or unreadable; 0 shows the spinner, -1
            // shows the error icon with a resend tap, and any other value leaves the state
            // container hidden.
            int msgState = 1;
            try {
                msgState = message.getIntAttribute("msgState");
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
            //发送消息布局
            rightAvatar = viewHolder.findView(R.id.iv_icon_right_im, CircleImageView.class);
            rightName = viewHolder.findView(R.id.tv_avater_right_im, TextView.class);
            //文本
            rightMsgContainer = viewHolder.findView(R.id.rl_msg_right_container, RelativeLayout.class);
            rightContent = viewHolder.findView(R.id.tv_content_right_im, TextView.class);
            rightVoice = viewHolder.findView(R.id.iv_voice_right_im, ImageView.class);
            rightImages = viewHolder.findView(R.id.iv_img_right_im, MergeImageView.class);
            //加载状态
            rightLoading = viewHolder.findView(R.id.iv_im_loading_state_right, ImageView.class);
            rightError = viewHolder.findView(R.id.iv_im_error_state_right, ImageView.class);
            // Every part of the sent bubble starts visible, and the type checks below hide what
            // this message does not use.
            rightContainer.setVisibility(View.VISIBLE);
            rightMsgContainer.setVisibility(View.VISIBLE);
            rightContent.setVisibility(View.VISIBLE);
            rightVoice.setVisibility(View.VISIBLE);
            rightImages.setVisibility(View.GONE);
            if (msgState == 0) {
                rightError.setVisibility(View.INVISIBLE);
                rightLoading.setVisibility(View.VISIBLE);
                rightStateContainer.setVisibility(View.VISIBLE);
            } else if (msgState == -1) {
                rightLoading.setVisibility(View.INVISIBLE);
                rightError.setVisibility(View.VISIBLE);
                // Keyed by the error icon's hashCode, so the same recycled icon keeps one listener
                // whose message is replaced on each bind.
                bindResendState(rightLoading, rightError, rightError.hashCode(), message);
                rightStateContainer.setVisibility(View.VISIBLE);
            }


            rightName.setText(userName);
            Picasso.with(getContext()).load(userIcon).centerCrop().resize(px, px).placeholder(R.mipmap.pic_moren)
                    .into(rightAvatar);

            // For voice the text is hidden and the voice icon gets a ChatSoundHelper holding the
            // local path of the recording.
            if (msgType == EMMessage.Type.VOICE) {
                voiceBody = (EMVoiceMessageBody) message.getBody();
                rightContent.setVisibility(View.GONE);
                int mediaResId = rightVoice.hashCode();
                bindVoice(getContext(), rightVoice, mediaResId, voiceBody.getLocalUrl());
            } else if (msgType == EMMessage.Type.IMAGE) {//图像
                // Sent images are shown from the local path and get no load-state callback, unlike
                // received ones.
                imageBody = (EMImageMessageBody) message.getBody();
                rightMsgContainer.setVisibility(View.GONE);
                rightImages.setVisibility(View.VISIBLE);
                rightImages.setMsgDerection("right");
                rightImages.setImageUrl(imageBody.getLocalUrl());
            } else {
                // Any type other than voice or image is handled as text, and the body is cast to
                // EMTextMessageBody.
                textBody = (EMTextMessageBody) message.getBody();
                rightVoice.setVisibility(View.GONE);
                try {
                    //处理聊天的表情
                    EmojiResources.setEmojiText(rightContent,
                            textBody.getMessage(), AppContextHolder.peekInstance().getCurrentActivity());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } else {//接收消息布局
            // Received rows follow the same show-then-hide pattern; here the state container is
            // used only while an image loads.
            leftAvatar = viewHolder.findView(R.id.iv_icon_left_im, CircleImageView.class);
            leftName = viewHolder.findView(R.id.tv_avater_left_im, TextView.class);
            leftMsgContainer = viewHolder.findView(R.id.rl_msg_left_container, RelativeLayout.class);
            leftContent = viewHolder.findView(R.id.tv_content_left_im, TextView.class);
            leftVoice = viewHolder.findView(R.id.iv_voice_left_im, ImageView.class);
            // Looked up as ImageView and then cast, so the view with this id has to be a
            // MergeImageView.
            leftImages = (MergeImageView) viewHolder.findView(R.id.iv_img_left_im, ImageView.class);
            //加载状态
            leftLoading = viewHolder.findView(R.id.iv_im_loading_state_left, ImageView.class);
            leftError = viewHolder.findView(R.id.iv_im_error_state_left, ImageView.class);
            leftContainer.setVisibility(View.VISIBLE);
            leftMsgContainer.setVisibility(View.VISIBLE);
            leftContent.setVisibility(View.VISIBLE);
            leftVoice.setVisibility(View.VISIBLE);
            leftImages.setVisibility(View.GONE);

            leftName.setText(userName);
            // The avatar's hashCode keys its listener in the registry, as with the voice and error
            // views.
            int leftAvaterId = leftAvatar.hashCode();
            Picasso.with(getContext()).load(userIcon).centerCrop().resize(px, px).placeholder(R.mipmap.pic_moren)
                    .into(leftAvatar);
            bindUserAvatar(leftAvatar, position, userName, userIcon, leftAvaterId);
            if (msgType == EMMessage.Type.VOICE) {
                voiceBody = (EMVoiceMessageBody) message.getBody();
                //消息体布局
                leftContent.setVisibility(View.GONE);
                int mediaResId = leftVoice.hashCode();
                bindVoice(getContext(), leftVoice, mediaResId, voiceBody.getLocalUrl());
            } else if (msgType == EMMessage.Type.IMAGE) {//图像
                imageBody = (EMImageMessageBody) message.getBody();
                leftMsgContainer.setVisibility(View.GONE);
                leftImages.setVisibility(View.VISIBLE);
                leftImages.setMsgDerection("left");

                //重新加载图片
                leftError.setVisibility(View.INVISIBLE);
                leftLoading.setVisibility(View.VISIBLE);
                leftStateContainer.setVisibility(View.VISIBLE);
                bindImage(leftImages, leftLoading, leftError, leftError.hashCode(),
                        imageBody.getThumbnailUrl());
                // The callback is set before setImageUrl so this load reports to the views of the
                // row being bound.
                leftImages.setOnImageLoadStateCallback(new ImageLoadStateCallback(
                        leftStateContainer, leftLoading, leftError) {
                    @Override
                    public void onLoadSuccess(String url) {
                        container.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadFailure(String url) {
                        loadingView.setVisibility(View.INVISIBLE);
                        errorView.setVisibility(View.VISIBLE);
                    }
                });
                // Loads the thumbnail URL, the same URL the retry listener was given just above.
                leftImages.setImageUrl(imageBody.getThumbnailUrl());
            } else {
                textBody = (EMTextMessageBody) message.getBody();
                leftVoice.setVisibility(View.GONE);
                try {
                    //处理聊天的表情
                    EmojiResources.setEmojiText(leftContent,
                            textBody.getMessage(), AppContextHolder.peekInstance().getCurrentActivity());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


    }

    /**
     * Attaches a ChatSoundHelper to soundView once, keyed by soundId; later binds of the same view
     * only replace its sound URL, so a tap plays the recording of the current message.
     */
    private void bindVoice(Context context, ImageView soundView, int soundId, String soundUrl) {
        if (mediaCache.hasClickListener(soundId)) {
            ChatSoundHelper listener = mediaCache.getClickListenerAs(soundId, ChatSoundHelper.class);
            listener.setSoundUrl(soundUrl);
        } else {
            ChatSoundHelper listener = new ChatSoundHelper(
                    soundView, null, context, soundUrl);
            mediaCache.setClickListener(soundId, listener);
            soundView.setOnClickListener(listener);
        }
    }

    /**
     * An existing avatar listener is found through the long-click side of the registry and has its
     * userName and userIcon entries overwritten in place; otherwise a new map and listener are
     * made and set as both click and long-click listener. Its stored index stays the first
     * position bound to this view.
     */
    private void bindUserAvatar(ImageView avatarView, int index, String userName, String userIcon, int userAvatarId) {
        if (mediaCache.hasLongClickListener(userAvatarId)) {
            UserClickListener clickListener = mediaCache.getLongClickListenerAs(
                    userAvatarId, UserClickListener.class);
            clickListener.getData().put("userName", userName);
            clickListener.getData().put("userIcon", userIcon);
        } else {
            Map<String, Object> properties = new HashMap<String, Object>();
            properties.put("userName", userName);//用户名称
            properties.put("userIcon", userIcon);//用户头像地址
            UserClickListener clickListener = new UserClickListener(index, properties);
            mediaCache.setLongClickListener(userAvatarId, clickListener);
            avatarView.setOnLongClickListener(clickListener);
            avatarView.setOnClickListener(clickListener);
        }
    }

    /**
     * Same one-listener-per-view scheme for the failed-send icon, with only the message swapped on
     * later binds.
     */
    private void bindResendState(ImageView loadingView, ImageView stateView, int stateViewId, EMMessage message) {
        if (mediaCache.hasClickListener(stateViewId)) {
            mediaCache.getClickListenerAs(stateViewId, ResendClickListener.class)
                    .setMessage(message);
        } else {
            ResendClickListener clickListener = new ResendClickListener(loadingView);
            mediaCache.setClickListener(stateViewId, clickListener);
            clickListener.setMessage(message);
            stateView.setOnClickListener(clickListener);
        }
    }

    /**
     * The retry listener is stored under stateViewId and attached to errorView; the caller passes
     * the error icon's own hashCode, so key and view match.
     */
    private void bindImage(MergeImageView showImageView, ImageView stateView, ImageView errorView, int stateViewId, String imageUrl) {
        if (mediaCache.hasClickListener(stateViewId)) {
            mediaCache.getClickListenerAs(stateViewId, ImageClickListener.class).setImageUrl(imageUrl);
        } else {
            ImageClickListener imageListener = new ImageClickListener(showImageView, stateView);
            mediaCache.setClickListener(stateViewId, imageListener);
            imageListener.setImageUrl(imageUrl);
            errorView.setOnClickListener(imageListener);
        }
    }


    /**
     * Receives the user name when a received avatar is long-pressed.
     */
    public interface UserNameCallback {
        void onUserNameLongClick(String userName);
    }

    private UserNameCallback userNameCallback;

    /**
     * UserClickListener calls this callback directly on a long press, so it needs to be set before
     * any avatar is long-pressed.
     */
    public void setUserNameCallback(UserNameCallback callback) {
        this.userNameCallback = callback;
    }


}
