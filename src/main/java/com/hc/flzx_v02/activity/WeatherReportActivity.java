/*
 * Displays a PDF report named by the launching intent. It reads the title, url, proId and count
 * extras, and updates the user's product cache when proId is set and count is positive. It then
 * takes the file name from the last URL segment, asks the presenter to fetch the file, and shows a
 * hint. The presenter answers through showFile, which renders the PDF or just clears the hint.
 */
package com.hc.flzx_v02.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.hc.flzx_v02.R;
import com.hc.flzx_v02.global.AppContextHolder;
import com.hc.flzx_v02.presenter2.PdfDownloadPresenter;
import com.hc.flzx_v02.view3.FileView;
import com.hc.library.binding.ViewId;
import com.lidong.pdf.PDFView;
import com.lidong.pdf.listener.OnLoadCompleteListener;

import java.io.File;
import java.util.ArrayList;

public class WeatherReportActivity extends SpecialToolBarActivity implements FileView {
    @ViewId(viewId = R.id.pdfviewid)
    private PDFView pdfView;
    private PdfDownloadPresenter presenter;
    private String url;
    ArrayList<String> items = new ArrayList<>();
    private String title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectViews(this);
        setContentView(R.layout.activity_weather_report);
        presenter = new PdfDownloadPresenter(this, this);
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        String proId = getIntent().getStringExtra("proId");
        int count = getIntent().getIntExtra("count", 0);
        //proId 不为空且 count 大于零时更新产品缓存
        if (!TextUtils.isEmpty(proId) && count > 0) {
            updateProductCache(AppContextHolder.peekInstance().getUser().getUserId(), proId);
        }
        if (title != null) {
            setTitle(title);
        }
        if (!TextUtils.isEmpty(url)) {
            // Takes the last path segment, for example ".../reports/a.pdf" gives "a.pdf". Trailing
            // empty segments are dropped by split, so ".../b/" gives "b".
            String fileName = url.split("/")[(url.split("/")).length - 1];
            Log.d("报告链接"," =  " + url);
            presenter.showPassword(url, fileName);
            showHint();
        }
    }

    @Override
    public void showFile(File file) {
        // A null file only clears the hint. Otherwise the hint is cleared once the PDF finishes
        // loading.
        if(file != null){
            pdfView.fromFile(file).onLoad(new OnLoadCompleteListener() {
                @Override
                public void loadComplete(int i) {
                    hideHint();
                    System.out.println("pdf 加载进度 = "+i);
                }
            }).load();
        }else{
            hideHint();
        }
    }
}
