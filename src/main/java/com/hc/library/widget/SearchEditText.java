/*
 * An EditText that turns pauses in typing into search callbacks and shows the caller's results in
 * a popup ListView anchored below the field. Each text change schedules a 400 ms TimerTask on a
 * background Timer, cancelling the previous one. The task posts a message to a Handler, which
 * passes the current text to the SearchListener. The caller returns results through
 * setSearchResult. That method refreshes the adapter, hides the soft keyboard, and either shows
 * the popup at once or sets pendingShow so the global layout listener shows it once the keyboard
 * is judged closed.
 */
package com.hc.library.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.hc.library.R;
import com.hc.library.util.DisplayUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicReference;

public class SearchEditText extends android.widget.EditText {

    private static final String TAG = SearchEditText.class.getSimpleName();

    /**
     * Receives this view and the text as it stands when the debounced message is handled, not the
     * text at the keystroke that scheduled it.
     */
    public interface SearchListener {
        void onSearch(View v, CharSequence value);
    }

    /**
     * createViewHolder runs once per inflated row and its result is kept as the row's tag.
     * bindViewHolder receives the list view, the whole result list, that holder and the row
     * position.
     */
    public interface DropDownItemBinder {

        Object createViewHolder(View v);

        void bindViewHolder(AdapterView parent, List searchResult, Object o, int position);
    }

    private DropDownItemBinder itemBinder;
    private SearchListener searchListener;

    /**
     * Pixel offsets read from attributes, defaulting to 0, and passed to showAsDropDown.
     */
    private int dropDownOffsetX, dropDownOffsetY;

    private BaseAdapter adapter;
    /**
     * Read directly by the adapter; null gives zero rows.
     */
    private List searchResult;
    private ListView listView;
    private PopupWindow popupWindow;

    @LayoutRes
    private int dropDownItemLayout;

    private Handler handler;
    private Timer timer;
    /**
     * Holds the most recently scheduled task so the next keystroke can cancel it before it fires.
     */
    private final AtomicReference<TimerTask> pendingTask = new AtomicReference<>();

    /**
     * Shared with the layout listener: set when results arrive while the keyboard may be open,
     * cleared once the popup has been shown.
     */
    private boolean pendingShow = false;
    private boolean keyboardVisible = false;
    /**
     * -1 means no baseline yet; the first layout pass stores the root-minus-content height gap,
     * and later passes compare against it.
     */
    private int baseHeightDiff = -1;
    private View keyboardContentView;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    public SearchEditText(Context context) {
        this(context, null);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Detects the soft keyboard by comparing the content view height with the root view height;
     * a pending drop down is shown once the keyboard is gone.
     */
    private void listenKeyboardVisibility() {
        Context context = getContext();
        // Without an Activity context no listener is added, so keyboardVisible stays false and
        // setSearchResult always shows the popup immediately.
        if (context instanceof Activity) {
            final View contentView = ((Activity) context).findViewById(android.R.id.content);
            final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    final int heightRootView = contentView.getRootView().getHeight();
                    final int heightContentView = contentView.getHeight();
                    final int heightDiff = heightRootView - heightContentView;
                    // Example: a baseline gap of 150 px and a later gap of 900 px give 750 > 100,
                    // so the keyboard counts as visible. A gap of 160 gives 10, so it counts as
                    // hidden and any pending popup is shown.
                    if (baseHeightDiff == -1) {
                        baseHeightDiff = heightDiff;
                    } else {
                        if ((heightDiff - baseHeightDiff) > 100) {
                            keyboardVisible = true;
                        } else {
                            keyboardVisible = false;
                            if (pendingShow) {
                                showDropDown();
                                pendingShow = false;
                            }
                        }
                    }
                }
            };

            contentView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
            keyboardContentView = contentView;
            keyboardListener = listener;

        }
    }

    private void init(Context context, AttributeSet attrs) {

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SearchEditText, 0, 0);
        dropDownItemLayout = array.getResourceId(R.styleable.SearchEditText_dropDownItemLayout, 0);
        // Starts at wrap-content; setSearchResult later sets the width to the field's width and
        // picks the height by result count.
        popupWindow = new PopupWindow(context);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        listView = new ListView(context);
        // Falls back to a transparent background when the attribute is absent.
        int dropDownBackground = array.getResourceId(R.styleable.SearchEditText_dropDownBackground, android.R.color.transparent);
        Drawable drawable = ContextCompat.getDrawable(context, dropDownBackground);
        popupWindow.setBackgroundDrawable(drawable);
        popupWindow.setContentView(listView);
        popupWindow.setOutsideTouchable(true);
        dropDownOffsetX = array.getDimensionPixelSize(R.styleable.SearchEditText_dropDownOffsetX, 0);
        dropDownOffsetY = array.getDimensionPixelSize(R.styleable.SearchEditText_dropDownOffsetY, 0);
        array.recycle();

        adapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return searchResult == null ? 0 : searchResult.size();
            }

            @Override
            public Object getItem(int position) {
                // Called only for positions below getCount, which is 0 when the list is null.
                return searchResult.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (itemBinder == null || dropDownItemLayout == 0) {
                    return null;
                }
                Object viewHolder;
                View view;
                // A recycled row is reused only if it carries a tag; otherwise a fresh row is
                // inflated and given a new holder.
                if (convertView == null || convertView.getTag() == null) {
                    view = LayoutInflater.from(getContext()).inflate(dropDownItemLayout, parent, false);
                    viewHolder = itemBinder.createViewHolder(view);
                    view.setTag(viewHolder);
                } else {
                    view = convertView;
                    viewHolder = convertView.getTag();
                }
                itemBinder.bindViewHolder(listView, searchResult, viewHolder, position);
                return view;
            }
        };
        listView.setAdapter(adapter);

        // Created without an explicit Looper, so it uses the looper of the thread constructing the
        // view, and onSearch runs there rather than on the Timer's thread.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (searchListener != null) {
                    searchListener.onSearch(SearchEditText.this, getText());
                }
                return true;
            }
        });

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // debounce: only search once typing pauses for 400 ms
                if (timer == null) {
                    // A single Timer is created lazily and reused for every keystroke.
                    timer = new Timer();
                }
                // Cancel-then-replace debounce: keystrokes at 0, 100 and 300 ms leave only the
                // last task, which fires at 700 ms.
                TimerTask task = pendingTask.get();
                if (task != null) {
                    task.cancel();
                }
                task = new TimerTask() {
                    @Override
                    public void run() {
                        handler.obtainMessage().sendToTarget();
                    }
                };
                pendingTask.set(task);
                timer.schedule(task, 400);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Registers the keyboard listener during construction, before the view is attached.
        listenKeyboardVisibility();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first stops duplicate registration, since init already added the listener and
        // the view may be attached again after a detach.
        if (keyboardContentView != null && keyboardListener != null) {
            keyboardContentView.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardListener);
            keyboardContentView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (keyboardContentView != null && keyboardListener != null) {
            // Unregisters on detach; onAttachedToWindow adds the listener again if the view
            // returns.
            keyboardContentView.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardListener);
        }
        super.onDetachedFromWindow();
    }

    public void setDropDownItemLayout(@LayoutRes int dropDownItemLayout) {
        this.dropDownItemLayout = dropDownItemLayout;
    }

    public void setOnBindDropDownItemViewListener(DropDownItemBinder listener) {
        this.itemBinder = listener;
    }

    public void setDropDownOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void setOnSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    /**
     * Anchors the popup under this field, shifted by the attribute offsets.
     */
    public void showDropDown() {
        popupWindow.showAsDropDown(this, dropDownOffsetX, dropDownOffsetY);
    }

    public void dismissDropDown() {
        popupWindow.dismiss();
    }

    /**
     * Returns the same list reference passed to setSearchResult, or null.
     */
    public List getmSearchResult() {
        return searchResult;
    }

    /**
     * Stores the list reference as given and refreshes rows before deciding visibility. getWidth
     * is 0 if the view has not been laid out yet.
     */
    public <T> void setSearchResult(List<T> searchResult) {
        this.searchResult = searchResult;
        adapter.notifyDataSetChanged();
        popupWindow.setWidth(getWidth());

        // A null or empty list closes the popup and leaves pendingShow unchanged.
        if (searchResult == null || searchResult.size() == 0) {
            dismissDropDown();
        } else {
            pendingShow = true;
            // Hiding the keyboard triggers a layout change, which the global layout listener uses
            // to show the deferred popup.
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
            // More than six results cap the height at half the screen height, for example 960 px
            // on a 1920 px screen. Six or fewer use wrap-content.
            if (searchResult.size() > 6) {
                popupWindow.setHeight(DisplayUtils.getScreenHeight(getContext()) / 2);
            } else {
                popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            }
            // If the keyboard was last seen as open, pendingShow stays true and showing waits for
            // the layout listener to detect the keyboard closing.
            if (!keyboardVisible) {
                showDropDown();
                pendingShow = false;
            }
        }
    }
}
