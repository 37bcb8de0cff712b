/*
 * First step of a picture picker: it asks for the external-storage write permission on API 23 and
 * above, then checks that storage is mounted and calls the folder presenter's showEmpty. Tapping a
 * folder opens PicActivity for that directory. The selection list travels through both screens: it
 * arrives as the SelectedPicurls extra, is passed to PicActivity, is replaced by what PicActivity
 * returns, and goes back to this screen's caller with REQUEST_PIC_DIR as the result code. The
 * StringListView methods exchange the list adapter and the selection with this screen.
 */
package com.hc.flzx_v02.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.hc.flzx_v02.R;
import com.hc.flzx_v02.adapter.FolderAdapter;
import com.hc.flzx_v02.bean.ImageFolder;
import com.hc.flzx_v02.presenter2.ImageFolderPresenter;
import com.hc.flzx_v02.view3.StringListView;
import com.hc.library.base.ToolbarActivity;

import java.util.ArrayList;
import java.util.List;

public class PicDirActivity extends ToolbarActivity implements StringListView {
    /**
     * Used both as the request code when opening PicActivity and as the result code returned to
     * this screen's caller.
     */
    public static final int REQUEST_PIC_DIR = 101;
    private RecyclerView folderList;//文件夹

    List<String> selectedPics = new ArrayList<>();
    ImageFolderPresenter folderPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picdir);
        initFolderView();
        if (Build.VERSION.SDK_INT >= 23) {
            int REQUEST_CODE_CONTACT = 1;
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            //验证是否许可权限
            if (checkSelfPermission(permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                //申请权限
                ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_CONTACT);
            } else {
                loadFolders();
            }
        } else {
            loadFolders();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Loads whatever the user answered; loadFolders itself only checks that storage is
        // mounted.
        loadFolders();
    }

    private void initFolderView() {
        // Null when the caller sent no selection; onFolderClick replaces it with an empty list.
        selectedPics = getIntent().getStringArrayListExtra("SelectedPicurls");
        this.folderList = (RecyclerView) findViewById(R.id.folderlist);
        folderPresenter = new ImageFolderPresenter(this, this);
    }

    private void loadFolders() {
        // Without mounted external storage a toast is shown and the presenter is never asked to
        // fill the list.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "nocard", Toast.LENGTH_SHORT).show();
            return;
        }
        folderPresenter.showEmpty();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked: 123, sent on back from PicActivity, keeps the new
        // selection and stays here so the user can pick another folder; 122, from submit, or any
        // other code passes the selection on to this screen's caller and closes it.
        switch (resultCode) {
            case 123:
                selectedPics = data.getStringArrayListExtra("SelectedPicurls");
                Log.e("ddd", selectedPics.size() + "");
                break;
            case 122:
            default:
                selectedPics = data.getStringArrayListExtra("SelectedPicurls");
                Intent mIntent = new Intent();
                mIntent.putStringArrayListExtra("SelectedPicurls", (ArrayList<String>) selectedPics);
                setResult(REQUEST_PIC_DIR, mIntent);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Intent mIntent = new Intent();
        // Returns the selection held so far, which is null if none ever arrived.
        mIntent.putStringArrayListExtra("SelectedPicurls", (ArrayList<String>) selectedPics);
        setResult(REQUEST_PIC_DIR, mIntent);
        super.onBackPressed();
    }

    /**
     * Installs the adapter on the list with a vertical LinearLayoutManager and opens PicActivity
     * for a tapped folder.
     */
    @Override
    public void setSelectionListener(FolderAdapter adapter) {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(PicDirActivity.this);
        folderList.setLayoutManager(mLayoutManager);
        folderList.setAdapter(adapter);
        adapter.setFolderClickListener(new FolderAdapter.OnFolderClickListener() {
            @Override
            public void onFolderClick(View rootView, ImageFolder folder) {
                Intent intent = new Intent(PicDirActivity.this, PicActivity.class);
                intent.putExtra("url", folder.getDir());
                // The extra is added before the null check, so when no selection exists
                // PicActivity receives none and starts its own empty list; the field then becomes
                // an empty list for later use.
                intent.putStringArrayListExtra("SelectedPicurls", (ArrayList<String>) selectedPics);
                if (selectedPics == null) {
                    selectedPics = new ArrayList<>();
                }
                startActivityForResult(intent, REQUEST_PIC_DIR);

            }
        });
    }

    @Override
    public List<String> getItems() {
        return selectedPics;
    }

    @Override
    public void setItems(List<String> selectedPics) {
        // Refills the current list in place, so anyone holding the reference returned by getItems
        // sees the new contents.
        this.selectedPics.clear();
        this.selectedPics.addAll(selectedPics);
    }
}
