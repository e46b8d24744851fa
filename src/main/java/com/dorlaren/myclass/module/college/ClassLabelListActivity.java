/*
 * Shows a list of category labels next to a fragment that lists the resources of the selected
 * category. The labels are loaded by request code 1 from onResume while none are held. On success,
 * an all-categories entry with an empty code is put first. The fragment is then created and added,
 * and selectInitialLabel picks the label whose sort equals the intent's "sort". Tapping a label
 * marks only that one selected and passes its code to the fragment through setType.
 */
package com.dorlaren.myclass.module.college;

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
import com.pelvarel.basic.http.HttpTools;

import java.util.ArrayList;

public class ClassLabelListActivity extends BasicTitleActivity {

    ListView listView;
    FrameLayout fragmentContainer;
    LabelAdapter adapter;
    FragmentManager fragmentManager;
    TypedResourceListFragment labelFragment;
    FragmentTransaction fragmentTransaction;
    /**
     * Compared with Label.sort to choose the starting label; defaults to 0 when the extra is
     * missing.
     */
    int sort = 0;
    ArrayList<Label> labels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_label_list_activity);
        UtilsActivityBar.setImmersionBar(this, true, false, 0);
        initTitle();
        sort = getIntent().getIntExtra("sort", 0);
        mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, "分类");
        listView = (ListView) findViewById(R.id.listView);
        fragmentContainer = (FrameLayout) findViewById(R.id.fragment);
        adapter = new LabelAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // All flags are cleared first so that exactly one label shows as selected.
                for (Label label : labels) label.select = false;
                labels.get(position).select = true;
                labelFragment.setType(labels.get(position).code);
                adapter.notifyDataSetChanged();
            }
        });
        fragmentManager = getSupportFragmentManager();
        // The transaction begun here is committed once, when the first label response arrives.
        fragmentTransaction = fragmentManager.beginTransaction();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Labels are still empty after a failed load, so returning to the screen sends the request
        // again.
        if (labels == null || labels.size() <= 0)
            loadLabels();
    }


    /**
     * 加载分类列表
     */
    public void loadLabels() {
        UrlData task = HttpTools.getTaskData(1, ApiEndpoints.collegeTypeList + "?appFlag=1&includeFlag=0", null, LabelPage.class);
        task.noProxy = true;
        task.post = false;
        addTask(task);
    }

    /**
     * 初始分类菜单选择
     */
    void selectInitialLabel() {
        // Falls back to the first entry, all categories, when no sort matches; if several labels
        // match, the last one wins.
        Label select = labels.get(0);
        for (Label label : labels) {
            if (label.sort == sort) {
                label.select = true;
                select = label;
            } else
                label.select = false;
        }
        labelFragment.setType(select.code);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onResultCallBack(BaseData msg) {
        switch (msg.requestCode) {
            case 1:
                if (msg.isOk() && msg.rootBean.success()) {
                    LabelPage labelPage = (LabelPage) msg.rootBean.getData();
                    // A non-null fragment means labels were already handled, so a repeated
                    // response is ignored and the fragment is added only once.
                    if (labelPage == null || labelFragment != null)
                        return;
                    labels = labelPage.records;
                    // The entry is put into the response's own records list, shifting the server
                    // labels down by one position.
                    labels.add(0, new Label("全部分类", ""));
                    labels.get(0).select = true;
                    adapter.mList = labels;
                    adapter.notifyDataSetChanged();
                    labelFragment = new TypedResourceListFragment();
                    labelFragment.type = labels.get(0).code;
                    fragmentTransaction.add(R.id.fragment, labelFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                    selectInitialLabel();
                }
                break;
        }
    }
}
