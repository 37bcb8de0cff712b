package com.hc.flzx_v02.im.b;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.hc.flzx_v02.R;
import com.hc.flzx_v02.im.bean.ExpBean;
import com.hc.flzx_v02.im.weight.ExpSelector;
import com.hc.flzx_v02.protocol.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天表情：表情在文字中以 “[名称]” 的形式存放，显示时替换为图片。
 */
public class EmojiResources {

    private static final String[] NAMES = {
            "[微笑]", "[大笑]", "[哭]", "[生气]", "[惊讶]", "[害羞]", "[酷]", "[睡觉]",
            "[疑问]", "[再见]", "[赞]", "[鼓掌]", "[握手]", "[爱心]", "[太阳]", "[下雨]"
    };
    private static final int[] RES_IDS = {
            R.drawable.emoji_01, R.drawable.emoji_02, R.drawable.emoji_03, R.drawable.emoji_04,
            R.drawable.emoji_05, R.drawable.emoji_06, R.drawable.emoji_07, R.drawable.emoji_08,
            R.drawable.emoji_09, R.drawable.emoji_10, R.drawable.emoji_11, R.drawable.emoji_12,
            R.drawable.emoji_13, R.drawable.emoji_14, R.drawable.emoji_15, R.drawable.emoji_16
    };
    private static final Pattern TOKEN = Pattern.compile("\\[[^\\[\\]]+\\]");
    private static final Map<String, Integer> RES_BY_NAME = new HashMap<>();

    static {
        for (int i = 0; i < NAMES.length; i++) {
            RES_BY_NAME.put(NAMES[i], RES_IDS[i]);
        }
    }

    /**
     * First page of each expression group, one entry per group tab of the picker. There is one
     * group, starting at page 0.
     */
    public static List<Integer> emojiNames = Collections.singletonList(0);

    /**
     * The expressions, padded with empty slots (null) to whole pages of the picker, which shows
     * the first empty slot of a page as the delete key and leaves the rest blank.
     */
    public static List<ExpBean> getEmojiList() {
        List<ExpBean> list = new ArrayList<>();
        for (int i = 0; i < NAMES.length; i++) {
            list.add(new ExpBean(RES_IDS[i], NAMES[i]));
        }
        int pageSize = ExpSelector.rowCount * ExpSelector.columnCount - 1;
        while (list.size() % pageSize != 0) {
            list.add(null);
        }
        return list;
    }

    /**
     * Replaces the input's text with text, expressions drawn at the input's text size.
     */
    public static void insertEmoji(EditText editText, String text, Context context) throws IOException {
        editText.setText(toSpannable(context, text, (int) editText.getTextSize()));
    }

    /**
     * Shows text with its expressions drawn at the view's text size.
     */
    public static void setEmojiText(TextView textView, String text, Context context) throws IOException {
        textView.setText(toSpannable(context, text, (int) textView.getTextSize()));
    }

    /**
     * Shows text with its expressions drawn sizeDp wide and high.
     */
    public static void display(EditText editText, String text, int sizeDp, Context context) throws IOException {
        editText.setText(toSpannable(context, text, AppUtils.dpToPx(context, sizeDp)));
    }

    /**
     * Tokens that name no expression stay as text. A null text gives an empty one.
     */
    private static SpannableString toSpannable(Context context, String text, int size) throws IOException {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        Matcher matcher = TOKEN.matcher(spannable);
        while (matcher.find()) {
            Integer resId = RES_BY_NAME.get(matcher.group());
            if (resId == null)
                continue;
            Bitmap bitmap = loadBitmap(context.getResources(), matcher.group(), resId, size);
            if (bitmap != null) {
                spannable.setSpan(new ImageSpan(context, bitmap), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /**
     * Decodes the expression once per size and keeps it in BitmapCache.
     */
    private static Bitmap loadBitmap(Resources res, String name, int resId, int size) throws IOException {
        String key = "emoji" + name + size;
        Bitmap bitmap = BitmapCache.getInstance().get(key);
        if (bitmap == null) {
            InputStream in = res.openRawResource(resId);
            try {
                Bitmap source = BitmapFactory.decodeStream(in);
                if (source == null)
                    return null;
                bitmap = Bitmap.createScaledBitmap(source, Math.max(size, 1), Math.max(size, 1), true);
            } finally {
                in.close();
            }
            BitmapCache.getInstance().put(key, bitmap);
        }
        return bitmap;
    }
}
