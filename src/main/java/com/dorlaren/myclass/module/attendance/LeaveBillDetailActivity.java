/*
 * Shows one leave bill and its approval history, and lets the current user approve or reject it
 * when allowed. onCreate wires up the views and starts two independent GET tasks: 11 loads the
 * bill and 13 loads up to 100 history records. Each result handler calls updateActionVisibility,
 * which does nothing until both leaveBill and currentTask are set, so whichever answer arrives
 * second decides which controls show. The yes and no buttons send task 12 with the typed opinion,
 * and its success reloads both the bill and the history, running the same visibility logic again.
 * Attachment ids from the bill fill the image grid, and tapping one opens the image viewer.
 */
package com.dorlaren.myclass.module.attendance;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalrolix.libbasic.adapter.BasicAdapterCallback;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.FileData;
import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libtask.task.TaskStatus;
import cn.dalrolix.libutils.string.UtilsString;
import cn.dalrolix.libutils.system.UtilsActivityBar;

import com.dorlaren.myclass.api.ApiEndpoints;
import com.dorlaren.myclass.bean.Task;
import com.dorlaren.myclass.bean.TaskPage;
import com.dorlaren.myclass.bean.TrainingLeaveBill;
import com.dorlaren.myclass.module.adapter.GridImageAdapter;
import com.pelvarel.basic.constant.UserInfo;
import com.pelvarel.basic.http.HttpTools;
import com.pelvarel.basic.view.BasicSelectFileActivity;
import com.pelvarel.basic.view.ImageDetailsActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class LeaveBillDetailActivity extends BasicSelectFileActivity implements AdapterView.OnItemClickListener, BasicAdapterCallback {

    TextView createTimeView;
    TextView usernameView;
    TextView classNameView;
    TextView startTimeView;
    TextView endTimeView;
    TextView typeView;
    TextView reasonView;
    TextView statusView;

    TextView noButton;
    TextView yesButton;
    TextView toDetailView;
    GridView gridView;
    EditText suggestionEdit;
    String billId;
    LinearLayout approvalListLayout;
    TextView gridViewTip;

    GridImageAdapter imageAdapter;
    ArrayList<String> attachmentIds;
    TrainingLeaveBill leaveBill;
    Task currentTask;

    View suggestionLayout;

    int counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilsActivityBar.setImmersionBar(this, true,false,com.dorlaren.myclass.R.color.comm_white);
        setContentView(com.dorlaren.myclass.R.layout.leave_bill_detail_activity);
        initTitle();
        // The bill id from the "id" extra is used by both loadBillDetail and loadApprovalList, so
        // it must be read before they are called at the end of onCreate.
        billId = getIntent().getStringExtra("id");
        mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, "请假详情");
        createTimeView = (TextView)findViewById(com.dorlaren.myclass.R.id.create_time);
        usernameView = (TextView)findViewById(com.dorlaren.myclass.R.id.username);
        classNameView = (TextView)findViewById(com.dorlaren.myclass.R.id.class_name);
        startTimeView = (TextView)findViewById(com.dorlaren.myclass.R.id.startTime);
        endTimeView = (TextView)findViewById(com.dorlaren.myclass.R.id.endTime);
        typeView = (TextView)findViewById(com.dorlaren.myclass.R.id.type);
        reasonView = (TextView)findViewById(com.dorlaren.myclass.R.id.reason);
        statusView = (TextView)findViewById(com.dorlaren.myclass.R.id.status);
        approvalListLayout = (LinearLayout)findViewById(com.dorlaren.myclass.R.id.approval_list_lay);
        gridViewTip = (TextView)findViewById(com.dorlaren.myclass.R.id.gridView_tip);
        toDetailView = (TextView)findViewById(com.dorlaren.myclass.R.id.toDetail);
        toDetailView.setOnClickListener(this);
        noButton = (TextView)findViewById(com.dorlaren.myclass.R.id.no);
        yesButton = (TextView)findViewById(com.dorlaren.myclass.R.id.yes);
        noButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);

        suggestionEdit = (EditText)findViewById(com.dorlaren.myclass.R.id.suggestion);
        gridView = (GridView) findViewById(com.dorlaren.myclass.R.id.gridView);
        suggestionLayout = findViewById(com.dorlaren.myclass.R.id.suggestion_lay);
        imageAdapter =  new GridImageAdapter(this);
        // The adapter holds the same attachmentIds list, so later changes to it show after
        // notifyDataSetChanged; delete icons are off and clickView ignores adapter callbacks.
        imageAdapter.showDelete = false;
        attachmentIds = new ArrayList<>();
        imageAdapter.mList = attachmentIds;
        imageAdapter.mCallback = this;
        gridView.setAdapter(imageAdapter);
        gridView.setOnItemClickListener(this);

        loadBillDetail();
        loadApprovalList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The no button sends auditStatus=0 and yes sends 1. Both need a non-blank opinion and
        // otherwise show a toast and send nothing. Both use request code 12 with a dialog loader,
        // so the result handler treats them the same way.
        if(v.getId() == com.dorlaren.myclass.R.id.no) {
            String suggestion = suggestionEdit.getText().toString();
            if(UtilsString.isBlank(suggestion)) {
                showToast("请输入审批意见");
                return;
            }
            HashMap params = new HashMap<>();
            // The opinion text is URL encoded before it goes into the query string.
            // currentTask must not be null here; the buttons are inside suggestionLayout, which
            // only becomes visible after updateActionVisibility has found a task.
            String query =
                    "?username=" + UserInfo.getInstance().username +
                    "&note=" + Uri.encode(suggestion) +
                    "&auditStatus=" + 0 +
                    "&taskId=" + currentTask.id;
            // No bean class is given for taskHandle; for code 12 only the success flag is checked.
            UrlData data = HttpTools.getTaskData(12, ApiEndpoints.taskHandle + query, params, null);
            data.post = false;
            data.loadingType = TaskStatus.LoadingType.LOAD_DIALOG;
            addTask(data);
        } else if(v.getId() == com.dorlaren.myclass.R.id.yes) {
            String suggestion = suggestionEdit.getText().toString();
            if(UtilsString.isBlank(suggestion)) {
                showToast("请输入审批意见");
                return;
            }
            HashMap params = new HashMap<>();
            String query =
                    "?username=" + UserInfo.getInstance().username +
                            "&note=" + Uri.encode(suggestion) +
                            "&auditStatus=" + 1 +
                            "&taskId=" + currentTask.id;
            UrlData data = HttpTools.getTaskData(12, ApiEndpoints.taskHandle + query, params, null);
            data.post = false;
            data.loadingType = TaskStatus.LoadingType.LOAD_DIALOG;
            addTask(data);
        } else if(v.getId() == com.dorlaren.myclass.R.id.toDetail) {
            // Only the bill's own applicant can open AddLeaveBillActivity with the loaded bill;
            // for anyone else the tap does nothing. This relies on leaveBill having been loaded by
            // task 11.
            if(UserInfo.getInstance().username.equals(leaveBill.username)) {
                startActivity(new Intent(this, AddLeaveBillActivity.class).putExtra("bill", leaveBill));
            }
        }
    }

    /**
     * Requests the bill as task 11; onResultCallBack fills the header fields from the result.
     */
    void loadBillDetail() {
        HashMap params = new HashMap<>();
        String query = "?id=" + billId;
        UrlData data = HttpTools.getTaskData(11, ApiEndpoints.leaveBillById + query, params, TrainingLeaveBill.class);
        data.post = false;
        addTask(data);
    }

    void loadApprovalList() {
        HashMap params = new HashMap<>();
        // Fetches a single page of at most 100 history records; records beyond the first 100 are
        // not requested.
        String query = "?pageNo=" + 1 + "&pageSize=" + 100 + "&billId=" + billId;
        UrlData data = HttpTools.getTaskData(13, ApiEndpoints.taskHistory + query, params, TaskPage.class);
        data.post = false;
        addTask(data);
    }

    @Override
    public void onResultCallBack(BaseData data) {
        switch(data.requestCode) {
            case 11:
                if(data.isOk() && data.rootBean.success()) {
                    leaveBill = (TrainingLeaveBill) data.rootBean.getData();
                    createTimeView.setText(leaveBill.applyTime);
                    usernameView.setText(leaveBill.realname);
                    classNameView.setText(leaveBill.className);
                    startTimeView.setText(leaveBill.startTime);
                    endTimeView.setText(leaveBill.endTime);
                    typeView.setText(leaveBill.billType_dictText);
                    reasonView.setText(leaveBill.reason);
                    statusView.setText(leaveBill.status_dictText);
                    // Status 2 gets the comm_success color and every other status gets comm_dot.
                    if(leaveBill.status == 2) {
                        statusView.setTextColor(getResources().getColor(com.dorlaren.myclass.R.color.comm_success));
                    } else {
                        statusView.setTextColor(getResources().getColor(com.dorlaren.myclass.R.color.comm_dot));
                    }
                    // The comma-separated attachmentId is split and blank pieces are dropped, e.g.
                    // "a,,b" gives [a, b]. The list is cleared first so a reload after approval
                    // does not append duplicates. The tip label shows only when the field is
                    // non-blank.
                    if(UtilsString.isNotBlank(leaveBill.attachmentId)) {
                        attachmentIds.clear();
                        String[] ids = leaveBill.attachmentId.split(",");
                        for(int i = 0;i < ids.length;i++) {
                            if(UtilsString.isNotBlank(ids[i])) {
                                attachmentIds.add(ids[i]);
                            }
                        }
                        imageAdapter.mList = attachmentIds;
                        imageAdapter.notifyDataSetChanged();
                        gridViewTip.setVisibility(View.VISIBLE);
                    } else {
                        gridViewTip.setVisibility(View.GONE);
                    }
                    // Called here and again after task 13 because the two loads can finish in
                    // either order.
                    updateActionVisibility();
                }
                break;
            case 12:// 审批
                if(data.isOk() && data.rootBean.success()) {
                    // A successful approval reloads both the bill and the history, so the status
                    // text and visible actions reflect the new state.
                    loadBillDetail();
                    loadApprovalList();
                }
                break;
            case 13:
                if(data.isOk() && data.rootBean.success()) {
                    TaskPage taskPage = (TaskPage) data.rootBean.getData();
                    // Old rows are removed first so a reload rebuilds the list instead of
                    // appending to it.
                    approvalListLayout.removeAllViews();
                    for(Task bean : taskPage.records) {
                        // currentTask is overwritten on each pass, so after the loop it holds the
                        // last record; e.g. three records leave the third as currentTask. With no
                        // records it keeps whatever value it had before.
                        currentTask = bean;
                        View view = LayoutInflater.from(this).inflate(com.dorlaren.myclass.R.layout.approval_list_lay_item, null);
                        TextView approvalPerson = (TextView) view.findViewById(com.dorlaren.myclass.R.id.approval_person);
                        TextView approvalSuggestion = (TextView) view.findViewById(com.dorlaren.myclass.R.id.approval_suggestion);
                        TextView approvalDate = (TextView) view.findViewById(com.dorlaren.myclass.R.id.approval_date);
                        TextView approvalStep = (TextView) view.findViewById(com.dorlaren.myclass.R.id.approval_step);
                        TextView approvalStatus = (TextView) view.findViewById(com.dorlaren.myclass.R.id.approval_status);

                        View approvalDateLay = view.findViewById(com.dorlaren.myclass.R.id.approval_date_lay);
                        View approvalSuggestionLay = view.findViewById(com.dorlaren.myclass.R.id.approval_suggestion_lay);

                        approvalStep.setText(bean.name);
                        approvalPerson.setText(bean.assignee_dictText);
                        // A non-blank handleResult is shown as the status, along with the end
                        // time. Otherwise, a blank end time hides the date row and shows the
                        // in-progress label, and a set end time shows the date and the processed
                        // label.
                        if(UtilsString.isNotBlank(bean.handleResult)) {
                            approvalStatus.setText(bean.handleResult);
                            approvalDate.setText(bean.endTime);
                        } else {
                            if(UtilsString.isBlank(bean.endTime)) {
                                approvalDateLay.setVisibility(View.GONE);
                                approvalStatus.setText("处理中");
                            } else {
                                approvalDateLay.setVisibility(View.VISIBLE);
                                approvalDate.setText(bean.endTime);
                                approvalStatus.setText("已处理");
                            }
                        }
                        // The comment row is hidden when there is no comment text.
                        if(UtilsString.isBlank(bean.comments)) {
                            approvalSuggestionLay.setVisibility(View.GONE);
                        } else {
                            approvalSuggestionLay.setVisibility(View.VISIBLE);
                            approvalSuggestion.setText(bean.comments);
                        }
                        approvalListLayout.addView(view);
                    }
                    // 权限部分
                    updateActionVisibility();
                }
                break;
        }
    }

    void updateActionVisibility() {
        // Both values come from separate requests, so nothing changes until both have arrived.
        if(currentTask == null || leaveBill == null) {
            return;
        }
        // A null assignee counts as no permission.
        if(UserInfo.getInstance().username.equals(currentTask.assignee)) {
            // 自己有审批权限
            if(UserInfo.getInstance().username.equals(leaveBill.username)) {
                // 自己的请假单
                if(leaveBill.status == 3) {
                    // On the user's own bill with assignee rights, the edit link shows only at
                    // status 3, and the approval form is hidden whatever the status.
                    toDetailView.setVisibility(View.VISIBLE);
                } else {
                    toDetailView.setVisibility(View.GONE);
                }
                suggestionLayout.setVisibility(View.GONE);
            } else {
                // 别人的
                if(leaveBill.status == 1) {
                    // On someone else's bill, the approval form shows only while status is 1.
                    suggestionLayout.setVisibility(View.VISIBLE);
                } else {
                    suggestionLayout.setVisibility(View.GONE);
                }
            }
        } else {
            // 无权限
            suggestionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Adapter item callbacks are ignored; grid taps are handled by onItemClick instead.
     */
    @Override
    public void clickView(int position, int type, View view) {

    }

    @Override
    public void onItemClick(AdapterView<?> av, View v, int position, long id) {
        // Positions map directly onto attachmentIds, which is also the adapter's list.
        if(UtilsString.isNotBlank(attachmentIds.get(position))) {
            showImage(position);
        }
    }

    /**
     * Joins the non-blank ids with '|', e.g. [a, b] gives "a|b", and passes that string with the
     * tapped position to ImageDetailsActivity; if no id is non-blank, nothing starts.
     */
    public void showImage(int pos) {
        Intent intent = new Intent(this, ImageDetailsActivity.class);
        String images = "";
        for(int i = 0;i < attachmentIds.size();i++) {
            String id = attachmentIds.get(i);
            if(UtilsString.isNotBlank(id)) {
                if(UtilsString.isNotBlank(images)) {
                    images += "|" + id;
                } else {
                    images += id;
                }
            }
        }
        if(UtilsString.isNotBlank(images)) {
            intent.putExtra("index",pos);
            intent.putExtra("images",images);
            startActivity(intent);
        }
    }

    /**
     * Upload callbacks from BasicSelectFileActivity are left empty; nothing in this class starts a
     * file selection or upload.
     */
    @Override
    public void upLoadImgData(String imgPath) {
    }

    @Override
    public void uploadComplete(FileData fileData) {
    }
}
