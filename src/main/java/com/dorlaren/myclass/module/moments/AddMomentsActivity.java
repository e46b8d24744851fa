/*
 * A post-a-moment screen that keeps a grid of up to nine image paths, where a blank string marks
 * the add slot. Tapping the blank slot records its index and opens the upload picker from
 * BasicSelectFileActivity. upLoadImgData then writes the returned path into that index. Tapping a
 * filled slot opens all images in a viewer, and the adapter's callback removes an entry. Every
 * change reassigns the list to the adapter and notifies it.
 */
package com.dorlaren.myclass.module.moments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.dalrolix.libbasic.adapter.BasicAdapterCallback;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.FileData;
import cn.dalrolix.libutils.string.UtilsString;
import cn.dalrolix.libutils.system.UtilsActivityBar;

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.module.adapter.GridImageAdapter;
import com.pelvarel.basic.view.BasicSelectFileActivity;
import com.pelvarel.basic.view.ImageDetailsActivity;

import java.util.ArrayList;

public class AddMomentsActivity extends BasicSelectFileActivity implements AdapterView.OnItemClickListener, BasicAdapterCallback {

    GridView gridView;
    GridImageAdapter imageAdapter;
    /**
     * Image paths in grid order; the "" entry is the add cell and stays last while there are fewer
     * than nine entries.
     */
    ArrayList<String> imagePaths;

    /**
     * The slot the picker was opened for; upLoadImgData writes the chosen image here.
     */
    int selectedIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilsActivityBar.setImmersionBar(this, true, false, R.color.comm_white);
        setContentView(R.layout.add_moments_activity);
        initTitle();
        mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, "发布动态");
        gridView = findViewById(R.id.gridView);
        imageAdapter = new GridImageAdapter(this);
        imagePaths = new ArrayList<>();
        // Starts with a single blank entry, so the grid first shows only the add cell.
        imagePaths.add(0, "");
        imageAdapter.mList = imagePaths;
        imageAdapter.mCallback = this;
        gridView.setAdapter(imageAdapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onResultCallBack(BaseData baseData) {

    }

    @Override
    public void uploadComplete(FileData fileData) {

    }

    @Override
    public void upLoadImgData(String imgPath) {
        // For example, ["a",""] with selectedIndex 1 becomes ["a","b"] and then ["a","b",""]. Once
        // there are nine entries, no new blank is added, so the add cell disappears.
        String lastPath = imagePaths.get(selectedIndex);
        imagePaths.set(selectedIndex, imgPath);
        // Filling the empty slot adds a new one, up to 9 entries
        if (UtilsString.isBlank(lastPath) && imagePaths.size() < 9) {
            imagePaths.add("");
        }
        imageAdapter.mList = imagePaths;
        imageAdapter.notifyDataSetChanged();
    }

    protected void hideKeyboard() {
        View view = getWindow().getDecorView();
        InputMethodManager methodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (methodManager != null) {
            methodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A blank path means this is the add cell, so a tap opens the picker; any other cell opens
        // the viewer.
        if (UtilsString.isBlank(imagePaths.get(position))) {
            hideKeyboard();
            selectedIndex = position;
            showUploadWindow(view);
        } else {
            showImageDetails(view, position);
        }
    }

    public void showImageDetails(View view, int index) {
        Intent intent = new Intent(this, ImageDetailsActivity.class);
        // Joins the non-blank paths, each followed by "|", for example "a|b|"; the blank add slot
        // is skipped.
        String temImagePath = "";
        for (int i = 0; i < imagePaths.size(); i++) {
            if (UtilsString.isNotBlank(imagePaths.get(i))) {
                temImagePath = temImagePath + imagePaths.get(i) + "|";
            }
        }
        // With no images at all there is nothing to view, so no activity is started.
        if (UtilsString.isBlank(temImagePath)) {
            return;
        }
        intent.putExtra("index", 0);
        intent.putExtra("images", temImagePath);
        startActivity(intent);
    }

    @Override
    public void clickView(int action, int position, View view) {
        // After removal, a trailing blank is re-added only if the last entry is a path. For
        // example, removing one from nine full paths leaves eight paths plus a new "". If a blank
        // is already last, nothing is added.
        imagePaths.remove(position);
        if (UtilsString.isNotBlank(imagePaths.get(imagePaths.size() - 1))) {
            imagePaths.add("");
        }
        imageAdapter.mList = imagePaths;
        imageAdapter.notifyDataSetChanged();
    }
}
