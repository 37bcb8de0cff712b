/*
 * Drives the chat input bar. It switches between the text field, the hold-to-talk voice area, the
 * emoji panel and the add panel, records and sends voice clips, and tracks @mentions inside the
 * typed text. Button clicks and taps on the text field all go through onClick, which compares the
 * clicked id with currentMode to either open a panel or collapse everything. A TextWatcher keeps
 * mentionPositions in step with each edit through shiftMentions, and a single backspace at the end
 * of a mention removes the whole mention through removeMentionAtCursor. The emoji and add panels
 * must be set through their setters before any click or text-field tap, because onClick hides both
 * without a null check.
 */
package com.hc.flzx_v02.im.b;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hc.flzx_v02.R;
import com.hc.flzx_v02.im.FLZXChatActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 输入管理器控制中心
 * 负责各个 小view 之间的显示于 隐藏
 * 以及 @ 相关的逻辑
 */
public class ChatInputController implements View.OnClickListener {

    /**
     * 0 means no panel is open and -1 means the text field was just tapped; any other value is the
     * id of the button whose panel is showing.
     */
    private int currentMode = 0;
    private FLZXChatActivity activity;

    /**
     * Each entry is the index of the space after an inserted mention, which is where the cursor
     * sits right after the name. -1 marks a removed mention, so the list keeps its size and
     * indexes during loops.
     */
    private List<Integer> mentionPositions;//所有@的位置形成的集合
    /**
     * A name is stored once even if it is mentioned again. A name whose text is gone is set to
     * null in place rather than removed, and buildMentionArray skips the nulls.
     */
    private List<String> mentionedUsers;//@的用户形成的集合
    /**
     * Cursor position captured in beforeTextChanged. shiftMentions moves only the positions at or
     * after it.
     */
    private int selectionBeforeChange;
    private int selectionAfterChange;
    /**
     * Holds the text length before an edit, then becomes the signed change in afterTextChanged;
     * for example, 10 characters becoming 9 gives -1.
     */
    private int textChangeDelta;//字符的变化率

    private RelativeLayout toolbar;
    private ImageView voiceButton;
    private RelativeLayout voiceContainer;
    private TextView voiceHintText;
    private ImageView emojiButton;
    private ImageView addButton;
    private TextView sendButton;
    private EditText inputEditText;
    private RelativeLayout toolbarParent;

    /**
     * While true, voice touches are ignored until the next ACTION_DOWN clears it. It is set when a
     * clip ends or when permissions are missing.
     */
    private boolean voiceInputDisabled;

    // 用于处理录音时候的显示效果
    private VoiceRecorder recorder;
    /**
     * Stays 0 until the first recording starts, which release uses to tell whether anything was
     * ever recorded.
     */
    private long recordStartTime = 0;
    private float touchDownY = 0;
    /**
     * True while lifting the finger would send the clip; sliding up past the threshold turns it
     * false.
     */
    private boolean willSend = false;
    private Handler handler;

    private ViewGroup emojiPanel;
    private ViewGroup addPanel;

    public ChatInputController(final FLZXChatActivity activity) {
        // new Handler() binds to the calling thread's looper. The auto-release runnable posted on
        // it touches views, so construction belongs on the UI thread.
        this.handler = new Handler();
        this.textChangeDelta = 0;

        this.activity = activity;
        this.recorder = new VoiceRecorder(handler);
        this.toolbar = activity.findViewById(R.id.rl_menu_bar_im);
        this.toolbarParent = (RelativeLayout) toolbar.getParent();

        // z轴显示问题
        this.toolbarParent.bringToFront();

        this.voiceButton = activity.findViewById(R.id.iv_voice_chat_btn);
        this.voiceContainer = activity.findViewById(R.id.rl_voice_click_container);
        this.voiceHintText = activity.findViewById(R.id.tv_voice_hint);
        this.voiceButton.setOnClickListener(this);

        // 进行声音控件的监听
        this.voiceContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    voiceInputDisabled = false;//每次点击按钮时激活
                }
                // Every touch on the container goes through handleVoiceTouch, including the
                // synthetic cancel from releaseTouchRunnable.
                return handleVoiceTouch(event, activity);

            }
        });

        this.emojiButton = activity.findViewById(R.id.iv_exp_chat_btn);
        this.emojiButton.setOnClickListener(this);
        this.addButton = activity.findViewById(R.id.iv_add_chat_btn);
        this.addButton.setOnClickListener(this);
        this.sendButton = activity.findViewById(R.id.tv_send_chat_btn);
        this.sendButton.setOnClickListener(this);

        this.inputEditText = activity.findViewById(R.id.et_content_chat_input);
        bindInputListeners();

        this.mentionPositions = new ArrayList<>();
        this.mentionedUsers = new ArrayList<>();
    }

    /**
     * 绑定 输入的 监听 者
     */
    private void bindInputListeners() {

        inputEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Mode -1 makes onClick(null) collapse every panel and bring the send button
                    // back if there is text.
                    currentMode = -1;
                    if (!inputEditText.hasFocus()) {
                        inputEditText.requestFocus();
                    }
                    onClick(null);
                }
                return false;
            }

        });
        // 对于输入监听的处理
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Stores the old length here; afterTextChanged subtracts it to get the change.
                textChangeDelta = s.length();
                selectionBeforeChange = Selection.getSelectionStart(s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 这里有个优化，如果输入没有值，就不显示发送按钮，同时删除对应的@ 集合信息
                if ("".equals(s.toString())) {
                    // Empty text, including the setText("") after a send, clears all mention
                    // state, so no positions outlive the text they index.
                    sendButton.setVisibility(View.INVISIBLE);
                    // 对于@ 的集合进行相关的清理工作
                    clearMentions();
                } else {
                    if (sendButton.getVisibility() == View.INVISIBLE) {
                        sendButton.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                textChangeDelta = s.length() - textChangeDelta;
                selectionAfterChange = Selection.getSelectionStart(s);

                // A net change of zero, such as replacing one character with another, leaves the
                // positions as they are.
                if (textChangeDelta == 0)
                    return;
                //删除或回删
                if (textChangeDelta < 0)
                    shiftMentions(true);
                else
                    shiftMentions(false);
                //回删
                if (textChangeDelta == -1) {
                    // A delta of exactly -1 is a single backspace. For example, "@bob " is
                    // recorded at 4; deleting the space leaves the cursor at 4, so characters 0 to
                    // 3 are removed too. That replace re-enters this watcher with delta -4, which
                    // shifts the positions after it.
                    if (removeMentionAtCursor()) {
                        // Each name no longer found in the text is then nulled in place, which
                        // keeps the list length fixed for this indexed loop.
                        int count = mentionedUsers.size();
                        String toStr = getInputText();
                        for (int i = 0; i < count; i++) {
                            if (mentionedUsers.get(i) == null)
                                continue;
                            if (!toStr.contains(mentionedUsers.get(i))) {
                                mentionedUsers.remove(i);
                                mentionedUsers.add(i, null);
                            }
                        }
                    }
                }
            }

        });
    }

    /**
     * 语音输入监听
     */
    private boolean handleVoiceTouch(MotionEvent event, final FLZXChatActivity activity) {
        // handled stays true for UP, CANCEL and ignored events, so they are consumed. DOWN and
        // MOVE return false, which lets the container's own touch handling run as well.
        boolean handled = true;
        int action = event.getAction();
        if (voiceInputDisabled)
            return handled;
        // 对于各种情况下的 录音的处理
        if (action == MotionEvent.ACTION_DOWN) {
            handled = false;

            // Without both permissions a request is shown and this press records nothing.
            // voiceInputDisabled is already set, so the rest of the gesture is ignored, and the
            // user must press again after granting.
            if (!ChatInputController.this.checkRecordPermission())
                return true;
            // 停留一分钟已经自动算是放手了
            ChatInputController.this.handler.postDelayed(releaseTouchRunnable, 59000L);
            // A gesture starts in send mode. The runnable queued just above fires a cancel after
            // 59 s; the UP/CANCEL branch handles it like a release and sends the clip if still in
            // send mode.
            ChatInputController.this.willSend = true;
            ChatInputController.this.touchDownY = event.getY();
            ChatInputController.this.voiceHintText.setText("松开 发送");
            ChatInputController.this.recorder.startRecording(activity);
            ChatInputController.this.recordStartTime = System.currentTimeMillis();
            if (ChatSoundHelper.currentPlayer != null) {
                ChatSoundHelper.currentPlayer.stopPlaying();
                ChatSoundHelper.currentPlayer = null;
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // 一但停止就将这个关闭掉
            ChatInputController.this.handler.removeCallbacks(releaseTouchRunnable);
            ChatInputController.this.voiceHintText.setText("按住 说话");
            (ChatInputController.this.voiceContainer).setPressed(false);

            // 门卫功能
            if (voiceInputDisabled)
                return handled;
            // Duration is wall-clock time since the press. Under one second in send mode, the clip
            // is discarded with a toast. Otherwise a sent clip's length is floored to whole
            // seconds; for example, 2900 ms gives 2.
            long duration = System.currentTimeMillis() - ChatInputController.this.recordStartTime;
            // 说话 少于1秒 就提示说话时间过短
            if (willSend && duration < 1000) {
                Toast.makeText(activity, "录音时间太短", Toast.LENGTH_SHORT).show();
                recorder.discardRecording();
            }

            // 取消动作
            else if (!willSend) {
                recorder.discardRecording();
            } else {
                Log.i("voice", recorder.getVoiceFileName() + "::");
                activity.sendFileMessage(recorder.getVoiceFilePath(), (int) Math.floor(duration / 1000.0f));
            }
            // Any further UP or CANCEL in the same gesture is ignored until the next press.
            voiceInputDisabled = true;
        } else {
            handled = false;
            // 松开取消
            float delta = event.getY() - this.touchDownY;
            // Thresholds are in pixels relative to the press. More than 80 up switches to cancel;
            // coming back to between 35 up and 70 down switches back to send; between 35 and 80 up
            // the mode stays as it is. For example, pressed at y=500, moving to 410 (delta -90)
            // cancels, and returning to 480 (delta -20) sends again.
            if (this.willSend && delta < -80.0f) {
                this.willSend = false;
                this.voiceHintText.setText("松开 取消");
            } else if (!this.willSend && delta > -35.0f && delta < 70.0f) {
                // 松开发送
                this.willSend = true;
                this.voiceHintText.setText("松开 发送");
            }
        }

        return handled;
    }

    /**
     * Posted 59 s after a press, it sends a synthetic ACTION_CANCEL to the voice container, so the
     * ordinary touch path ends the recording.
     */
    private Runnable releaseTouchRunnable = new Runnable() {
        @Override
        public void run() {
            // 按住时间到了就派发一个取消的 touch 事件到录音控件中
            MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_CANCEL, voiceContainer.getTop() + 20, voiceContainer.getLeft() + 20, 0);
            voiceContainer.dispatchTouchEvent(event);

        }
    };

    private int PERMISSION_REQUEST_CODE = 111;

    /**
     * 录音权限检测
     */
    private boolean checkRecordPermission() {
        // Returns true only when both recording and external-storage permissions are granted.
        // Otherwise it requests both, sets the voice gate and returns false.
        this.voiceInputDisabled = false;
        if ((ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) ||
                (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            // 如果无权限 则会走此处 ，与 此 禁止激活
            this.voiceInputDisabled = true;
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        } else {
            return true;
        }
        return false;
    }

    public EditText getInputEditText() {
        return this.inputEditText;
    }

    /**
     * 处理 文本里面 @ 区域
     *
     * @param userName 要@ 的人 的姓名
     */
    public void insertMention(String userName) {

        // The name is stored once, but a position is added for each insertion.
        if (!mentionedUsers.contains(userName)) {
            mentionedUsers.add(userName);
        }
        Editable editable = inputEditText.getEditableText();
        int start = inputEditText.getSelectionStart();
        String content = "@" + userName + " ";
        // insert fires the TextWatcher first, which shifts existing positions at or after start by
        // the inserted length. The new position is added only after that, so it is not shifted.
        // Example: start 3 and name "amy" give "@amy " of length 5, recorded at 7, the trailing
        // space.
        editable.insert(start, content);
        mentionPositions.add(start + content.length() - 1);
    }

    /**
     * 回删时移除光标前的整个 @ 内容
     */
    public boolean removeMentionAtCursor() {
        // Looks for a live mention whose recorded end equals the cursor. If found, it deletes from
        // the nearest '@' before it up to that end and returns true; if not, it returns false and
        // changes nothing.
        int cursor = inputEditText.getSelectionStart();
        int count = mentionPositions.size();
        for (int i = 0; i < count; ++i) {
            Integer q = mentionPositions.get(i);
            if (q != -1 && q == cursor) {
                String text = getInputText();
                // lastIndexOf searches backward from q, so it finds the '@' that opens this
                // mention; with none, deletion starts at 0.
                int start = text.lastIndexOf("@", q);
                if (start == -1)
                    start = 0;
                // 落在被删除区域内的 @ 位置标为无效
                for (int j = 0; j < count; ++j) {
                    int u = mentionPositions.get(j);
                    if (u == -1)
                        continue;
                    if (u > start && u < q) {
                        mentionPositions.remove(j);
                        mentionPositions.add(j, -1);
                    }
                }
                // Setting -1 instead of removing keeps the outer loop's count and index valid.
                mentionPositions.remove(i);
                mentionPositions.add(i, -1);
                // This replace re-enters the TextWatcher, which shifts the remaining positions at
                // or after the cursor by the removed length.
                inputEditText.getEditableText().replace(start, q, "");
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the cursor and delta captured by the watcher. For example, a mention at 7 with one
     * character typed at cursor 2 gives delta +1 and moves it to 8.
     */
    public void shiftMentions(boolean gone) {
        int count = mentionPositions.size();
        for (int i = 0; i < count; ++i) {
            Integer m = mentionPositions.get(i);
            if (m == -1 || m < selectionBeforeChange)
                continue;
            Integer n = m + textChangeDelta;
            mentionPositions.remove(i);
            mentionPositions.add(i, n);
        }
    }

    /**
     * 将 @ 的用户集合转为 JSONArray，为空时返回 null
     */
    private JSONArray buildMentionArray() {
        // Returns null rather than an empty array, so the atList attribute is left out. Nulled-out
        // users are skipped.
        JSONArray array = new JSONArray();
        for (String user : mentionedUsers) {
            if (user != null)
                array.put(user);
        }
        if (array.length() == 0)
            return null;
        return array;
    }

    /**
     * 清除 @ 的集合 信息
     */
    private void clearMentions() {
        mentionPositions.clear();
        mentionedUsers.clear();
    }

    public String getInputText() {
        return inputEditText.getText().toString();
    }


    public void setEmojiPanel(ViewGroup panel) {
        this.emojiPanel = panel;
    }

    public void setAddPanel(ViewGroup panel) {
        this.addPanel = panel;
    }

    @Override
    public void onClick(View v) {
        // 这种条件的时候为 edittext 的监听

        int viewId;
        // A null view comes from a text-field tap or from resetPanels, both of which set the mode
        // to -1 first; the stored mode then takes the place of the clicked id.
        if (v == null)
            viewId = this.currentMode;
        else
            viewId = v.getId();

        // After hiding the button and sending the text and mentions, clearing the field makes the
        // watcher wipe the mention state.
        if (viewId == R.id.tv_send_chat_btn) {
            this.sendButton.setVisibility(View.INVISIBLE);
            activity.sendArrayMessage(getInputText(), buildMentionArray());
            inputEditText.setText("");
            return;
        }


        // 先重置所有效果
        this.voiceButton.setSelected(false);
        this.voiceContainer.setVisibility(View.INVISIBLE);
        this.emojiButton.setSelected(false);
        this.emojiPanel.setVisibility(View.GONE);
        this.addButton.setSelected(false);
        this.inputEditText.setVisibility(View.VISIBLE);
        this.addPanel.setVisibility(View.GONE);

        final int showMode;
        // 输入框被点击或重复点击同一按钮时，只收起面板
        if (this.currentMode == -1 || this.currentMode == viewId) {
            // In the collapsing case, the send button comes back only if there is text, and the
            // mode returns to 0.
            if (!"".equals(getInputText()))
                this.sendButton.setVisibility(View.VISIBLE);
            this.currentMode = 0;
            return;
        }
        showMode = viewId;


        // 这里搞的其实就是一个 对虚拟 动画选项的 选择 都是 改改 view 背景选择图的 关系而已
        // 至于涉及到内容的 逻辑问题 不管
        Runnable action = null;
        switch (showMode) {
            case R.id.iv_voice_chat_btn:
                action = new Runnable() {
                    @Override
                    public void run() {
                        voiceButton.setSelected(true);
                        voiceContainer.setVisibility(View.VISIBLE);
                        sendButton.setVisibility(View.INVISIBLE);
                        inputEditText.setVisibility(View.GONE);
                    }
                };
                break;
            case R.id.iv_add_chat_btn:
                action = new Runnable() {
                    @Override
                    public void run() {
                        addButton.setSelected(true);
                        addPanel.setVisibility(View.VISIBLE);

                    }
                };
                break;
            case R.id.iv_exp_chat_btn:
                action = new Runnable() {
                    @Override
                    public void run() {
                        emojiButton.setSelected(true);
                        emojiPanel.setVisibility(View.VISIBLE);
                    }
                };
                break;
            default:
                break;
        }
        // The keyboard is hidden only for real button clicks. The panel appears 60 ms later
        // through the toolbar parent's queue. The mode is recorded at once, so a second click on
        // the same button collapses it.
        if (v != null)
            KeyboardHelper.hideSoftInput(activity, this.inputEditText);
        this.toolbarParent.postDelayed(action, 60);
        this.currentMode = showMode;
    }


    /**
     * Collapses every panel through the text-field tap path: mode -1 makes onClick(null) reset all
     * views and set the mode to 0.
     */
    public void resetPanels() {
        this.currentMode = -1;
        this.onClick(null);
    }


    /**
     * Cancels a pending auto-release and discards a recording that started and has not ended. It
     * then drops the view and activity references, so the controller cannot be used afterwards.
     */
    public void release() {
        this.handler.removeCallbacks(releaseTouchRunnable);
        if (!voiceInputDisabled && recordStartTime != 0) {
            recorder.discardRecording();
            voiceInputDisabled = true;
        }
        this.voiceButton = null;
        this.voiceContainer = null;
        this.voiceHintText = null;
        this.emojiButton = null;
        this.addButton = null;
        this.inputEditText = null;
        this.activity = null;
    }
}
