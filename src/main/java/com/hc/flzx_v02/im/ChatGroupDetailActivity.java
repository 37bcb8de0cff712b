/*
 * Shows the members of one chat group in a five-column grid. onCreate builds the grid over an
 * empty list only when the launching intent carries extras, calls showHint, and then
 * loadChatGroupUsers posts the userId and chatGroupId extras as form fields through OkHttp. The
 * response arrives on an OkHttp background thread, so every change to the list, the hint and the
 * toasts is posted to the UI thread with runOnUiThread. A network failure, a body Gson cannot map
 * to a UserBean, or a bean with no user list all hide the hint and show a failure toast instead.
 */
package com.hc.flzx_v02.im;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.google.gson.Gson;
import com.hc.flzx_v02.R;
import com.hc.flzx_v02.activity.SpecialToolBarActivity;
import com.hc.flzx_v02.im.adapter.GroupMemberAdapter;
import com.hc.flzx_v02.im.bean.UserBean;
import com.hc.flzx_v02.protocol.ToastUtil;
import com.hc.flzx_v02.protocol.UrlBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ChatGroupDetailActivity extends SpecialToolBarActivity {

    private RecyclerView userRecycler;
    private GroupMemberAdapter userAdapter;
    /**
     * Backing list shared with userAdapter; it is only appended to on the UI thread, and the
     * adapter is notified right after.
     */
    private List<UserBean.UserItem> users;
    /**
     * Column count used by both the GridLayoutManager and the adapter's setColumnCount, so the two
     * stay in step.
     */
    private int spanCount = 5;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_group_detail);
        setTitle("用户列表");
        Bundle bundle;
        // Without extras nothing is set up and no request is made, leaving a screen with only the
        // title.
        if ((bundle = getIntent().getExtras()) != null) {
            userRecycler = (RecyclerView) findViewById(R.id.rv_user_list);
            userRecycler.setLayoutManager(new GridLayoutManager(this, spanCount));
            users = new ArrayList();
            userAdapter = new GroupMemberAdapter(this, users, false);
            userAdapter.setColumnCount(spanCount);
            userRecycler.setAdapter(userAdapter);
            showHint();
            loadChatGroupUsers(bundle);
        }
    }

    /**
     * Called from the OkHttp callback thread, so it switches to the UI thread before hiding the
     * hint and toasting.
     */
    private void showLoadFailure() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideHint();
                Toast.makeText(getApplicationContext(), "请求失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadChatGroupUsers(Bundle bundle) {
        String userId = bundle.getString("userId");
        String chatGroupId = bundle.getString("chatGroupId");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        //创建一个Request
        FormBody formBody = new FormBody.Builder()
                .add("userId", userId)
                .add("proId",chatGroupId)
                .build();
        // The request path comes from UrlBuilder.build applied to the template string, appended to
        // the fixed host prefix.
        final Request request = new Request.Builder()
                .post(formBody)
                .url("http://203.0.113.1:18888/" + UrlBuilder.build("user/chatroom/getinfo/user/post/,/"))
                .build();

        Call call = mOkHttpClient.newCall(request);
        //请求加入调度
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(ChatGroupDetailActivity.this, "加载数据失败，请检查网络");
                        hideHint();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // string() reads the whole body once; any exception from reading or parsing
                    // falls to the catch below, which shows the failure toast.
                    final String result = response.body().string();
                    final UserBean userBean = new Gson().fromJson(result, UserBean.class);
                    if (userBean == null || userBean.getUserList() == null) {
                        showLoadFailure();
                        return;
                    }
                    // Held in a final local so the UI-thread runnable can use it; entries are
                    // appended to the existing list rather than replacing it.
                    final List<UserBean.UserItem> userList = userBean.getUserList();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            users.addAll(userList);
                            hideHint();
                            userAdapter.notifyDataSetChanged();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    showLoadFailure();
                }
            }
        });
    }
}
