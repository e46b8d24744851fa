/*
 * Lets the user fill in and submit a leave bill of one of three types, either as a new bill or as
 * an edit of a bill passed in the intent under "bill". Times come from a wheel time picker and the
 * type from an options picker. Photos are compressed with Luban, uploaded one at a time and kept
 * as URLs in imagePaths, which ends in an empty placeholder slot while it holds fewer than six
 * entries. A new bill is sent as request 11. An edit first loads the bill's task history (12) to
 * find lastTask, then saves the bill (14), and on success marks that task handled (13), with every
 * reply routed through onResultCallBack by request code.
 */
package com.dorlaren.myclass.module.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import cn.dalrolix.libbasic.adapter.BasicAdapterCallback;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.FileData;
import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libtask.task.TaskStatus;
import cn.dalrolix.libutils.log.UtilsLog;
import cn.dalrolix.libutils.string.UtilsFormatDate;
import cn.dalrolix.libutils.string.UtilsGson;
import cn.dalrolix.libutils.string.UtilsString;
import cn.dalrolix.libutils.system.UtilsActivityBar;

import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.api.ApiEndpoints;
import com.dorlaren.myclass.bean.SelectListBean;
import com.dorlaren.myclass.bean.Task;
import com.dorlaren.myclass.bean.TaskPage;
import com.dorlaren.myclass.bean.TrainingLeaveBill;
import com.dorlaren.myclass.bean.Upload;
import com.dorlaren.myclass.module.adapter.GridImageAdapter;
import com.dorlaren.myclass.module.tab.CenterTabFragment;
import com.pelvarel.basic.constant.UserInfo;
import com.pelvarel.basic.http.HttpTools;
import com.pelvarel.basic.view.BasicSelectFileActivity;
import com.pelvarel.basic.view.ImageDetailsActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 请假申请页面
 */
public class AddLeaveBillActivity extends BasicSelectFileActivity implements
        GridView.OnItemClickListener, BasicAdapterCallback {
    TextView typeView, startTimeView, endTimeView, reasonView;
    /**
     * Numeric bill type chosen in the options picker or copied from the edited bill; 0 means
     * nothing chosen yet, which submitBill rejects.
     */
    int billType;
    GridView gridView;
    GridImageAdapter imageAdapter;
    /**
     * Uploaded image URLs in display order, plus one trailing "" slot that the grid shows as the
     * add button while fewer than six images are held; the adapter shares this list as mList.
     */
    ArrayList<String> imagePaths;
    com.bigkoo.pickerview.view.TimePickerView timePicker;
    /**
     * Bill being edited, or null when creating a new one; this choice decides which request
     * submitBill sends.
     */
    TrainingLeaveBill bill;
    /**
     * Newest task of the edited bill, filled by the reply to request 12; it stays null until that
     * reply arrives or if the history is empty.
     */
    Task lastTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilsActivityBar.setImmersionBar(this, true, false, R.color.comm_white);
        setContentView(R.layout.add_leave_bill_activity);
        initTitle();
        mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, "请假申请");
        // A bill in the intent switches the page into edit mode: fields are prefilled below and
        // the submit path changes.
        bill = (TrainingLeaveBill) getIntent().getSerializableExtra("bill");
        mTitleBar.setViewAppearance("ID_RIGHT_TEXT", 0, "请假记录");

        findViewById(R.id.startTime_lay).setOnClickListener(this);
        findViewById(R.id.endTime_lay).setOnClickListener(this);
        findViewById(R.id.type_lay).setOnClickListener(this);
        findViewById(R.id.btn).setOnClickListener(this);

        startTimeView = findViewById(R.id.startTime);
        endTimeView = findViewById(R.id.endTime);
        typeView = findViewById(R.id.type);
        reasonView = findViewById(R.id.reason);

        //请假类型
        typeOptions = new ArrayList<>();
        // The second argument is the value stored into billType when the option is picked, so
        // option positions 0..2 map to types 1..3.
        typeOptions.add(new SelectListBean("请假申请", 1));
        typeOptions.add(new SelectListBean("外出申请", 2));
        typeOptions.add(new SelectListBean("补卡申请", 3));

        gridView = findViewById(R.id.gridView);
        imageAdapter = new GridImageAdapter(this);
        imagePaths = new ArrayList<>();
        gridView.setOnItemClickListener(this);

        // Prefills from the bill and fetches its task history right away, so lastTask is ready by
        // the time an edit is submitted.
        if (bill != null) {
            startTimeView.setText(bill.startTime);
            endTimeView.setText(bill.endTime);
            reasonView.setText(bill.reason);
            billType = bill.billType;
            typeView.setText(bill.billType_dictText);
            if (UtilsString.isNotBlank(bill.attachmentId)) {
                // attachmentId holds comma-separated URLs; empty pieces such as those from "a,,b"
                // are skipped.
                String[] images = bill.attachmentId.split(",");
                for (String img : images) {
                    if (UtilsString.isNotBlank(img))
                        imagePaths.add(img);
                }
            }

            loadLastBillTask();
        }
        // Appends the add-image placeholder only while fewer than six images are present, capping
        // the grid at six photos.
        if (imagePaths.size() < 6)
            imagePaths.add("");

        imageAdapter.mList = imagePaths;
        imageAdapter.mCallback = this;
        gridView.setAdapter(imageAdapter);
    }

    @Override
    public void onTitleItemAction(View v, String viewid) {
        super.onTitleItemAction(v, viewid);
        if (viewid.equals("ID_RIGHT_TEXT")) {
            startActivity(new Intent(this, LeaveBillActivity.class));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each time field gets a fresh picker bound to its own TextView, so the picked time is
        // written into the field that was tapped.
        if (v.getId() == R.id.startTime_lay) {
            hideKeyboard();
            showTimePicker(startTimeView);
            timePicker.show();
        } else if (v.getId() == R.id.endTime_lay) {
            hideKeyboard();
            showTimePicker(endTimeView);
            timePicker.show();
        } else if (v.getId() == R.id.type_lay) {
            hideKeyboard();
            showOptionPicker(typeView, typeOptions, "请假类型");
        } else if (v.getId() == R.id.btn) {
            submitBill();
        }
    }

    /**
     * Checks the fields in order and stops at the first empty one with a toast, then joins the
     * non-blank image URLs with commas, skipping the placeholder. For example ["u1","u2",""] gives
     * "u1,u2". At least one image is required.
     */
    void submitBill() {
        if (UtilsString.isBlank(startTimeView.getText().toString())) {
            showToast("请填写开始时间");
            return;
        }
        if (UtilsString.isBlank(endTimeView.getText().toString())) {
            showToast("请填写结束时间");
            return;
        }
        if (billType <= 0) {
            showToast("请选择类型");
            return;
        }
        if (UtilsString.isBlank(reasonView.getText().toString())) {
            showToast("请填写原因");
            return;
        }
        StringBuffer urls = new StringBuffer();
        for (String img : imagePaths) {
            if (UtilsString.isNotBlank(img)) {
                if (urls.length() > 0)
                    urls.append("," + img);
                else
                    urls.append(img);
            }
        }
        if (urls.length() <= 0) {
            showToast("请拍照上传经领导签字的纸质请假单");
            return;
        }
        // Edit path: the whole bill object, updated from the form, is sent as a JSON body through
        // paramStr, and the params map stays empty.
        if (bill != null) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            if (urls.length() > 0) {
                bill.attachmentId = urls.toString();
            }
            bill.startTime = startTimeView.getText().toString();
            bill.endTime = endTimeView.getText().toString();
            bill.reason = reasonView.getText().toString();
            bill.billType = billType;
            // Status 1 is also sent for a new bill, so an edited bill goes back to the same
            // submitted state.
            bill.status = 1;
            // Request code 14 leads to the task-handling call in onResultCallBack once the save
            // succeeds.
            UrlData data = HttpTools.getTaskData(14, ApiEndpoints.leaveBillEdit, params, null);
            data.paramStr = UtilsGson.parseBeanToJson(bill);
            data.times = 1;
            data.noProxy = true;
            addTask(data);
        } else {
            // New-bill path: fields are sent as form parameters together with the user and the
            // class currently selected in CenterTabFragment.
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("username", UserInfo.getInstance().username);
            params.put("realname", UserInfo.getInstance().realname);
            params.put("classId", CenterTabFragment.currentClass.id);
            params.put("className", CenterTabFragment.currentClass.name);
            params.put("classManager", CenterTabFragment.currentClass.manager);
            params.put("startTime", startTimeView.getText().toString());
            params.put("endTime", endTimeView.getText().toString());
            params.put("reason", reasonView.getText().toString());
            params.put("billType", billType);
            if (urls.length() > 0)
                params.put("attachmentId", urls.toString());
            // Status goes as the string "1" here, while the edit path sends the integer inside the
            // JSON.
            params.put("status", "1");
            UrlData data = HttpTools.getTaskData(11,
                    ApiEndpoints.leaveBillAdd, params, null);
            data.times = 1;
            data.noProxy = true;
            data.loadingType = TaskStatus.LoadingType.LOAD_DIALOG;
            addTask(data);
        }
    }

    /**
     * 加载最后一个任务单
     */
    void loadLastBillTask() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Only the first page of up to 100 task records for this bill is requested;
        // onResultCallBack takes the last record of that page as lastTask.
        String limitStr = "?pageNo=1&pageSize=100&billId=" + bill.id;
        UrlData data = HttpTools.getTaskData(12,
                ApiEndpoints.taskHistory + limitStr, params, TaskPage.class);
        // Sent as a GET request with the parameters in the query string.
        data.post = false;
        addTask(data);
    }

    /**
     * Compresses the chosen image with Luban before uploading, using an ignoreBy threshold of 100.
     * A successful compression starts the upload; a failure closes the loading dialog and shows a
     * toast.
     */
    @Override
    public void upLoadImgData(String imgPath) {
        if (UtilsString.isNotBlank(imgPath)) {
            showLoadingDialog();
            Luban.with(this)
                    .load(imgPath)
                    .ignoreBy(100)
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onSuccess(File file) {
                            uploadImage(file.getPath());
                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissLoadingDialog();
                            showToast("出现异常");
                        }

                        @Override
                        public void onStart() {
                        }
                    }).launch();
        }
    }

    void uploadImage(String filePath) {
        // Request code 1040 is a file upload whose reply is parsed as Upload and handed to
        // uploadComplete.
        FileData data = HttpTools.getFileTaskData(1040,
                ApiEndpoints.fileUpload, null, Upload.class);
        data.uploadFileList = new ArrayList<>();
        UtilsLog.d("-----filePath=", filePath);

        data.uploadFileList.add(filePath);
        data.times = 1;
        data.loadingType = TaskStatus.LoadingType.LOAD_DIALOG;
        // closeLoading is false on this task, while the loading dialog was opened in
        // upLoadImgData.
        data.closeLoading = false;
        addTask(data);
    }

    /**
     * Replaces the slot that was tapped with the returned URL. A new placeholder is added only if
     * that slot was the placeholder and fewer than six entries remain. For example ["u1",""] with
     * index 1 becomes ["u1","url",""], while five URLs plus a placeholder become six URLs and no
     * placeholder.
     */
    @Override
    public void uploadComplete(FileData fileData) {
        Upload upload = (Upload) fileData.rootBean.getData();
        UtilsLog.d("--------------url=", upload.url);

        String oldPath = imagePaths.get(currentImageIndex);
        imagePaths.set(currentImageIndex, upload.url);
        if (UtilsString.isBlank(oldPath) && imagePaths.size() < 6)
            imagePaths.add("");
        imageAdapter.mList = imagePaths;
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Index of the slot tapped to add an image, set in onItemClick and read when the upload
     * completes.
     */
    int currentImageIndex = 0;

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // A blank entry is the add placeholder, so tapping it opens the photo source window;
        // tapping a filled slot opens the preview.
        if (UtilsString.isBlank(imagePaths.get(position))) {
            hideKeyboard();
            currentImageIndex = position;
            showUploadWindow(v);
        } else {
            previewImage(v, position);
        }
    }

    /**
     * 查看大图.
     */
    public void previewImage(View v, int index) {
        Intent intent = new Intent(this, ImageDetailsActivity.class);
        String images = "";
        for (int i = 0; i < imagePaths.size(); i++) {
            String img = imagePaths.get(i);
            if (UtilsString.isNotBlank(img)) {
                if (UtilsString.isNotBlank(images))
                    images += "|" + img;
                else
                    images = img;
            }
        }
        if (UtilsString.isNotBlank(images)) {
            intent.putExtra("index", 0);
            intent.putExtra("images", images);
            startActivity(intent);
        }
    }

    /**
     * Removes the image at position. A placeholder is added back only when the list now ends in a
     * real URL. For example, six URLs with one removed leave five URLs and then gain "", while a
     * list that already ends in "" is left as is.
     */
    @Override
    public void clickView(int type, int position, View v) {
        imagePaths.remove(position);
        if (UtilsString.isNotBlank(imagePaths.get(imagePaths.size() - 1))) {
            imagePaths.add("");
        }
        imageAdapter.mList = imagePaths;
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResultCallBack(BaseData data) {
        super.onResultCallBack(data);
        // 11 is a new bill saved, 12 the task history of the edited bill, 14 the edited bill
        // saved, and 13 the follow-up task handling; only 11 and 13 close the page.
        switch (data.requestCode) {
            case 11: {
                if (data.isOk() && data.rootBean.success()) {
                    showToast("添加成功");
                    finish();
                }
                break;
            }
            case 12: {
                if (data.isOk() && data.rootBean.success()) {
                    TaskPage page = (TaskPage) data.rootBean.getData();
                    // The last record of the first page is taken as the latest task. An empty
                    // records list leaves lastTask null.
                    if (page.records.size() > 0)
                        lastTask = page.records.get(page.records.size() - 1);
                }
                break;
            }
            case 13: {
                if (data.isOk() && data.rootBean.success()) {
                    showToast("修改成功");
                    finish();
                }
                break;
            }
            case 14: {
                if (data.isOk() && data.rootBean.success()) {
                    // A successful save is followed by a GET that audits the bill's latest task as
                    // handled with a fixed note. Without lastTask no follow-up is sent, so the
                    // page stays open after a toast.
                    if (lastTask != null) {
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        String limitStr = "?username=" + UserInfo.getInstance().username + "&note=已补充修改&auditStatus=1&taskId=" + lastTask.id;
                        UrlData task = HttpTools.getTaskData(13,
                                ApiEndpoints.taskHandle + limitStr, params, null);
                        task.post = false;
                        addTask(task);
                    } else
                        showToast("出现异常");
                }
                break;
            }
        }
    }

    /**
     * 隐藏键盘和输入法
     */
    protected void hideKeyboard() {
        // Hides the soft keyboard through the decor view's window token, so it works whichever
        // field has focus.
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(this.getWindow().getDecorView()
                    .getWindowToken(), 0);
        }
    }

    /**
     * 时间选择
     */
    private void showTimePicker(TextView textView) {
        //时间选择器
        Calendar selectedDate = Calendar.getInstance();
        // The selectable range runs from one year before now to one year after, with the current
        // time preselected.
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        try {
            startDate.add(Calendar.YEAR, -1);
            endDate.add(Calendar.YEAR, 1);
        } catch (Exception e) {
        }
        //时间选择器
        timePicker = new com.bigkoo.pickerview.builder.TimePickerBuilder(AddLeaveBillActivity.this,
                new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        // The picker shows no seconds column, so seconds are always written as
                        // ":00", giving the "yyyy-MM-dd HH:mm:ss" shape.
                        String dataString = UtilsFormatDate.formatToString(date, "yyyy-MM-dd HH:mm") + ":00";
                        textView.setText(dataString);
                    }
                })
                .setLayoutRes(R.layout.cem_pickerview_time, new com.bigkoo.pickerview.listener.CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
                        final TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
                        final Button btnSubmit = (Button) v.findViewById(R.id.btnSubmit);
                        tvTitle.setText("时间");
                        btnSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData fires onTimeSelect with the wheel's current value
                                // before the picker closes; cancel only closes it.
                                timePicker.returnData();
                                timePicker.dismiss();
                            }
                        });
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                timePicker.dismiss();
                            }
                        });
                    }
                })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("年", "月", "日", "时", "分", "")
                .isCenterLabel(false)
                .setTitleText("出生日期")
                .setTitleSize(16)
                .setTitleColor(getResources().getColor(R.color.comm_text_font1))
                .setCancelText("取消")
                .setCancelColor(getResources().getColor(R.color.comm_text_font2))
                .setSubmitText("确定")
                .setSubmitColor(getResources().getColor(R.color.comm_main_blue))
                .setSubCalSize(16)
                .setTextColorCenter(getResources().getColor(R.color.comm_main_blue))
                .setTextColorOut(getResources().getColor(R.color.comm_text_font2))
                .setContentTextSize(16)
                .setItemVisibleCount(7)
                .setLineSpacingMultiplier(2.3f)
                .setDividerColor(getResources().getColor(R.color.libui_white))
                .setRangDate(startDate, endDate)
                .setDate(selectedDate)
                .build();
    }

    /**
     * 选项选择
     */
    private ArrayList<SelectListBean> typeOptions;
    /**
     * Names shown in the options picker, rebuilt from the options list on every call and cleared
     * when the picker is dismissed.
     */
    private ArrayList<String> typeNames;
    /**
     * Cached options picker; the dismiss listener resets it to null, so each open rebuilds it with
     * the current list and selection.
     */
    private com.bigkoo.pickerview.view.OptionsPickerView optionPicker;

    /**
     * Shows the bill type list and, on confirm, writes the chosen name into textView and its value
     * into billType. Picking position 1 sets "外出申请" and billType 2.
     */
    private void showOptionPicker(TextView textView, ArrayList<SelectListBean> dataList, String title) {
        typeNames = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            typeNames.add(dataList.get(i).name);
        }
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            hideKeyboard();
        }

        if (optionPicker != null) {
            optionPicker.show();
        } else {
            optionPicker = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(AddLeaveBillActivity.this,
                    new com.bigkoo.pickerview.listener.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            //返回的分别是三个级别的选中位置
                            SelectListBean selectListBean = dataList.get(options1);
                            textView.setText("" + selectListBean.name);
                            billType = selectListBean.value;
                        }
                    })
                    .setLayoutRes(R.layout.cem_dialog_bottom, new com.bigkoo.pickerview.listener.CustomListener() {
                        @Override
                        public void customLayout(View v) {
                            final TextView confirmTv = (TextView) v.findViewById(R.id.dialog_confirm);
                            final TextView cancelTv = (TextView) v.findViewById(R.id.dialog_cancel);
                            final TextView titleTv = (TextView) v.findViewById(R.id.dialog_title);
                            titleTv.setText(title);
                            confirmTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    optionPicker.returnData();
                                    optionPicker.dismiss();
                                }
                            });
                            cancelTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    optionPicker.dismiss();
                                }
                            });
                        }
                    })
                    .setSubmitColor(getResources().getColor(R.color.comm_main_blue))
                    .setCancelColor(getResources().getColor(R.color.comm_text_font2))
                    .setContentTextSize(16)
                    .setLineSpacingMultiplier(2.3f)
                    .setTextColorCenter(getResources().getColor(R.color.libui_white))
                    .isDialog(true)
                    .setCyclic(false, false, false)
                    .build();
            // Preselects the row whose value equals the current billType, so reopening shows the
            // earlier choice.
            optionPicker.setPicker(typeNames);
            if (billType > 0) {
                for (int i = 0; i < typeOptions.size(); i++) {
                    SelectListBean selectListBean = typeOptions.get(i);
                    if (billType == selectListBean.value) {
                        optionPicker.setSelectOptions(i);
                    }
                }
            }
            optionPicker.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(Object o) {
                    // Dropping the instance makes the next call build a new picker, since the
                    // existing branch only calls show().
                    optionPicker = null;
                    typeNames.clear();
                }
            });
            optionPicker.show();
        }
    }
}
