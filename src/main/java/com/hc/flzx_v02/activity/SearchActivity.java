/*
 * Runs a search screen that shows either a history list or a result list, depending on whether the
 * input is empty. Each non-empty edit and each keyboard search action sends the text to the
 * presenter through showBanner. The search action also records the text with addHistory and hides
 * the keyboard. The presenter drives the screen through the SpinnerView callbacks, supplying both
 * adapters and reporting subscription failures.
 */
package com.hc.flzx_v02.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hc.flzx_v02.R;
import com.hc.flzx_v02.adapter.SubProductAdapter;
import com.hc.flzx_v02.presenter2.SearchPresenter;
import com.hc.flzx_v02.view3.SpinnerView;
import com.hc.flzx_v02.protocol.SimpleTextWatcher;
import com.hc.flzx_v02.protocol.ToastUtil;
import com.hc.library.base.ToolbarActivity;
import com.hc.library.binding.ViewId;
import com.hc.library.binding.EventBinding;
import com.hc.library.widget.ObservableRecyclerView;

public class SearchActivity extends ToolbarActivity implements SpinnerView {

    @ViewId(viewId = R.id.lv_history)
    private ListView historyList;
    @ViewId(viewId = R.id.et_search)
    private EditText searchInput;
    @ViewId(viewId = R.id.rv_search_result)
    private ObservableRecyclerView resultList;

    private SearchPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInjectTarget(this);
        setContentView(R.layout.activity_search);

        presenter = new SearchPresenter(this, this);

        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text shows the history and hides the results; other text does the reverse
                // and queries again, so a query runs on every edit. A visibility is changed only
                // when it differs.
                if (TextUtils.isEmpty(s)) {
                    if (historyList.getVisibility() == View.GONE) {
                        historyList.setVisibility(View.VISIBLE);
                    }
                    if (resultList.getVisibility() == View.VISIBLE) {
                        resultList.setVisibility(View.GONE);
                    }
                } else {
                    if (historyList.getVisibility() == View.VISIBLE) {
                        historyList.setVisibility(View.GONE);
                    }
                    if (resultList.getVisibility() == View.GONE) {
                        resultList.setVisibility(View.VISIBLE);
                    }
                    presenter.showBanner(s.toString());
                }
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    // Only the search key is handled; returning false lets the editor's default
                    // handling go on.
                    case EditorInfo.IME_ACTION_SEARCH:
                        String text = v.getText().toString();
                        presenter.addHistory(text);

                        if (historyList.getVisibility() == View.VISIBLE) {
                            historyList.setVisibility(View.GONE);
                        }
                        if (resultList.getVisibility() == View.GONE) {
                            resultList.setVisibility(View.VISIBLE);
                        }
                        presenter.showBanner(text);

                        // 切换软键盘
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        // With HIDE_NOT_ALWAYS this toggles the soft keyboard shown while typing.
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        break;
                }
                return false;
            }
        });

        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 of the history adapter acts as the clear action. Any other row copies its
                // text into the input, which fires the text watcher and runs the search.
                if (position == 0) {
                    presenter.clearHistory();
                } else {
                    ArrayAdapter adapter = (ArrayAdapter) historyList.getAdapter();
                    CharSequence text = (CharSequence) adapter.getItem(position);
                    searchInput.setText(text);
                }
            }
        });
    }

    @EventBinding(viewIds = {R.id.tv_search_cancel})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search_cancel:
                break;
        }
    }

    @Override
    public String getSelectedText() {
        return searchInput.getText().toString();
    }

    @Override
    public void setSpinnerAdapter(ArrayAdapter spinnerAdapter) {
        // The presenter's history adapter goes into the history list; setSpinnerItem gives the
        // result adapter to the recycler.
        historyList.setAdapter(spinnerAdapter);
    }

    @Override
    public void setSpinnerItem(SubProductAdapter adapter) {
        resultList.setAdapter(adapter);
    }

    @Override
    public void setSelection(int subscribed) {
        // 0 selects the toast for a failed subscribe and 1 the toast for a failed unsubscribe,
        // both pointing to the network; any other value shows nothing.
        if (subscribed == 0) {
            ToastUtil.showToast(this, "订阅失败，请检查网络");
        } else if (subscribed == 1) {
            ToastUtil.showToast(this, "取消订阅失败，请检查网络");
        }
    }
}
