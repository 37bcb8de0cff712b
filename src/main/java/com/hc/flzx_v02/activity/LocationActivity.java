/*
 * Lets the user pick a location on an AMap map and returns it to the caller as a LocationInfo. The
 * pick can come from dragging the map, from an input-tip dropdown, from a typed address sent to
 * the AMap web geocoding service, or from the app's last known location. Every path ends in a
 * reverse geocode through geocodeListener, which updates the label and the shared locationInfo
 * field. The confirm menu item then returns that field with result code requestCode. Network and
 * geocoder callbacks arrive off the UI thread and are posted back with runOnUiThread before they
 * touch views.
 */
package com.hc.flzx_v02.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.hc.flzx_v02.R;
import com.hc.flzx_v02.bean.LocationInfo;
import com.hc.flzx_v02.global.AppContextHolder;
import com.hc.flzx_v02.protocol.ToastUtil;
import com.hc.library.binding.EventBinding;
import com.hc.library.binding.ViewId;
import com.hc.library.util.ListUtils;
import com.hc.library.widget.SearchEditText;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择位置界面。
 */
public class LocationActivity extends SpecialToolBarActivity {

    /**
     * Used as the result code in setResult, not as a request code;
     * LocationManageActivity.onActivityResult compares the returned result code against this value
     * (101).
     */
    public static int requestCode = 101;// 传地址。

    @ViewId(viewId = R.id.map)
    private MapView mapView;
    @ViewId(viewId = R.id.set_search)
    private SearchEditText searchEditText;
    @ViewId(viewId = R.id.tv_label)
    private TextView labelText;

    /**
     * Set in onContentChanged, which setContentView triggers inside onCreate, so it is available
     * before any listener below can fire.
     */
    private AMap aMap;
    private Inputtips inputtips;
    InputtipsQuery inputtipsQuery;// 根据地址搜索的对象。
    /**
     * Created only by locateToCurrent, and only when a last location exists; until then moveToTip
     * builds a throwaway geocoder instead.
     */
    GeocodeSearch geocodeSearch;//逆向地理编码用于地图中心地理编码。

    /**
     * The last successfully reverse-geocoded location; it is the only value the confirm menu item
     * can return.
     */
    private LocationInfo locationInfo;

    /**
     * Latest input tips after a leading coordinate-less entry has been dropped.
     */
    List<Tip> tipList;

    // 逆向地理编码监听器，绑定到他的回调来获取位置的详细地址信息。
    GeocodeSearch.OnGeocodeSearchListener geocodeListener = new GeocodeSearch.OnGeocodeSearchListener() {
        @Override
        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
            // Cleared before checking the result, so a failed lookup leaves nothing to confirm and
            // the menu shows its "choose a correct address" toast.
            locationInfo = null;
            // Only rCode 1000 with a non-null result is treated as success; anything else shows
            // the error label.
            if (regeocodeResult != null && rCode == 1000) {
                RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
                List<PoiItem> poiList = regeocodeAddress.getPois();
                int poiLength = poiList.size();
                LatLonPoint point = regeocodeResult.getRegeocodeQuery().getPoint();
                String label = null;
                // The label is the township alone, or the township followed by the nearest POI
                // title when any POIs came back.
                if (poiLength == 0) {
                    label = regeocodeAddress.getTownship();
                } else {
                    label = regeocodeAddress.getTownship()
                            + poiList.get(0).getTitle();
                }

                // Rounds to at most two decimals; the US locale guarantees a '.' separator so
                // Double.valueOf can parse it back, e.g. 39.90923 → "39.91" → 39.91. Both the
                // label and the stored LocationInfo use the rounded values.
                NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
                numberFormat.setMaximumFractionDigits(2);
                String lat = numberFormat.format(point.getLatitude());
                String lon = numberFormat.format(point.getLongitude());
                double dLat = Double.valueOf(lat);
                double dLon = Double.valueOf(lon);

                // An empty label falls back to showing the rounded coordinates, e.g.
                // "39.91,116.4"; the LocationInfo is built the same way in both branches, with
                // longitude before latitude.
                if ("".equals(label)) {
                    labelText.setText(dLat + "," + dLon);
                    locationInfo = new LocationInfo(dLon, dLat, regeocodeAddress.getProvince(),
                            regeocodeAddress.getCity(), regeocodeAddress.getDistrict(), label);
                } else {
                    labelText.setText(label);
                    locationInfo = new LocationInfo(dLon, dLat, regeocodeAddress.getProvince(),
                            regeocodeAddress.getCity(), regeocodeAddress.getDistrict(), label);
                }
            } else {
                labelText.setText("位置错误");
            }
        }

        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews(this);
        setContentView(R.layout.activity_location);

        // The MapView needs the saved state and the matching onResume/onDestroy forwarding below
        // to manage its own lifecycle.
        mapView.onCreate(savedInstanceState);
        inputtipsQuery = null;
        // Built with no query; onContentChanged's search listener sets a fresh query before each
        // async request.
        inputtips = new Inputtips(this, inputtipsQuery);
        inputtips.setInputtipsListener(new Inputtips.InputtipsListener() {
            @Override
            public void onGetInputtips(List<Tip> list, int i) {
                // Only the first entry is checked: a leading tip with no coordinates is removed,
                // and later ones stay and are resolved by address search when clicked.
                if (list != null && !list.isEmpty() && list.get(0).getPoint() == null) {
                    list.remove(0);
                }
                tipList = list;
                // A null or empty result leaves the dropdown showing its previous contents.
                if(!ListUtils.isEmpty(tipList)){
                    searchEditText.setSearchResult(tipList);
                }
            }
        });
        searchEditText.setDropDownOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes the search widget's current result list, which onGetInputtips
                // set from tipList.
                Tip tip = (Tip) searchEditText.getmSearchResult().get(i);
                if (tip.getPoint() == null) {
                    // 如果是特殊地址的话，这边的getPoint会是null,然后通过地址搜索来获取经纬度。
                    searchAddress(((TextView) view.findViewById(R.id.tv_location))
                            .getText().toString());
                } else {
                    // Keeps the current zoom level; moveToTip then reverse geocodes the tip's own
                    // point to fill the label and locationInfo.
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(tip.getPoint().getLatitude(), tip.getPoint().getLongitude()), aMap.getCameraPosition().zoom));
                    moveToTip(tip);
                }
            }
        });
    }

    // 获取提示位置的详细地址信息。
    private void moveToTip(Tip tip) {

        // Placeholder text that geocodeListener replaces once the reverse geocode returns.
        labelText.setText("获取位置信息中...");

        LatLonPoint latLonPoint = tip.getPoint();
        // Without a fix, locateToCurrent has not made the geocoder yet; this one is not kept, so
        // locateToCurrent still sets up the camera listener with its own.
        GeocodeSearch search = geocodeSearch;
        if (search == null) {
            search = new GeocodeSearch(this);
            search.setOnGeocodeSearchListener(geocodeListener);
        }
        // Reverse geocodes with radius 200 and AMap coordinates; the answer arrives asynchronously
        // in geocodeListener.
        search.getFromLocationAsyn(new RegeocodeQuery(
                latLonPoint, 200, GeocodeSearch.AMAP));

        // Clearing the text also clears the input box after a dropdown pick or a web search.
        searchEditText.setText("");// 清除搜索框文本。
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_add_menu:
                // Without a successful reverse geocode there is nothing to return, so the activity
                // stays open.
                if (locationInfo == null) {
                    ToastUtil.show(LocationActivity.this, "请选择正确的地址...");
                    break;
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("info", locationInfo);
                intent.putExtras(bundle);
                // Returns requestCode (101) instead of RESULT_OK; the caller relies on this exact
                // value, and cancelling yields a different code that is ignored.
                setResult(requestCode, intent);
                finish();
        }

        // Also reached after finish(), so the superclass still sees every item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onContentChanged() {
        // Called from setContentView during onCreate, so the map and search wiring run before
        // mapView.onCreate.
        super.onContentChanged();

        // init map.
        aMap = mapView.getMap();
        searchEditText.setOnSearchListener(new SearchEditText.SearchListener() {
            @Override
            public void onSearch(View searchView, CharSequence text) {
                // Empty text hides the dropdown instead of sending a query.
                if (TextUtils.isEmpty(text))
                    searchEditText.dismissDropDown();
                else {
                    // Each text change builds a new query and replaces the previous one before
                    // requesting.
                    inputtipsQuery = new InputtipsQuery(text.toString(), "");
                    inputtips.setQuery(inputtipsQuery);
                    inputtips.requestInputtipsAsyn();
                }
            }
        });
        searchEditText.setOnBindDropDownItemViewListener(new SearchEditText.DropDownItemBinder() {
            @Override
            public void bindViewHolder(AdapterView parent, List dataList, Object holder, int position) {
                DropDownHolder dropDownHolder = (DropDownHolder) holder;
                Tip tip = (Tip) dataList.get(position);
                // Each dropdown row shows the district and the name joined without a separator.
                dropDownHolder.textView.setText(tip.getDistrict() + tip.getName());
            }

            @Override
            public Object createViewHolder(View view) {
                DropDownHolder holder = new DropDownHolder();
                holder.textView = (TextView) view.findViewById(R.id.tv_location);
                return holder;
            }
        });

        locateToCurrent();
    }

    /**
     * Moves the camera to the app's last location at zoom 15. On the first call that has a
     * location, it also creates geocodeSearch and a camera listener, so from then on every map
     * move updates the label and locationInfo. Later calls only move the camera. Without a
     * location it shows a toast and nothing else changes.
     */
    private void locateToCurrent() {
        // 获取最近一次的定位结果。
        AMapLocation info = AppContextHolder.peekInstance().getAMapLocation();
        if (info != null) {
            // 定位到当前位置。
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(info.getLatitude(), info.getLongitude()), 15));
            // The null check keeps repeated presses of the location button from creating more
            // geocoders or re-registering the listener.
            if (geocodeSearch == null) {
                geocodeSearch = new GeocodeSearch(this);
                geocodeSearch.setOnGeocodeSearchListener(geocodeListener);

                aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {

                    }

                    @Override
                    public void onCameraChangeFinish(CameraPosition cameraPosition) {
                        // Each time the camera stops, its centre is reverse geocoded with radius
                        // 300, which is how dragging the map changes the selection.
                        labelText.setText("获取位置信息中...");
                        LatLonPoint latLonPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
                        geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(
                                latLonPoint, 300, GeocodeSearch.AMAP));
                    }
                });
            }
        } else {
            ToastUtil.show(this, "无法获取定位坐标");
        }
    }

    @EventBinding(viewIds = {R.id.btn_search, R.id.btn_location})
    private void onSearchButtonClick(View view) {
        switch (view.getId()) {
            // A blank search box is rejected with a toast before any request is made.
            case R.id.btn_search:// 进行地址搜索。
                String address = searchEditText.getText().toString();
                if(TextUtils.isEmpty(address)){
                    ToastUtil.show(this,"请输入正确搜索内容...");
                    return;
                }
                searchAddress(address);
                break;
            case R.id.btn_location:
                locateToCurrent();
                break;
        }
    }

    /**
     * Geocodes a free-text address through the AMap web service and moves the map to the first
     * match. It uses the same path as a dropdown pick. Its callbacks run on an OkHttp thread, so
     * every UI change is posted with runOnUiThread.
     */
    private void searchAddress(String address) {
        // 对地址编码，避免其中的特殊字符改变请求参数。
        String encodedAddress;
        try {
            // UTF-8 is a required Java charset, so the fallback to the raw text is not expected to
            // run.
            encodedAddress = URLEncoder.encode(address, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedAddress = address;
        }
        String result = "http://restapi.amap.com/v3/geocode/geo?address=" + encodedAddress + "&output=JSON&key=YOUR_AMAP_WEB_API_KEY";
        // create okHttpClient.
        OkHttpClient client = new OkHttpClient();
        // A new client is created for each search.
        Request request = new Request.Builder().url(result).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 网络错误提醒，或者仅仅提醒没有找到搜索结果吧。
                LocationActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(LocationActivity.this, "搜索失败，请检查网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the callback thread, before JSON parsing.
                String body = response.body().string();
                try {
                    JSONObject object = new JSONObject(body);
                    // A missing "geocodes" array throws JSONException; that is caught below and
                    // only printed, so the user sees no message.
                    JSONArray array = object.getJSONArray("geocodes");
                    if (array.length() == 0) {
                        LocationActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show(LocationActivity.this, "搜索失败，请输入正确的地址");
                            }
                        });
                    } else {
                        // move to its location.
                        JSONObject jsonObject = (JSONObject) (array.get(0));
                        // The service answers with "lon,lat", e.g. "116.48,39.99" gives
                        // results[0]=116.48 as longitude and results[1]=39.99 as latitude.
                        String location = jsonObject.getString("location");
                        final String[] results = location.split(",");
                        final Tip tip = new Tip();
                        tip.setPostion(new LatLonPoint(Double.valueOf(results[1]), Double.valueOf(results[0])));
                        LocationActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Keeps the current zoom; moveToTip must run on the UI thread
                                // because it updates the label and the search box.
                                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(results[1]), Double.valueOf(results[0])),
                                        aMap.getCameraPosition().zoom));
                                moveToTip(tip);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Malformed responses are only logged; the label and locationInfo stay
                    // unchanged.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView must be told about resume to keep drawing after the activity returns to the
        // foreground.
        mapView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mapView.onDestroy();
    }

    /**
     * Per-row holder for the search dropdown: createViewHolder fills textView from the row layout,
     * and bindViewHolder writes the tip text into it.
     */
    private static class DropDownHolder {
        private TextView textView;
        private TextView subTextView;
    }
}
