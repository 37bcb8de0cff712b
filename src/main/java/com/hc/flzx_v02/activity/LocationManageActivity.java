/*
 * Shows the user's saved locations in a list that LocationPresenter fills, along with the current
 * auto-located district and street. New entries come from LocationActivity through
 * onActivityResult and are forwarded to the presenter. An action-bar refresh view asks the app for
 * a one-shot location update. A LocationUpdateReceiver then calls onLocationFinished to restore
 * the refresh view and update the text. The presenter calls back through the RecyclerPageView
 * methods to install the adapter and to request a delete confirmation for an item.
 */
package com.hc.flzx_v02.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hc.flzx_v02.R;
import com.hc.flzx_v02.bean.LocationInfo;
import com.hc.flzx_v02.e.Callbacks;
import com.hc.flzx_v02.global.AppContextHolder;
import com.hc.flzx_v02.presenter2.LocationPresenter;
import com.hc.flzx_v02.view3.RecyclerPageView;
import com.hc.flzx_v02.receiver.LocationUpdateReceiver;
import com.hc.library.binding.EventBinding;
import com.hc.library.binding.ViewId;
import com.hc.library.widget.ObservableRecyclerView;
import com.hc.library.widget.menu.MenuDialog;

/**
 * 地址管理界面。
 */
public class LocationManageActivity extends SpecialToolBarActivity implements RecyclerPageView, LocationUpdateReceiver.LocationListener {

    /**
     * Request code used when starting LocationActivity; onActivityResult checks the result code
     * against LocationActivity.requestCode, not this value.
     */
    public static int requestCode = 100;// 传地址。

    @ViewId(viewId = R.id.rv_my_location)
    private ObservableRecyclerView locationList;
    @ViewId(viewId = R.id.tv_location)
    private TextView locationText;
    @ViewId(viewId = R.id.iv_location_load_hint)
    private ImageView loadHintView;

    /**
     * Created in onCreateOptionsMenu, so it stays null until the menu is built; onLocationFinished
     * dereferences it.
     */
    private TextView refreshView;

    private MenuDialog deleteDialog;
    /**
     * Replaced on every setPageCallback call; the dialog's item listener reads this field, so it
     * always invokes the most recent callback.
     */
    private Callbacks.Consumer<Integer> deleteCallback;

    private LocationPresenter presenter;
    private LocationUpdateReceiver updateReceiver;

    @EventBinding(viewIds = R.id.tv_add_location)
    private void onAddLocationClick(View view) {
        startActivityForResult(new Intent(this, LocationActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews(this);
        setContentView(R.layout.activity_location_manage);

        setTitle("位置管理");

        // The activity is passed both as context and as the RecyclerPageView that the presenter
        // calls back through setAdapter and setPageCallback.
        presenter = new LocationPresenter(this, this);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        locationList.setLayoutManager(manager);
        presenter.showTitle(AppContextHolder.peekInstance().getUser().getUserId());
        locationText.setText(AppContextHolder.peekInstance().getDistrictAndStreet());
        locationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 清除手动选择的位置，改用自动定位。
                AppContextHolder.peekInstance().setLocationInfo((LocationInfo) null);
                AppContextHolder.peekInstance().uploadAddress();
                finish();
            }
        });

        // 监听定位的变化。
        updateReceiver = new LocationUpdateReceiver();
        // Listens for the "finish_location_action" broadcast; the receiver calls
        // onLocationFinished on this activity and is unregistered in onDestroy.
        registerReceiver(updateReceiver, new IntentFilter("finish_location_action"));
        updateReceiver.addListener(this);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        locationList.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        View actionView = LinearLayout.inflate(this, R.layout.action_bar_relocation, null);
        refreshView = (TextView) actionView.findViewById(R.id.tv_refresh_relocation_action_bar);

        // The item's title is not displayed to the user, because the custom action view set below
        // replaces it.
        MenuItem menuItem = menu.add("replace");
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a single location request, shows the loading animation, and disables
                // refresh until onLocationFinished re-enables it.
                AppContextHolder.peekInstance().requestLocationOnce();
                loadHintView.setImageResource(R.drawable.location_hint_view_anim);
                loadHintView.setVisibility(View.VISIBLE);
                refreshView.setEnabled(false);
            }
        });

        menuItem.setActionView(actionView);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void setPageCallback(Callbacks.Consumer<Integer> callback) {
        // The dialog and its one delete item are built once and then reused; the clicked item's
        // position is what deleteCallback receives.
        if (deleteDialog == null) {
            AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (deleteCallback != null)
                        deleteCallback.accept(position);
                }
            };
            deleteDialog = new MenuDialog(this, listener).addItem(
                    new MenuDialog.MenuItem(getApplicationContext()).setTitleRes(R.string.delete_locations));
        }
        deleteCallback = callback;
        deleteDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        Log.e("code", arg1 + "-");
        // Matches only the result code that LocationActivity passes to setResult (101) when a
        // location is confirmed.
        if (arg1 == LocationActivity.requestCode) {
            LocationInfo info = (LocationInfo) arg2.getExtras().getSerializable("info");
            if (info != null)
                Log.e("info", info.getAddress() + "-");
            // Sends the chosen location's fields to the presenter together with the current user's
            // id.
            presenter.showLocation(AppContextHolder.peekInstance().getUser().getUserId(),
                    info.getLon(), info.getLat(), info.getProvince(), info.getCity(), info.getCounty(), info.getAddress());
        }
    }

    @Override
    public void onLocationFinished() {
        // Undoes what the refresh click did and shows the newly located district and street.
        refreshView.setEnabled(true);
        loadHintView.setVisibility(View.INVISIBLE);
        locationText.setText(AppContextHolder.peekInstance().getDistrictAndStreet());
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the receiver does not outlive the activity.
        unregisterReceiver(updateReceiver);
        super.onDestroy();
    }
}
