/*
 * Finds a PDF by file name in the pdf folder of external storage and passes it to the FileView,
 * downloading it first when no local copy exists. showPassword checks for a local copy. If there
 * is none, it asks the DownloadApi model for the URL and streams the response body to disk inside
 * the Retrofit callback, then calls showFile. An exception while writing, or a failed request,
 * deletes any file left at that path, so a later call downloads again instead of opening a partial
 * file.
 */
package com.hc.flzx_v02.presenter2;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Log;

import okhttp3.ResponseBody;

import com.hc.flzx_v02.service2.DownloadApi;
import com.hc.flzx_v02.model.impl.LegacyApiModel;
import com.hc.flzx_v02.view2.PasswordView;
import com.hc.flzx_v02.view3.FileView;
import com.hc.library.mvp.ModelViewBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PdfDownloadPresenter extends ModelViewBase<DownloadApi, FileView> implements PasswordView {
    public PdfDownloadPresenter(@NonNull Context context, DownloadApi model, @NonNull FileView view) {
        super(context, model, view);
    }

    public PdfDownloadPresenter(@NonNull Context context,  @NonNull FileView view) {
        super(context, view);
    }

    @Override
    protected DownloadApi createModel() {
        return new LegacyApiModel(getContext(),getView().getRegistry());
    }
    @Override
    public void showPassword(String url,final String fileName) {
        // The path ends with a slash. The callbacks rebuild the same path and name, so the
        // download writes exactly where this check looks.
        final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/pdf/";
        final File f = new File(path, fileName);
        if (f.exists()) {//文件存在
            // A zero-length file is deleted and nothing is shown in this call. Only the next call
            // for the same name finds it absent and downloads it.
            if (f.length() <= 0) {//文件为空，删除
                f.delete();
            } else {//文件长度 大于0 打开文件
                getView().showFile(f);
            }
        } else {
            getModel().downloadFile(url, new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(retrofit2.Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                    InputStream is = null;
                    // Bytes are copied in 2048-byte chunks. len holds the count from each read,
                    // and -1 ends the loop.
                    byte[] buf = new byte[2048];
                    int len = 0;
                    FileOutputStream fos = null;

                    try {
                        ResponseBody body = response.body();
                        is = body.byteStream();
                        long total = body.contentLength();
                        File fileDir = new File(path);
                        if (!fileDir.exists()) {
                            fileDir.mkdirs();
                        }
                        File file = new File(path, fileName);

                        Log.d("fileN", "fileN : " +file.toString());
                        if (!file.exists()) {
                            boolean call1 = file.createNewFile();
                            Log.d("mkdir", "call: " + call1);
                        }
                        // FileOutputStream opened without append truncates any existing file, so
                        // bytes from an earlier attempt are overwritten.
                        fos = new FileOutputStream(file);
                        long sum = 0;
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            sum += len;
                            // Progress is only logged. For example, 1024 bytes read of a 4096-byte
                            // body gives 1024 / 4096 * 100 = 25.
                            int progress = (int) (sum * 1.0f / total * 100);
                            Log.d("h_bl", "progress=" + progress);
                        }
                        fos.flush();
                        Log.d("h_bl", "文件下载成功");
                        // showFile runs only after the whole stream has been written and flushed.
                        getView().showFile(file);
                    } catch (Exception e) {
                        Log.d("h_bl", "文件下载失败");
                        // Any exception lands here, including one from a null body, and the
                        // partial file is removed so the exists-and-nonempty check never opens it.
                        new File(path, fileName).delete();
                    } finally {
                        // Each stream is closed in its own try and close errors are ignored, so a
                        // failure closing the input still lets the output be closed.
                        if (is != null) {
                            try {
                                is.close();
                            } catch (final IOException e) {
                            }
                        }
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (final IOException e) {
                            }
                        }
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<ResponseBody> call, Throwable throwable) {
                    File file = new File(path, fileName);
                    if (file.exists()){
                        file.delete();
                    }
                }
            });
        }
    }
}
