/*
 * Shows a category list in an ObservableRecyclerView with pull-to-refresh, driven by
 * CategoryPresenter, which is built with this activity as its AdapterPageView. The AdapterPageView
 * methods accept the list's adapter and build scene-transition ActivityOptionsCompat from a view
 * and transition name through SceneTransitionOptions. onResume asks the adapter to redraw, so data
 * changed while the screen was hidden is shown on return.
 */
package com.hc.flzx_v02.activity;

import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.hc.flzx_v02.R;
import com.hc.flzx_v02.view2.ToggleView;
import com.hc.flzx_v02.presenter2.CategoryPresenter;
import com.hc.flzx_v02.view3.AdapterPageView;
import com.hc.flzx_v02.transition.SceneTransitionOptions;
import com.hc.library.binding.ViewId;
import com.hc.library.widget.ObservableRecyclerView;

public class ProductClassifyActivity extends SpecialToolBarActivity implements AdapterPageView {
    @ViewId(viewId = R.id.rv_subclassif)
    private ObservableRecyclerView recyclerView;
    /**
     * Declared as ToggleView but holds a CategoryPresenter; only setRefreshing is called through
     * it here.
     */
    private ToggleView presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inject(this);
        setContentView(R.layout.activity_subclassif);
        presenter = new CategoryPresenter(this, this);
        getSwipeRefresh().setEnabled(true);
        getSwipeRefresh().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The presenter's setRefreshing(false) is called first, then the swipe spinner is
                // turned on for this refresh.
                presenter.setRefreshing(false);
                getSwipeRefresh().setRefreshing(true);
            }
        });
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    @Override
    public ActivityOptionsCompat makeOptions(View view, String transitionName) {
        // The options are built fresh from this activity on each call.
        return SceneTransitionOptions.fromActivity(this)
                .makeOptions(view, transitionName);
    }

    @Override
    public ActivityOptionsCompat makeOptionsForPairs(Pair<View, String>... pairs) {
        return SceneTransitionOptions.fromActivity(this)
                .makeOptionsForPairs(pairs);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requires that an adapter was set through setAdapter before the screen resumes, since
        // getAdapter is used without a null check.
        recyclerView.getAdapter().notifyDataSetChanged();
    }
}
