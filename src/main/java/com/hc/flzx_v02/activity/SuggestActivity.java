/*
 * Collects a feedback message, an optional email and up to nine images picked in PicDirActivity,
 * then sends them in three stages. First a request fetches a feedback id. Next each selected image
 * is uploaded in turn as a multipart POST on its own background thread, tagged with that id. Last,
 * the text and email are submitted under the same id. The sending flag blocks a second send until
 * a stage fails or the final call returns. imagePaths is shared with the grid adapter and with the
 * picker's result.
 */
package com.hc.flzx_v02.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.hc.flzx_v02.R;
import com.hc.flzx_v02.adapter.AddImageAdapter;
import com.hc.flzx_v02.api.FeedbackApi;
import com.hc.flzx_v02.network.ApiClient;
import com.hc.flzx_v02.protocol.ToastUtil;
import com.hc.flzx_v02.protocol.UrlBuilder;
import com.hc.library.binding.ViewId;
import com.hc.library.permission.PermissionHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestActivity extends SpecialToolBarActivity {
    /**
     * Grid adapter backed by imagePaths; clicks on its cells are handled in the listener set in
     * onCreate.
     */
    private AddImageAdapter adapter;
    @ViewId(viewId = R.id.gv_pic)
    private RecyclerView picGrid;
    @ViewId(viewId = R.id.et_suggest_content)
    private EditText contentEdit;
    @ViewId(viewId = R.id.et_suggest_email)
    private EditText emailEdit;


    /**
     * Built in onCreate with the scalars converter, so every response body arrives as a raw String
     * that is then parsed with JSONObject.
     */
    private Retrofit retrofit;
    /**
     * Message text captured when send is pressed; submitFeedback reads it after the image uploads
     * finish.
     */
    private String content = "";
    /**
     * Current image selection, shown by the adapter and replaced wholesale by onActivityResult.
     */
    List<String> imagePaths = new ArrayList<>();
    /**
     * Id returned by the first request; it goes into each upload's feedbackid field and into the
     * final submit.
     */
    private String feedbackId = "";
    /**
     * Position in uploadPaths of the image being uploaded; reset to 0 on each send and advanced
     * only after an upload returns S_OK.
     */
    private int uploadIndex = 0;
    /**
     * True from the moment a send starts until success or any failure path resets it; while true,
     * further send taps are ignored.
     */
    private boolean sending = false;
    /**
     * Snapshot of imagePaths taken at send time, so removing a picture from the grid during an
     * upload does not change the list being walked.
     */
    private List<String> uploadPaths = new ArrayList<>();
    final String uploadUrl = "http://203.0.113.10:18888/" + UrlBuilder.build("feedback/file/user/post/,/");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow(this);
        setContentView(R.layout.activity_suggest);

        adapter = new AddImageAdapter(this,imagePaths);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,4);
        picGrid.setLayoutManager(gridLayoutManager);
        picGrid.setAdapter(adapter);
        adapter.setItemClickListener(new AddImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // A click at the index equal to the list size is the cell after the last image,
                // which opens the picker.
                if (position == imagePaths.size()){
                    String[] pers = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    if (PermissionHelper.hasPermissions(SuggestActivity.this,pers)){
                        Intent intent = new Intent(SuggestActivity.this, PicDirActivity.class);
                        // The current selection is passed so the picker starts from it; the result
                        // comes back with result code 101 in onActivityResult.
                        intent.putStringArrayListExtra("SelectedPicurls",(ArrayList<String>) imagePaths);
                        startActivityForResult(intent,1);
                    }else {
                        // Without storage permission the picker is not opened on this tap;
                        // permission is requested under code 666 instead.
                        PermissionHelper.requestPermissions(SuggestActivity.this,"",666,pers);
                    }
                }else if(position < imagePaths.size()){
                    imagePaths.remove(position);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        retrofit = new Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create())

                .client(ApiClient.create(this,null).getClient())
                .baseUrl("http://203.0.113.10:18888")

                .build();
    }

    @Override

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_send, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Send runs as a chain: this id request, then uploadNextImage, then submitFeedback, with
        // each stage starting the next from its callback.
        if (item.getItemId() == R.id.menu_item_send_menu){
            if (sending){
                return true;
            }
            uploadIndex = 0;
            content = contentEdit.getText().toString();
            if (!checkContent()){
                return true;
            }
            sending = true;
            uploadPaths = new ArrayList<>(imagePaths);
            FeedbackApi feedbackApi = retrofit.create(FeedbackApi.class);
            Call<String> feedbackIdCall = feedbackApi.getFeedbackId();

            setHintText("正在提交...");
            showHint();
            feedbackIdCall.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    try {
                        // An empty body becomes "", which JSONObject rejects with JSONException,
                        // so it is reported like a network failure.
                        JSONObject jsonObject = new JSONObject(response.body() != null ? response.body() : "");
                        // A missing tagObject key also throws JSONException and ends the send
                        // before any image is uploaded.
                        feedbackId = jsonObject.getString("tagObject");
                        uploadNextImage();
                    } catch (JSONException e) {
                        ToastUtil.show(SuggestActivity.this,"发送失败,请检查网络连接");
                        e.printStackTrace();
                        sending = false;
                        hideHint();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Log.i("dev", String.valueOf(t.getCause() != null ? t.getCause().getMessage() : t.getMessage()));
                    ToastUtil.show(SuggestActivity.this,"发送失败,请检查网络连接");
                    sending = false;
                    hideHint();

                }
            });
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Final stage, reached only after every image has been uploaded. The form is cleared and the
     * screen closed only when result equals S_OK. Any other result shows nothing, but the finally
     * block still clears sending and the hint, so the user can send again.
     */
    private void submitFeedback() {
        String email = emailEdit.getText().toString();
        FeedbackApi feedbackApi = retrofit.create(FeedbackApi.class);
        Call<String> feedbackBeanCall = feedbackApi.submitFeedback(feedbackId, content, email);
        feedbackBeanCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body() != null ? response.body() : "");
                    String resutl = jsonObject.getString("result");
                    if ("S_OK".equals(resutl)) {
                        contentEdit.setText("");
                        emailEdit.setText("");
                        imagePaths.clear();
                        adapter.notifyDataSetChanged();
                        ToastUtil.show(SuggestActivity.this, "感谢您的反馈！");
                        finish();
                    }
                } catch (JSONException e) {
                    ToastUtil.show(SuggestActivity.this,"发送失败,请检查网络连接");
                    e.printStackTrace();
                }finally {
                    sending = false;
                    hideHint();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.i("dev", String.valueOf(t.getCause() != null ? t.getCause().getMessage() : t.getMessage()));
                ToastUtil.show(SuggestActivity.this,"发送失败,请检查网络连接");
                sending = false;
                hideHint();
            }
        });
    }

    /**
     * When uploadIndex has reached the end of uploadPaths it submits the text; with no images this
     * happens straight away. Otherwise it uploads one file on a new thread and, on success,
     * increments the index and calls itself again, so images go one at a time in list order. For
     * two images the order is upload 0, upload 1, then submit.
     */
    private void uploadNextImage() {
        if (uploadIndex == uploadPaths.size()){
            submitFeedback();
        }else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // uploadFile returns null on any exception, and that counts as a failed
                    // upload.
                    String result = uploadFile(uploadUrl,uploadPaths.get(uploadIndex));
                    if (result == null){
                        showUploadError();
                    }else {
                        Log.i("dev", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);

                            // A reply without result S_OK stops the chain without advancing the
                            // index.
                            if (!"S_OK".equals(jsonObject.getString("result"))){
                                showUploadError();
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showUploadError();
                            return;
                        }
                        uploadIndex++;
                        uploadNextImage();
                    }
                }
            }).start();
        }

    }

    /**
     * Called from upload worker threads, so the toast and the reset of sending and the hint are
     * posted to the UI thread.
     */
    private void showUploadError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(SuggestActivity.this,"发送失败,请检查网络连接");
                sending = false;
                hideHint();
            }
        });
    }

    /**
     * Builds the multipart body by hand: a feedbackid text part, then the file as a part named
     * item declared as image/png whatever its real type, then the closing boundary. Returns the
     * whole response text with a newline after each line, or null if any step throws. The
     * connection is disconnected in finally on both paths.
     */
    private String uploadFile(String actionurl, String imagePath) {
        String BOUNDARY = "----WebKitFormBoundary7MA4YWxkTrZu0gW"; //数据分隔线
        String MULTIPART_FORM_DATA = "multipart/form-data";

        URL url=null;
        HttpURLConnection conn = null;
        DataOutputStream dos=null;
        File file = new File(imagePath);
        try {
            url = new URL(actionurl);
            conn=(HttpURLConnection) url.openConnection();
            // Connect and read each time out after 15 seconds; a timeout throws, and the method
            // returns null.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);//允许输出
            conn.setDoInput(true);
            conn.setUseCaches(false);  //不允许使用缓存
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("User-Agent",
                    "Mozilla/5.0 (Windows; U; Windows NT 6.1; zh-CN; rv:1.9.2.6)");
            conn.setRequestProperty("Content-Type", MULTIPART_FORM_DATA+"; boundary="+BOUNDARY);

            dos =new DataOutputStream(conn.getOutputStream());
            StringBuffer sb1 = new StringBuffer();

            // Every part starts with CRLF, two dashes and the boundary, matching the boundary in
            // the Content-Type header.
            sb1.append("\r\n").append("--").append(BOUNDARY).append("\r\n");//数据的分隔线，以--开头
            sb1.append("Content-Disposition: form-data; name=\"feedbackid\"\r\n\r\n");
            sb1.append(feedbackId);
            dos.write(sb1.toString().getBytes());

            //设置表单中图片的头部
            StringBuffer sb = new StringBuffer();
            sb.append("\r\n").append("--").append(BOUNDARY).append("\r\n");//数据的分隔线，以--开头
            sb.append("Content-Disposition: form-data; name=\"item\"; filename=\"" +file.getName() + "\"\r\n");
            sb.append("Content-Type:image/png\r\n\r\n");//此表单文件的类型

            dos.write(sb.toString().getBytes());//写入编辑好的表头部分

            //文件读取输出
            DataInputStream fis = new DataInputStream(new FileInputStream(file));
            // Copies the file in chunks of up to 5 KB, writing only the bytes each read returned.
            byte[] buffer = new byte[5 * 1024];
            int length = 0;
            try {
                while ((length = fis.read(buffer)) != -1) {
                    dos.write(buffer, 0, length);  //输出到输出流里边
                }
            } finally {
                fis.close();
            }

            //写上分隔线的尾数
            dos.write((new StringBuilder().append("\r\n--").append(BOUNDARY).append("--\r\n")).toString().getBytes());

            dos.flush();//写到输出流里边
            dos.close();

            //----------------获取返回值---------------------//
            InputStream in = conn.getInputStream();
            // Reads the reply with the platform default charset; readLine drops line endings, so
            // each line is rejoined with a newline.
            BufferedReader br = new BufferedReader(new InputStreamReader(in));

            String line = null;

            StringBuffer sb2 = new StringBuffer();

            while ((line = br.readLine()) != null) {
                sb2.append(line).append("\n");
            }
            String result =  sb2.toString();
            br.close();
            return   result;
        }
        catch (Exception e) {
            System.out.println("发送POST请求出错。" + actionurl);
            e.printStackTrace();
        }  finally{ //有没有结果都要关闭连接，所以放在finally中
            if (conn != null) {
                conn.disconnect();
            }
        } return null;

    }
    /**
     * Rejects null or empty text with a toast; text of only spaces passes.
     */
    private boolean checkContent() {
        if (TextUtils.isEmpty(content) || TextUtils.equals("",content)){
            ToastUtil.show(this,"请填写反馈内容");
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 101 is the result code the picker returns with its selection; the whole list is replaced
        // by it.
        if (resultCode == 101){
            imagePaths.clear();
            imagePaths.addAll(data.getStringArrayListExtra("SelectedPicurls"));
            // Drops extras from the end to keep nine, e.g. 12 picked gives extraCount 3, so the
            // last three paths are removed.
            if (imagePaths.size() > 9){
                int extraCount = imagePaths.size() - 9;
                for (int i = 0; i < extraCount; i++) {
                    imagePaths.remove(imagePaths.size() - 1);
                }
                ToastUtil.show(this,"图片不能超过9张,部分已删除");
            }
            adapter.notifyDataSetChanged();
        }
    }
}
