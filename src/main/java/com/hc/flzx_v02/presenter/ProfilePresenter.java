/*
 * Drives the profile screen of InfoFragment. onViewClick sends row clicks to other screens, and
 * the head and feedback rows go to the login screen when the saved login state says the user is
 * not logged in. onItemClick turns a share-menu item id into a platform for share(), which posts
 * through a Umeng ShareAction and logs the outcome. updateUserInfo fills the name, the masked
 * phone and the avatar from the user held by AppContextHolder. It runs again whenever a
 * UserChangedEvent arrives.
 */
package com.hc.flzx_v02.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.hc.flzx_v02.R;
import com.hc.flzx_v02.activity.AboutActivity;
import com.hc.flzx_v02.activity.LoginActivity;
import com.hc.flzx_v02.activity.ManageUserActivity;
import com.hc.flzx_v02.activity.SuggestActivity;
import com.hc.flzx_v02.activity.UsinghelpActivity;
import com.hc.flzx_v02.bean.User;
import com.hc.flzx_v02.fragment.InfoFragment;
import com.hc.flzx_v02.global.AppContextHolder;
import com.hc.flzx_v02.protocol.AppUtils;
import com.hc.flzx_v02.protocol.UserSessionStore;
import com.hc.flzx_v02.view.SharePopupWindow;
import com.hc.library.binding.EventBinding;
import com.hc.library.binding.ViewId;
import com.hc.library.util.LogUtils;
import com.hc.library.widget.menu.TitledItemPopupWindow;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.greenrobot.eventbus.Subscribe;

public class ProfilePresenter implements AdapterView.OnItemClickListener {

  private TitledItemPopupWindow itemPopupWindow;

  @ViewId(viewId = R.id.iv_head)
  private ImageView headImage;
  @ViewId(viewId = R.id.user_me_nickname)
  private TextView nickname;
  @ViewId(viewId = R.id.user_me_score)
  private TextView score;

  /**
   * The fragment starts every activity and supplies the host Activity for transitions and sharing.
   */
  private InfoFragment view;
  /**
   * Captured once at construction. The share row casts it to Activity, so the fragment must
   * already be attached to its Activity when the presenter is built.
   */
  private Context context;
  /**
   * Starts false and is refreshed from the saved login state by updateUserInfo and by the head
   * and feedback rows before they choose their screen.
   */
  private boolean loggedIn = false;

  public ProfilePresenter(InfoFragment view) {
    this.view = view;
    this.context = view.getContext();
  }

  @EventBinding(viewIds = {R.id.rl_dynamic_icon, R.id.rl_share, R.id.rl_about, R.id
      .rl_opinion, R.id.rl_use_help})
  private void onViewClick(View v) {
    switch (v.getId()) {
      case R.id.rl_dynamic_icon:
        // 进入用户信息页面
        loggedIn = (boolean) UserSessionStore.getUserState(context)[0];
        // Element 0 of the saved user state, cast to boolean, decides the target:
        // ManageUserActivity when logged in, LoginActivity otherwise.
        Intent userIntent = new Intent(context, loggedIn?
            ManageUserActivity.class: LoginActivity.class);
        // Shared-element transition on the head image under the name "headImage". The target
        // screen must use the same transition name for the image to animate across.
        view.startActivity(userIntent, ActivityOptionsCompat.
                makeSceneTransitionAnimation(view.getActivity(), headImage, "headImage")
                .toBundle());
        break;

      case R.id.rl_opinion:
        // 意见反馈
        loggedIn = (boolean) UserSessionStore.getUserState(context)[0];
        // Same login gate as the head row: SuggestActivity when logged in, otherwise
        // LoginActivity.
        Intent opinionIntent = new Intent(context, loggedIn? SuggestActivity.class
            : LoginActivity.class);
        view.startActivity(opinionIntent);
        break;

      case R.id.rl_use_help:
        // 使用帮助
        Intent intentHelp = new Intent(context, UsinghelpActivity.class);
        view.startActivity(intentHelp);
        break;

      case R.id.rl_share:
        UMImage localImage = new UMImage(context, R.mipmap.ic_logo);
        // Opens a share popup with a fixed title, text and the app logo instead of sharing
        // directly. The platform-specific path is share(), reached through onItemClick.
        new SharePopupWindow(((Activity) context), "风铃知讯", "一款好用的天气软件！",
            "http://app.qq.com/#id=detail&appid=YOUR_APP_ID", localImage, headImage).show();
        break;
      case R.id.rl_about:
        Intent aboutIntent = new Intent(context, AboutActivity.class);
        view.startActivity(aboutIntent);

        break;
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Switches on the id argument, not position, so the adapter must report the menu resource ids
    // as item ids. Any other id does nothing. Here the parameter view is the clicked row and hides
    // the fragment field.
    switch ((int) id) {
      case R.id.id_share_wb:
        share(SHARE_MEDIA.SINA);
        break;
      case R.id.id_share_qq:
        share(SHARE_MEDIA.QQ);
        break;
      case R.id.id_share_wx:
        share(SHARE_MEDIA.WEIXIN);
        break;
      case R.id.id_friend_cir:
        share(SHARE_MEDIA.WEIXIN_CIRCLE);
        break;
    }
  }

  /**
   * Posts from the fragment's host Activity with a fixed title, text and target URL. The outcome
   * goes only to shareListener, which logs it and does not report back to the screen.
   */
  private void share(SHARE_MEDIA platform) {
    LogUtils.debug("share", platform.toString());
    new ShareAction(view.getActivity())
        .setPlatform(platform)
        .withTitle("风铃知讯")
        .withText("flzx")
        .withTargetUrl("http://www.company.example")
        .setCallback(shareListener)
        .share();
  }

  /**
   * 分享结果监听
   */
  private UMShareListener shareListener = new UMShareListener() {
    @Override
    public void onResult(SHARE_MEDIA platform) {
      LogUtils.error("share", "onResult");
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
      // The Throwable is checked before getMessage is read, so a null error is skipped instead of
      // throwing.
      if (t != null) {
        LogUtils.error("throw", "throw:" + t.getMessage());
      }
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
      LogUtils.error("share", "onCancel");
    }
  };

  /**
   * Needs the bound views and a non-null user. An empty picture URL falls back to the default
   * avatar, which is also the error image in both branches.
   */
  public void updateUserInfo() {
    loggedIn = (boolean) UserSessionStore.getUserState(context)[0];
    User user = AppContextHolder.peekInstance().getUser();
    nickname.setText(user.getUsername());
    // The score view shows the user's phone number masked by AppUtils, not a score.
    score.setText(AppUtils.maskPhoneNumber(user.getPhoneNum()));
    if (TextUtils.isEmpty(user.getUrlPic())) {
      // The default avatar and a downloaded picture are both resized to a head_width square, so
      // the head view keeps one size whichever branch runs.
      Picasso.with(context).load(R.mipmap.pic_moren)
          .resizeDimen(R.dimen.head_width, R.dimen.head_width)
          .error(R.mipmap.pic_moren)
          .into(headImage);
    } else {
      Picasso.with(context).load(user.getUrlPic())
          .resizeDimen(R.dimen.head_width, R.dimen.head_width)
          .error(R.mipmap.pic_moren)
          .into(headImage);
    }
  }

  /**
   * Carries no data. Posting one only asks subscribers to reload the user from AppContextHolder.
   */
  public static class UserChangedEvent {

  }

  /**
   * Called only while this presenter is registered with an EventBus. With no thread mode given, it
   * runs on the posting thread, so the event must be posted on the main thread because
   * updateUserInfo touches views.
   */
  @Subscribe
  public void onUserChangedEvent(UserChangedEvent e) {
    updateUserInfo();
  }
}
