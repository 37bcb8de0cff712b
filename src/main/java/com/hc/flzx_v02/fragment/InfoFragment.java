package com.hc.flzx_v02.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hc.flzx_v02.R;
import com.hc.flzx_v02.global.AppContextHolder;
import com.hc.flzx_v02.presenter.ProfilePresenter;
import com.hc.library.fragment.BaseFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Page 1 of MainActivity, the "me" page. ProfilePresenter binds the header and the rows of this
 * layout and opens the screens behind them.
 */
public class InfoFragment extends BaseFragment {

    private ProfilePresenter presenter;

    @Nullable
    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState, int viewType) {
        presenter = new ProfilePresenter(this);
        // Registered before inflating, so the presenter's @ViewId fields and @EventBinding rows
        // are bound while the layout is built.
        addComponent(presenter);
        View view = inflater.inflate(R.layout.fragment_info, container, false);
        EventBus.getDefault().register(presenter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Login, logout and the user screens all return here, so the header is refreshed on every
        // resume. updateUserInfo needs a user; without one the header shows the logged-out state.
        if (AppContextHolder.peekInstance().getUser() != null) {
            presenter.updateUserInfo();
        } else {
            View root = getRootView();
            ((TextView) root.findViewById(R.id.user_me_nickname)).setText("点击登录");
            ((TextView) root.findViewById(R.id.user_me_score)).setText("");
            ((ImageView) root.findViewById(R.id.iv_head)).setImageResource(R.mipmap.pic_moren);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            EventBus.getDefault().unregister(presenter);
            removeComponent(presenter);
        }
    }
}
