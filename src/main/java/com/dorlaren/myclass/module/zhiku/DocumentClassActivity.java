/*
 * Lists article categories fetched from the server beside an ArticleListFragment that shows the
 * articles of the selected category. onResume loads the categories only while none are held. The
 * result callback fills the adapter, creates and adds the fragment with the first category, then
 * selects the category whose sort value matches the "sort" intent extra. Tapping a category moves
 * the selection flag to it and hands it to the fragment.
 */
package com.dorlaren.myclass.module.zhiku;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.dalrolix.libbasic.activity.BasicTitleActivity;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libutils.system.UtilsActivityBar;

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.api.ApiEndpoints;
import com.dorlaren.myclass.bean.Label;
import com.dorlaren.myclass.bean.LabelPage;
import com.dorlaren.myclass.module.adapter.LabelAdapter;
import com.dorlaren.myclass.module.tab.ArticleListFragment;
import com.pelvarel.basic.http.HttpTools;

import java.util.ArrayList;

// 知库分类
public class DocumentClassActivity extends BasicTitleActivity  {
    ListView labelListView;
    FrameLayout fragmentContainer;
    LabelAdapter labelAdapter;
    FragmentManager fragmentManager;
    /**
     * Begun in onCreate but committed only in onResultCallBack, once the fragment exists.
     */
    FragmentTransaction fragmentTransaction;
    ArticleListFragment labelFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.document_class_activity);
        UtilsActivityBar.setImmersionBar(this, true, false, 0);
        initTitle();
        sortType = getIntent().getIntExtra("sort", 0);
        mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, "分类");

        labelListView = findViewById(R.id.listView);
        fragmentContainer = findViewById(R.id.fragment);
        labelAdapter = new LabelAdapter(this);
        labelListView.setAdapter(labelAdapter);
        // Clears every flag, sets the tapped one and passes that label to the fragment; after a
        // load, labels and the adapter's list are the same object, so the redraw shows the new
        // flag.
        labelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                for (Label item : labels) {
                    item.select = false;
                }
                labels.get(i).select = true;
                labelFragment.setLabel(labels.get(i));
                labelAdapter.notifyDataSetChanged();
            }
        });

        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
    }

    ArrayList<Label> labels;
    /**
     * Replaced in onCreate by the "sort" extra, or 0 when it is absent; compared with each label's
     * sort value.
     */
    int sortType = 1;
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on resume only until a non-empty list has arrived, so returning to the screen
        // does not fetch again.
        if (labels == null || labels.size() <= 0) {
            loadLabels();
        }
    }

    public void loadLabels() {
        // Requests the category list as a GET, sorted by create_time newest first; request code 1
        // routes the reply to onResultCallBack.
        String url = ApiEndpoints.thinkTankTypeList + "?column=create_time&order=desc";
        UrlData urlData = HttpTools.getTaskData(1, url, null, LabelPage.class);
        urlData.noProxy = true;
        urlData.post = false;
        addTask(urlData);
    }

    void selectCurrentLabel() {
        // Falls back to the first label when no sort value matches; if several match, all are
        // flagged and the last one goes to the fragment. With sortType 3 and sorts 1, 3, 5, the
        // second label is selected.
        Label select = labels.get(0);
        for (Label item : labels) {
            if (item.sort == sortType) {
                item.select = true;
                select = item;
            } else {
                item.select = false;
            }
        }
        labelFragment.setLabel(select);
        labelAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResultCallBack(BaseData baseData) {
        // Returns without changes unless the request succeeded, the server reported success and
        // the page has a non-empty record list.
        if (baseData.requestCode == 1) {
            if (baseData.isOk()) {
                if (baseData.rootBean.success()) {
                    LabelPage labelPage = (LabelPage)baseData.rootBean.getData();
                    if (labelPage == null) {
                        return;
                    }
                    labels = labelPage.records;
                    if (labels == null || labels.isEmpty()) {
                        return;
                    }
                    // The first label is flagged and given to the fragment before
                    // selectCurrentLabel moves the selection to the matching one.
                    labels.get(0).select = true;
                    labelAdapter.mList = labels;
                    labelAdapter.notifyDataSetChanged();

                    labelFragment = new ArticleListFragment();
                    labelFragment.contentType = 1;
                    labelFragment.isAutoPlay = true;
                    labelFragment.label = labels.get(0);
                    fragmentTransaction.add(R.id.fragment, labelFragment);
                    fragmentTransaction.commit();
                    selectCurrentLabel();
                }
            }

        }
    }
}
