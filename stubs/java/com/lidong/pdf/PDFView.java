/*
 * Stand-in for the lidong PDF view library (a renderer): a plain view that opens the PDF file it
 * is given, shows its first page and reports the page count to the load listener on the main
 * thread. Pages are counted and drawn by Android's PdfRenderer where it runs; where it does not
 * (no native PDF engine, e.g. under Robolectric), the page objects of the file are counted and the
 * page count is shown as text.
 */
package com.lidong.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.lidong.pdf.listener.OnLoadCompleteListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {

    private static final String TAG = "PDFView";
    /**
     * A page object ("/Type /Page", not "/Pages") in an uncompressed PDF.
     */
    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap page;
    private int pageCount;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * getResources().getDisplayMetrics().density);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /**
     * What to open and whom to tell; load() opens it.
     */
    public class Configurator {

        private final File file;
        private OnLoadCompleteListener onLoadCompleteListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            this.onLoadCompleteListener = listener;
            return this;
        }

        public void load() {
            open(file, onLoadCompleteListener);
        }
    }

    private void open(File file, final OnLoadCompleteListener listener) {
        page = null;
        final int count = render(file) ? pageCount : countPageObjects(file);
        pageCount = count;
        invalidate();
        if (count <= 0) {
            Log.e(TAG, "cannot read PDF " + file);
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.loadComplete(count);
                }
            }
        });
    }

    /**
     * Counts the pages and draws the first with PdfRenderer; false where that cannot be done.
     */
    private boolean render(File file) {
        try {
            ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            PdfRenderer renderer;
            try {
                renderer = new PdfRenderer(fd);
            } catch (IOException | RuntimeException | LinkageError e) {
                fd.close();
                throw e;
            }
            try {
                pageCount = renderer.getPageCount();
                if (pageCount <= 0) {
                    return false;
                }
                PdfRenderer.Page first = renderer.openPage(0);
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, first.getWidth()),
                        Math.max(1, first.getHeight()), Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                first.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                first.close();
                page = bitmap;
                return true;
            } finally {
                renderer.close();
            }
        } catch (IOException | RuntimeException | LinkageError e) {
            Log.w(TAG, "PdfRenderer unavailable for " + file + ": " + e);
            return false;
        }
    }

    private static int countPageObjects(File file) {
        try {
            InputStream in = new FileInputStream(file);
            byte[] data;
            try {
                data = new byte[(int) file.length()];
                int off = 0;
                int n;
                while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                    off += n;
                }
            } finally {
                in.close();
            }
            String text = new String(data, "ISO-8859-1");
            if (!text.startsWith("%PDF")) {
                return 0;
            }
            Matcher m = PAGE_OBJECT.matcher(text);
            int count = 0;
            while (m.find()) {
                count++;
            }
            return count;
        } catch (IOException e) {
            Log.w(TAG, "cannot read " + file, e);
            return 0;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (page != null) {
            float scale = (float) getWidth() / page.getWidth();
            canvas.drawBitmap(page, null,
                    new Rect(0, 0, getWidth(), (int) (page.getHeight() * scale)), null);
        } else if (pageCount > 0) {
            canvas.drawText("PDF 共" + pageCount + "页", getWidth() / 2f, getHeight() / 2f, paint);
        }
    }
}
