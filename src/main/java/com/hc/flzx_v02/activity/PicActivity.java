/*
 * Shows the png, jpg and jpeg files of one directory in a grid and lets the user pick some,
 * handing the chosen paths back to the caller. The directory path and any earlier selection arrive
 * as Intent extras, and the selection seeds ImageGridAdapter, which holds the current choice.
 * Submit returns it with result code 122; cancel and back return it with 123; both use the
 * SelectedPicurls extra.
 */
package com.hc.flzx_v02.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;

import com.hc.flzx_v02.R;
import com.hc.flzx_v02.adapter.ImageGridAdapter;
import com.hc.library.base.ToolbarActivity;
import com.hc.library.binding.EventBinding;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PicActivity extends ToolbarActivity {

    List<String> picPaths;
    List<String> selectedPics = new ArrayList<>();
    ImageGridAdapter picAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inject(this);
        setContentView(R.layout.activity_pic);
        Intent mintent = getIntent();
        String url = mintent.getStringExtra("url");
        // May be null when the caller sent no selection; it is replaced by an empty list below.
        selectedPics = mintent.getStringArrayListExtra("SelectedPicurls");
        File dirfile = new File(url);
        // The screen title is the directory's last path segment, for example "Camera" for a path
        // ending in /Camera.
        setTitle(dirfile.getName());
        File[] files = dirfile.listFiles();
        picPaths = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (isImageFile(file.getPath())) {
                picPaths.add(file.getPath());
            }
        }
        if (selectedPics == null) {
            selectedPics = new ArrayList<>();
        }
        Log.e("select", selectedPics.size() + "");
        List<String> pictureModels = new ArrayList<>();
        // The adapter gets a copy, so adding or removing entries in its list leaves selectedPics
        // as received.
        pictureModels.addAll(selectedPics);
        picAdapter = new ImageGridAdapter(this.getApplicationContext(), picPaths, pictureModels);
        GridView gv_pic = (GridView) findViewById(R.id.gv_pic);
        gv_pic.setAdapter(picAdapter);
    }

    @EventBinding(viewIds = {R.id.btn_cancel, R.id.btn_submit})
    private void onButtonClick(View v) {
        Intent mIntenht = new Intent();
        ArrayList<String> selectedPics;
        switch (v.getId()) {
            // Cancel goes through onBackPressed, so it still returns the current selection, with
            // code 123.
            case R.id.btn_cancel:
                onBackPressed();
                break;
            case R.id.btn_submit:
                // The cast requires getSelectedPaths to return an ArrayList, since the extra must
                // be one.
                selectedPics = (ArrayList<String>) picAdapter.getSelectedPaths();
                mIntenht.putStringArrayListExtra("SelectedPicurls", selectedPics);
                setResult(122, mIntenht);
                finish();
                break;

        }
    }


    /**
     * Takes the text after the last dot in lower case, so "a/IMG.JPG" gives "jpg" and is accepted;
     * a path without a dot compares the whole path, for example "photo", and is rejected.
     */
    private boolean isImageFile(String path) {
        String str = path.substring(path.lastIndexOf(".") + 1, path.length()).toLowerCase();
        if (str.equals("png") || str.equals("jpeg") || str.equals("jpg"))
            return true;
        else
            return false;

    }

    @Override
    public void onBackPressed() {
        Intent mIntent = new Intent();
        // The same cast requirement as on submit applies here.
        ArrayList<String> selectedPics = (ArrayList<String>) picAdapter.getSelectedPaths();
        mIntent.putStringArrayListExtra("SelectedPicurls", selectedPics);
        Log.e("ddd", "" + picAdapter.getSelectedPaths().size());
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives it.
        setResult(123, mIntent);
        super.onBackPressed();
    }
}
