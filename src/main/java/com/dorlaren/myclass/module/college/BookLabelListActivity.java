/*
 * Pairs a list of secondary categories with a BookListFragment that shows the books of the chosen
 * category. Categories load in onResume while none are held. When they arrive, an "all" entry with
 * an empty code is put first, the fragment is created and committed, and selectSortedLabel picks
 * the entry whose sort matches the "sort" extra. A tap in the list moves the select flag to the
 * tapped label and passes its code to the fragment. labels and labelFragment are shared by the
 * reply handler and the click listener, and both are set only once the reply arrives.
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

//二级栏目列表
public class BookLabelListActivity extends BasicTitleActivity {
	FrameLayout fragmentContainer;
	BookListFragment labelFragment;
	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;

	ListView listView;
	ArrayList<Label> labels;

	LabelAdapter adapter;

	/**
	 * Read from the "sort" extra with a default of 0, and compared with each Label.sort in
	 * selectSortedLabel.
	 */
	int sort = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_label_list_activity);
		UtilsActivityBar.setImmersionBar(this, true, false, 0);

		initTitle();

		sort = getIntent().getIntExtra("sort", 0);
		mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, "学习书籍");

		listView = findViewById(R.id.listView);
		fragmentContainer = findViewById(R.id.fragment);
		
		adapter = new LabelAdapter(this);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every flag is cleared first so that only the tapped label ends up selected.
				for (Label data : labels){
					data.select = false;
				}
				labels.get(position).select = true;
				// The fragment receives the new code directly; notifyDataSetChanged then redraws
				// the highlight.
				labelFragment.setSecondaryType(labels.get(position).code);
				adapter.notifyDataSetChanged();
			}
		});
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading repeats on each resume until a non-empty list is held, so coming back to the
		// screen after a failed load retries it.
		if (labels == null || labels.size() <= 0)
			loadLabels();
	}

	public void loadLabels() {
		// Request code 1 must match the case in onResultCallBack.
		UrlData taskData = HttpTools.getTaskData(1, ApiEndpoints.collegeSecondaryTypeList + "?parentCode=5", null, LabelPage.class);
		taskData.noProxy = true;
		taskData.post = false;
		addTask(taskData);
	}

	//选中默认标签
	void selectSortedLabel(){
		// Defaults to the first entry, the added "all" item, when no label's sort matches. If
		// several match, each one is flagged selected, but the last match supplies the code given
		// to the fragment.
		Label selected = labels.get(0);
		for (Label data : labels){
			if (data.sort == sort) {
				selected = data;
				data.select = true;
			}else {
				data.select = false;
			}
		}
		labelFragment.setSecondaryType(selected.code);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onResultCallBack(BaseData data) {
		switch (data.requestCode) {
			case 1:
				if (data.isOk() && data.rootBean.success()) {
					LabelPage page = (LabelPage) data.rootBean.getData();
					// A null page ends handling without setting labels, so the next onResume
					// requests them again.
					if (page == null)
						break;
					labels = page.records;

					//data自行添加一级栏目，code为空，标记全部
					labels.add(0, new Label("全部分类", ""));
					// This preselection is recomputed by selectSortedLabel at the end of this
					// branch.
					labels.get(0).select = true;

					adapter.mList = labels;
					adapter.notifyDataSetChanged();

					labelFragment = new BookListFragment();
					// The new fragment starts with the empty "all" code; selectSortedLabel then
					// overrides it with the chosen label's code.
					labelFragment.secondaryType = labels.get(0).code;
					// A fresh transaction is begun and committed here, once labels exist.
					fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.replace(R.id.fragment, labelFragment);
					// commitAllowingStateLoss lets the commit go through even if the reply arrives
					// after the activity's state has been saved.
					fragmentTransaction.commitAllowingStateLoss();

					selectSortedLabel();
				}
				break;
		}
	}
}
