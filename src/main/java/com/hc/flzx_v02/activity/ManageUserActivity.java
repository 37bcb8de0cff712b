/*
 * Shows the signed-in user's avatar, nickname and masked phone number, and sends each tap to
 * avatar change, nickname edit, phone binding, password change or logout. An avatar change runs
 * through a permission check, a popup choice, the camera or the gallery, the system crop screen, a
 * JPEG written to a cache file, and then an upload through AccountPresenter. The camera output and
 * the cropped result share tempIconFile, which onCreate sets before any click can happen. Screens
 * opened for a result report back through onActivityResult. The view callbacks either show a toast
 * or store and display the returned user.
 */
package com.hc.flzx_v02.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.hc.flzx_v02.R;
import com.hc.flzx_v02.bean.User;
import com.hc.flzx_v02.bean.UserViewBean;
import com.hc.flzx_v02.cache.CacheManager;
import com.hc.flzx_v02.global.AppContextHolder;
import com.hc.flzx_v02.im.b.ChatManager;
import com.hc.flzx_v02.presenter2.AccountPresenter;
import com.hc.flzx_v02.view3.UserView;
import com.hc.flzx_v02.protocol.AppUtils;
import com.hc.flzx_v02.protocol.ToastUtil;
import com.hc.flzx_v02.protocol.UserSessionStore;
import com.hc.library.binding.EventBinding;
import com.hc.library.binding.ViewId;
import com.hc.library.permission.PermissionHelper;
import com.hc.library.util.StorageUtil;
import com.hc.library.widget.item.ItemBuilder;
import com.hc.library.widget.menu.TitledItemPopupWindow;
import com.hc.library.widget.toast.CustomToast;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * 用户管理页面
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ManageUserActivity extends SpecialToolBarActivity implements UserView, PermissionHelper.PermissionCallback{
    /**
     * Request codes for activities started for a result; onActivityResult switches on them
     * alongside the private camera, gallery and crop codes, so all six must stay distinct.
     */
    public static final int REQUEST_NICKNAME = 444;
    public static final int REQUEST_PHONE = 555;
    public static final int REQUEST_PERMISSION = 666;

    //header部分
    @ViewId(viewId = R.id.rc_icon)
    private ImageView iconImage;
    //用户昵称
    @ViewId(viewId = R.id.tv_user_nickname)
    private TextView nicknameText;
    //用户手机号
    @ViewId(viewId = R.id.tv_setting_phone)
    private TextView phoneText;

    //可点击的item的layout
    //用户头像修改
    @ViewId(viewId = R.id.rl_user_icon)
    private RelativeLayout iconLayout;
    //用户昵称修改
    @ViewId(viewId = R.id.rl_user_nickname)
    private RelativeLayout nicknameLayout;
    //用户手机号绑定
    @ViewId(viewId = R.id.rl_user_phone)
    private RelativeLayout phoneLayout;
    //用户密码修改
    @ViewId(viewId = R.id.rl_user_pwd)
    private RelativeLayout pwdLayout;
    //退出当前登录
    @ViewId(viewId = R.id.rl_user_exit)
    private RelativeLayout exitLayout;

    //退出登录popup
    private TitledItemPopupWindow exitDialog;
    //修改头像popup
    private TitledItemPopupWindow iconDialog;

    //view business
    private AccountPresenter presenter;


    //请求照相的请求码
    private static final int REQUEST_CAMERA = 111;
    //请求本地图库的请求码
    private static final int REQUEST_GALLERY = 222;
    //请求裁剪的请求码
    private static final int REQUEST_CROP = 333;
    //照片名称
    private static final String TEMP_ICON_NAME = "flzx_tmp_icon.png";
    //存储Bitmap形式的头像
    private Bitmap iconBitmap;
    //临时文件
    private File tempIconFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindActivity(this);
        setContentView(R.layout.activity_manage_user);

        // The activity is passed both as the context and as the UserView that receives the
        // presenter's callbacks.
        presenter = new AccountPresenter(this, this);

        // One fixed cache path that the camera writes into and that saveCroppedIcon later
        // overwrites with the cropped image before uploading it.
        tempIconFile = StorageUtil.getDiskCacheDir(this.getApplication(), TEMP_ICON_NAME);

        refreshUserInfo();
    }

    /**
     * Reads the session user each time, so it also reflects changes made by other screens; when
     * there is no user it leaves the views untouched.
     */
    private void refreshUserInfo(){
        User user = AppContextHolder.peekInstance().getUser();

        if (user != null) {
            // Writes the placeholder into the session user object itself; handleClick later
            // compares against this same string to decide that no phone is bound.
            if (TextUtils.isEmpty(user.getPhoneNum())) {
                user.setPhoneNum("请补全信息");
            }

            nicknameText.setText(user.getUsername());
            String encryptedPhone = AppUtils.maskPhoneNumber(user.getPhoneNum());
            phoneText.setText(encryptedPhone);

            String iconURL = user.getUrlPic();

            // With no avatar URL the default image is loaded. Both paths fall back to that image
            // on error and resize to the same dimension.
            if (TextUtils.isEmpty(iconURL)) {
                Picasso.with(ManageUserActivity.this)
                        .load(R.mipmap.pic_moren)
                        .error(R.mipmap.pic_moren)
                        .resizeDimen(R.dimen.manage_user_icon, R.dimen.manage_user_icon)
                        .into(iconImage);
            } else {
                Picasso.with(ManageUserActivity.this)
                        .load(iconURL)
                        .error(R.mipmap.pic_moren)
                        .resizeDimen(R.dimen.manage_user_icon, R.dimen.manage_user_icon)
                        .into(iconImage);
            }
        }
    }

    /**
     * The array holds 3 entries on JELLY_BEAN and later, with READ_EXTERNAL_STORAGE stored last at
     * index 2, and 2 entries otherwise. The check runs at class load, based on the device's SDK
     * level.
     */
    private static final String[] PERMISSIONS = new String[Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? 3 : 2];

    static {
        PERMISSIONS[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        PERMISSIONS[1] = Manifest.permission.CAMERA;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            PERMISSIONS[PERMISSIONS.length - 1] = Manifest.permission.READ_EXTERNAL_STORAGE;
        }
    }

    /**
     * Called through the annotation binding for the five item layouts. The user is read once per
     * tap, and the phone and password branches use its phone number.
     */
    @EventBinding(viewIds = {R.id.rl_user_icon, R.id.rl_user_nickname, R.id.rl_user_phone, R.id.rl_user_pwd, R.id.rl_user_exit})
    private void handleClick(View v) {
        User user = AppContextHolder.peekInstance().getUser();

        switch (v.getId()) {
            case R.id.rl_user_icon:
                //更换头像
                if (PermissionHelper.hasPermissions(this, PERMISSIONS)) {
                    // The popup is built on first use and reused afterwards; onLowMemory clears
                    // it, so the next tap builds it again.
                    if (iconDialog == null) {
                        ArrayList<ItemBuilder> itemList = new ArrayList<>(2);
                        itemList.add(new ItemBuilder(getApplicationContext()).setTitleRes(R.string.take).setTextColorRes(R.color.subject_font_Day));
                        itemList.add(new ItemBuilder(getApplicationContext()).setTitleRes(R.string.photo).setTextColorRes(R.color.subject_font_Day));
                        // This typed item sits at position 2. iconItemListener acts only on
                        // positions 0 (camera) and 1 (gallery), so taps here and on cancel at
                        // position 3 do nothing.
                        itemList.add(new ItemBuilder(getApplicationContext()).setType(1));
                        itemList.add(new ItemBuilder(getApplicationContext()).setTitleRes(R.string.cancel).setTextColorRes(R.color.subject_font_Day));

                        iconDialog = new TitledItemPopupWindow(this, itemList);

                        iconDialog.setOnItemClickListener(iconItemListener);
                    }

                    iconDialog.showAtBottom();
                } else {
                    PermissionHelper.requestPermissions(this, "需要相机、存储空间的权限", REQUEST_PERMISSION, PERMISSIONS);
                }
                break;
            case R.id.rl_user_nickname:
                startActivityForResult(new Intent(this, UserUpNameActivity.class),REQUEST_NICKNAME);
                break;
            case R.id.rl_user_phone:
                // A phone counts as bound only when it is non-empty and is not the placeholder set
                // by refreshUserInfo.
                if (!TextUtils.isEmpty(user.getPhoneNum()) && !"请补全信息".equals(user.getPhoneNum())) {
                    ToastUtil.showToast(this, "该用户已绑定手机号");
                }else{
                    startActivityForResult(new Intent(this, ThirdFulfillActivity.class), REQUEST_PHONE);
                }
                break;
            case R.id.rl_user_pwd:
                // The reverse test: users with no bound phone are sent to complete their info
                // first, started without a request code, so returning from there does not refresh
                // this screen.
                if(TextUtils.isEmpty(user.getPhoneNum()) || "请补全信息".equals(user.getPhoneNum())){
                    startActivity(new Intent(this, ThirdFulfillActivity.class));
                }else{
                    startActivity(new Intent(this, UpdatePwdActivity.class));
                }
                break;
            case R.id.rl_user_exit:
                // Built once like the avatar popup. Only position 0 (exit) has an action in
                // exitItemListener.
                if (exitDialog == null) {
                    ArrayList<ItemBuilder> itemList = new ArrayList<>(2);
                    itemList.add(new ItemBuilder(getApplicationContext()).setTitleRes(R.string.exit).setTextColorRes(R.color.subject_font_Day));
                    itemList.add(new ItemBuilder(getApplicationContext()).setTitleRes(R.string.cancel).setTextColorRes(R.color.subject_font_Day));

                    exitDialog = new TitledItemPopupWindow(this, itemList);
                    exitDialog.setOnItemClickListener(exitItemListener);
                    exitDialog.setTitle(R.string.exit_login);
                }
                exitDialog.showAtBottom();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored entirely, and super is not called for them.
        if ((resultCode == RESULT_OK)) {
            switch (requestCode) {
                case REQUEST_CAMERA:
                    /**
                     * 调用系统照相机后,对返回的图片进行裁剪
                     */
                    Uri fileUri = FileProvider.getUriForFile(getApplicationContext(), "com.hc.flzx_v02.permission.FILE_PROVIDER", tempIconFile);
                    // The camera wrote its image into tempIconFile. A content URI is built here on
                    // every SDK level, even though the capture request used a file URI below SDK
                    // 24.
                    cropImage(fileUri);
                    break;
                case REQUEST_GALLERY:
                    /**
                     * 调用系统图库后,对选择的图片进行裁剪
                     */
                    if (data != null) {
                        // The URI of the picked image, which goes straight to the crop step.
                        Uri uri = data.getData();
                        cropImage(uri);
                        break;
                    }
                    // A gallery result without data returns early, so super.onActivityResult is
                    // skipped in this case.
                    return;
                case REQUEST_CROP:
                    /**
                     * 裁剪后获取图片
                     */
                    if (data != null) {
                        // Crop results without data are dropped.
                        saveCroppedIcon(data);
                    }
                    break;
                // Falls through to REQUEST_PHONE, so both the nickname and the phone results just
                // re-read the session user into the views.
                case REQUEST_NICKNAME:
                    //用户昵称的修改之后,更新用户bean的信息
                case REQUEST_PHONE:
                    //用户手机号的修改之后,更新用户bean的信息
                    refreshUserInfo();
                    break;
            }
            // Runs after this class has handled the result, and only for RESULT_OK.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 调用系统图片裁剪
     */
    private void cropImage(Uri uri) {
        // Requests a square crop, for example 1:1 at 300 by 300 pixels. Because return-data is
        // true, the result comes back as a Bitmap under the "data" extra, which saveCroppedIcon
        // reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Lets the crop activity read the content URI produced by FileProvider.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);//是否返回数据
        intent.putExtra("noFaceDetection", true); //去除人脸检测
        startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * 将裁剪得到的图片存储为临时对象
     * @param data intent
     */
    private void saveCroppedIcon(final Intent data) {
        // Without extras nothing is saved or uploaded.
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap bitmap = extras.getParcelable("data");
            // Kept so that showUserError can show the new avatar at once, without reloading it.
            iconBitmap = bitmap;
            try {
                //将临时图片存储
                tempIconFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(tempIconFile);
                try {
                    // Saved as JPEG at quality 100, whatever the file's name suggests; the stream
                    // is closed in finally even if compress or flush throws.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                } finally {
                    fos.close();
                }

                //将裁剪后的图片提交到服务器
                String userId = AppContextHolder.peekInstance().getUser().getUserId();
                presenter.showAvatar(userId, tempIconFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Position 0 logs the user out; other positions do nothing. The user id is read before
     * setUser(null) below, so this order must be kept.
     */
    private AdapterView.OnItemClickListener exitItemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0:
                    String userId = AppContextHolder.peekInstance().getUser().getUserId();
                    //注销
                    presenter.showError(userId);
                    //clear cache and exit
                    CacheManager.getInstance(ManageUserActivity.this).clearCache();
                    //clear user data
                    UserSessionStore.saveUserState(ManageUserActivity.this, false, null);
                    // Removes the stored WeChat authorization so the next login starts fresh.
                    UMShareAPI umShareAPI = UMShareAPI.get(ManageUserActivity.this.getApplicationContext());
                    umShareAPI.deleteOauth(ManageUserActivity.this, SHARE_MEDIA.WEIXIN, null);
                    //先退聊天账号
                    if (AppContextHolder.peekInstance().isChatLoggedIn()) {
                        // Chat logout runs only when the session records a chat login, and happens
                        // before the chat flag is cleared below.
                        ChatManager.getInstance().logout();
                    }
                    // Resets the shared session state to logged-out values before the login screen
                    // opens.
                    AppContextHolder.peekInstance().setRetryCount(3);
                    AppContextHolder.peekInstance().setChatLoggedIn(false);
                    AppContextHolder.peekInstance().setUser((User) null);
                    AppContextHolder.peekInstance().setLocationReady(true);
                    //go to login
                    Intent intent = new Intent(ManageUserActivity.this, LoginActivity.class);
                    startActivity(intent);
                    // Finishes this screen so that back navigation from the login screen cannot
                    // return to it.
                    finish();
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener iconItemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0:
                    //拍照
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); //"android.media.action.IMAGE_CAPTURE"
                    // When no app can handle image capture, a toast is shown and nothing is
                    // started.
                    if (intent.resolveActivity(getPackageManager()) == null) {
                        CustomToast.makeText(getApplicationContext(), R.string.not_found_camera, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        Uri fileUri;
                        boolean useFileProvider = Build.VERSION.SDK_INT >= 24;
                        if (useFileProvider) {
                            fileUri = FileProvider.getUriForFile(getApplicationContext(), "com.hc.flzx_v02.permission.FILE_PROVIDER", tempIconFile);
                        } else {
                            fileUri = Uri.fromFile(tempIconFile);
                        }
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                        startActivityForResult(intent, REQUEST_CAMERA);
                    }

                    break;
                case 1:
                    //选取图片
                    Intent intentExit = new Intent();
                    intentExit.setType("image/*");
                    intentExit.setAction(Intent.ACTION_PICK);
                    startActivityForResult(intentExit, REQUEST_GALLERY);
                    break;
            }
        }
    };

    @Override
    public UserViewBean getUserView() {
        return null;
    }

    /**
     * Shows the message object's text, or a network failure notice when it is null.
     */
    @Override
    public void showUser(Object msg) {
        if (msg != null) {
            CustomToast.makeText(getApplicationContext(), msg.toString(), Toast.LENGTH_SHORT).show();
        } else {
            CustomToast.makeText(getApplicationContext(), "操作失败，请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Expects a User and fails with ClassCastException otherwise. It shows the cropped bitmap,
     * saves the user as JSON together with the logged-in flag, replaces the session user, and then
     * refreshUserInfo reloads the avatar from the user's URL.
     */
    @Override
    public void showUserError(Object user) {
        //更新头像信息
        iconImage.setImageBitmap(iconBitmap);

        User temp = (User) user;
        String userJson = new Gson().toJson(temp);
        //本地保存新用户信息到sp
        UserSessionStore.saveUserState(this, true, userJson);
        //更新用户的session对象
        AppContextHolder.peekInstance().setUser((User) temp);

        CustomToast.makeText(getApplicationContext(), "头像修改成功", Toast.LENGTH_SHORT).show();

        //更新用户数据
        refreshUserInfo();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        // Dropping the popup references lets them be collected; handleClick rebuilds them when
        // they are needed.
        exitDialog = null;
        iconDialog = null;
    }
}
