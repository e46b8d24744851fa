/*
 * Lets the user apply for an activity (when the "type" extra is 2) or for meals and lodging (any
 * other value) by choosing a type, a date and an optional reason, with a grid of up to six
 * uploaded images. On create it requests the selectable types for the class (request 13), and the
 * response fills activityTypes for the option picker, whose selection sets activityId. Tapping the
 * date row builds a day picker that writes into the time field. Submit checks both fields and
 * posts a new record (request 11), and onResultCallBack closes the screen on success. Image
 * uploads (request 1040) return URLs into imageList, which keeps a trailing blank "add" cell.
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
import cn.dalrolix.libutils.string.UtilsString;
import cn.dalrolix.libutils.system.UtilsActivityBar;

import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.api.ApiEndpoints;
import com.dorlaren.myclass.bean.SelectListBean;
import com.dorlaren.myclass.bean.TrainingActivity;
import com.dorlaren.myclass.bean.TrainingActivityPage;
import com.dorlaren.myclass.bean.Upload;
import com.dorlaren.myclass.module.adapter.GridImageAdapter;
import com.dorlaren.myclass.module.tab.CenterTabFragment;
import com.pelvarel.basic.constant.UserInfo;
import com.pelvarel.basic.http.HttpTools;
import com.pelvarel.basic.view.BasicSelectFileActivity;
import com.pelvarel.basic.view.ImageDetailsActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 申请活动或食宿
 */
public class AddActivityActivity extends BasicSelectFileActivity implements AdapterView.OnItemClickListener, BasicAdapterCallback {

    /**
     * Read from the "type" extra. It picks the wording, is sent as a query parameter when loading
     * types and in the new record, and is passed on to the records screen.
     */
    public int activityType = 0;

    TextView startTimeView, typeView, reasonView;

    /**
     * Rebuilt on every tap of the time row, so its listener always writes into the view passed at
     * that tap.
     */
    com.bigkoo.pickerview.view.TimePickerView timePicker; //时间选择器
    /**
     * Non-null only while a picker is built and not yet dismissed; the dismiss listener nulls it
     * so the next tap rebuilds it from the current type list.
     */
    private com.bigkoo.pickerview.view.OptionsPickerView optionsPicker;

    GridView gridView;
    GridImageAdapter imageAdapter;
    /**
     * Image URLs in grid order, shared with the adapter; a blank string is the "add" cell, kept
     * last while there are fewer than six entries, so the grid never exceeds six cells.
     */
    ArrayList<String> imageList;
    /**
     * Index of the blank cell tapped in onItemClick; uploadComplete writes the returned URL into
     * this slot.
     */
    int uploadIndex = 0;
    /**
     * Taken from the "activity" extra; when non-null, submit takes the existing-record branch
     * instead of building the add request.
     */
    TrainingActivity trainingActivity;

    TextView typeLabel;

    /**
     * Filled only by the request 13 response and starts empty, so tapping the type row before that
     * response arrives shows the "no types" toast.
     */
    private ArrayList<SelectListBean> activityTypes;
    private ArrayList<String> typeNames;
    /**
     * Id of the chosen type, set by the option picker; submit stops with a toast while it is
     * blank.
     */
    String activityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilsActivityBar.setImmersionBar(this, true, false, R.color.comm_white);
        setContentView(R.layout.add_activity_activity);

        initTitle();
        // Defaults to 0 when the extra is absent, which gives the meal-and-lodging wording.
        activityType = getIntent().getIntExtra("type", 0);
        typeLabel = findViewById(R.id.type_txt);
        // The right title text opens the application records; see onTitleItemAction.
        mTitleBar.setViewAppearance("ID_RIGHT_TEXT", 0, "申请记录");
        if(activityType == 2){
            mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, "申请活动");
            typeLabel.setText("活动类型");
        }else {
            mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, "申请食宿");
            typeLabel.setText("食宿类型");
        }

        trainingActivity = (TrainingActivity) getIntent().getSerializableExtra("activity");

        findViewById(R.id.startTime_lay).setOnClickListener(this);
        findViewById(R.id.type_lay).setOnClickListener(this);
        findViewById(R.id.btn).setOnClickListener(this);
        startTimeView = findViewById(R.id.startTime);
        typeView = findViewById(R.id.type);
        reasonView = findViewById(R.id.reason);

        activityTypes = new ArrayList<>();

        gridView = findViewById(R.id.gridView);
        imageAdapter = new GridImageAdapter(this);
        imageList = new ArrayList<>();
        // The type request is only queued here; its result arrives later in onResultCallBack under
        // request code 13.
        loadActivityList();

        gridView.setOnItemClickListener(this);
        // The list is still empty at this point, so this always seeds the single blank "add" cell.
        if (imageList.size() < 6) {
            imageList.add("");
        }
        // The adapter holds the same list object, so in-place edits followed by
        // notifyDataSetChanged refresh the grid; mCallback routes the adapter's delete taps to
        // clickView.
        imageAdapter.mList = imageList;
        imageAdapter.mCallback = this;
        gridView.setAdapter(imageAdapter);
    }

    @Override
    public void onTitleItemAction(View view, String id) {
        super.onTitleItemAction(view, id);
        if (id.equals("ID_RIGHT_TEXT")) {
            // The records screen gets the same type so it shows the same kind of application.
            startActivity(new Intent(this, ActivityActivity.class).putExtra("type", activityType));
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.startTime_lay) {
            hideKeyboard();
            // The picker is rebuilt before each show, resetting its range and default date to the
            // current day.
            showTimePicker(startTimeView);
            timePicker.show();
        } else if (view.getId() == R.id.type_lay) {
            hideKeyboard();
            // Both branches differ only in the empty-list toast and the picker title.
            if(activityType == 2){
                if (activityTypes == null || activityTypes.size() <= 0) {
                    showToast("暂时没有活动类型");
                    return;
                }
                showOptionPicker(typeView, activityTypes, "活动类型");
            }else {
                if (activityTypes == null || activityTypes.size() <= 0) {
                    showToast("暂时没有食宿类型");
                    return;
                }
                showOptionPicker(typeView, activityTypes, "食宿类型");
            }
        } else if (view.getId() == R.id.btn) {
            submit();
        }
    }

    /**
     * 获取数据
     */
    void loadActivityList() {
        HashMap<String, Object> map = new HashMap<>();
        // Fixed to the first page of 100 entries, so types past the hundredth never reach the
        // picker.
        String endpoint = "?pageNo=" + 1 + "&pageSize=" + 100 + "&type=" + activityType + "&classId=" + UserInfo.getInstance().classId;
        UrlData taskData = HttpTools.getTaskData(13, ApiEndpoints.classApplyByMainId + endpoint, map, TrainingActivityPage.class);
        // Sent as a GET with all parameters in the URL; the map stays empty.
        taskData.post = false;
        addTask(taskData);
    }

    /**
     * 提交申请
     */
    void submit() {
        // Type is checked before the date; the reason field may be left blank.
        if (UtilsString.isBlank(activityId)) {
            showToast("请选择类型");
            return;
        }
        if (UtilsString.isBlank(startTimeView.getText().toString())) {
            showToast("请填写活动时间");
            return;
        }
        UrlData taskData = null;
        // For an existing record the non-blank URLs are joined with a comma before each, so ["a",
        // "", "b"] gives ",a,b".
        if (trainingActivity != null) { //编辑
            HashMap<String, Object> map = new HashMap<>();
            String imgs = "";
            for (String url : imageList) {
                if (UtilsString.isNotBlank(url)) {
                    imgs = imgs + "," + url;
                }
            }
        } else {
            HashMap<String, Object> map = new HashMap<>();
            map.put("username", UserInfo.getInstance().username);
            // The class id comes from the tab fragment's current class, and activityName is the
            // display text the option picker wrote into typeView.
            map.put("classId", CenterTabFragment.currentClass.id);
            map.put("activityTime", startTimeView.getText().toString());
            map.put("note", reasonView.getText().toString());
            map.put("activityName", typeView.getText().toString());
            map.put("activityId", activityId);
            map.put("type", activityType);
            // Request code 11 is matched in onResultCallBack; no result class is given since only
            // success is checked.
            taskData = HttpTools.getTaskData(11, ApiEndpoints.applyRecordAdd, map, null);
            taskData.times = 1;
            taskData.noProxy = true;
            addTask(taskData);
        }
    }

    @Override
    public void upLoadImgData(String filePath) {//上传图片
        // Blank paths are ignored; the upload runs under request code 1040 with a loading dialog,
        // and its result reaches uploadComplete.
        if (UtilsString.isNotBlank(filePath)) {
            FileData fileTaskData = HttpTools.getFileTaskData(1040, ApiEndpoints.fileUpload, null, Upload.class);
            fileTaskData.uploadFileList = new ArrayList<>();
            UtilsLog.d("-----filePath=", filePath);
            fileTaskData.uploadFileList.add(filePath);
            fileTaskData.times = 1;
            fileTaskData.loadingType = TaskStatus.LoadingType.LOAD_DIALOG;
            addTask(fileTaskData);
        }
    }

    @Override
    public void uploadComplete(FileData fileData) {
        // The returned URL replaces the slot at uploadIndex; a new blank cell is appended only if
        // that slot was blank and the list has fewer than six entries. Example: [""] becomes
        // ["u1", ""], but five images plus a blank at index 5 become six images with no add cell.
        Upload upload = (Upload) fileData.rootBean.getData();
        UtilsLog.d("--------------url=", upload.url);
        String url = imageList.get(uploadIndex);
        imageList.set(uploadIndex, upload.url);
        if (UtilsString.isBlank(url) && imageList.size() < 6) {
            imageList.add("");
        }
        imageAdapter.mList = imageList;
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // A blank cell remembers its index and opens the upload chooser; a filled cell opens the
        // preview.
        if (UtilsString.isBlank(imageList.get(i))) {
            hideKeyboard();
            uploadIndex = i;
            showUploadWindow(view);
        } else {
            showImagePreview(view, i);
        }
    }

    /**
     * Joins the non-blank URLs with "|", so ["a", "b", ""] gives "a|b"; nothing opens when no
     * image has been uploaded.
     */
    public void showImagePreview(View view, int selection) {
        Intent intent = new Intent(this, ImageDetailsActivity.class);
        String imgs = "";
        for (int i = 0; i < imageList.size(); i++) {
            String url = imageList.get(i);
            if (UtilsString.isNotBlank(url)) {
                if (UtilsString.isNotBlank(imgs)) {
                    imgs = imgs + "|" + url;
                } else {
                    imgs = url;
                }
            }
        }
        if (UtilsString.isNotBlank(imgs)) {
            intent.putExtra("index", 0);
            intent.putExtra("images", imgs);
            startActivity(intent);
        }

    }

    @Override
    public void clickView(int id, int index, View view) {
        // Removes the tapped entry, then appends a blank cell only if the last entry is now an
        // image. Example: six images [a..f] minus c gives [a, b, d, e, f, ""], while removing an
        // image from a list that ends in a blank leaves that blank last.
        imageList.remove(index);
        if (UtilsString.isNotBlank(imageList.get(imageList.size() - 1))) {
            imageList.add("");
        }
        imageAdapter.mList = imageList;
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResultCallBack(BaseData baseData) {
        // Each case acts only when both the transport and the server report success; on failure
        // the screen stays open without a message from this method.
        super.onResultCallBack(baseData);
        switch (baseData.requestCode) {
            case 11: //添加申请
                if (baseData.isOk() && baseData.rootBean.success()) {
                    showToast("添加成功");
                    finish();
                }
                break;
            case 12: //编辑
                if (baseData.isOk() && baseData.rootBean.success()) {
                    showToast("编辑成功");
                    finish();
                }
                break;
            case 13://获取活动类型数据
                if (baseData.isOk() && baseData.rootBean.success()) {
                    TrainingActivityPage list = (TrainingActivityPage) baseData.rootBean.getData();
                    // Entries are appended, never replaced; the name is shown in the picker and
                    // the id becomes activityId when chosen.
                    for (TrainingActivity item:list.records) {
                        activityTypes.add(new SelectListBean(item.name, item.id));
                    }
                }
                break;
        }
    }

    protected void hideKeyboard() {
        // Uses the decor view's window token so the keyboard hides whichever field has focus.
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * 时间选择器
     */
    private void showTimePicker(final TextView textView) {
        // The range is one year before to one year after today, with today preselected; only the
        // year, month and day columns are enabled, and the choice is written as yyyy-MM-dd.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        try {
            startDate.add(Calendar.YEAR, -1);
            endDate.add(Calendar.YEAR, 1);
        } catch (Exception e) {
        }
        timePicker = new com.bigkoo.pickerview.builder.TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                textView.setText(UtilsFormatDate.formatToString(date, "yyyy-MM-dd"));
            }
        })
                .setLayoutRes(R.layout.cem_pickerview_time, new com.bigkoo.pickerview.listener.CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        Button cancelView = v.findViewById(R.id.btnCancel);
                        TextView titleView = v.findViewById(R.id.tvTitle);
                        final Button submitView = v.findViewById(R.id.btnSubmit);

                        titleView.setText("活动时间");
                        submitView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData fires onTimeSelect, which fills the text view, before
                                // the dialog closes.
                                timePicker.returnData();
                                timePicker.dismiss();
                            }
                        });
                        cancelView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                timePicker.dismiss();
                            }
                        });
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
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
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setDate(selectedDate)//默认选中
                .build();

    }

    /**
     * 类型选择器
     */
    private void showOptionPicker(final TextView tv, final ArrayList<SelectListBean> list, final String title) {
        // Names are rebuilt in the same order as list, so the selected position indexes straight
        // back into list.
        typeNames = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            typeNames.add(list.get(i).name);
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            hideKeyboard();
        }
        // An already built picker is shown again as is, without applying the names just rebuilt.
        if (optionsPicker != null) {
            optionsPicker.show();
            return;
        }
        optionsPicker = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(AddActivityActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                SelectListBean address = list.get(options1);
                // The picker has one column, so only options1 is used, as an index into list.
                tv.setText("" + address.name);
                activityId = (address.id);
            }
        })
                .setLayoutRes(R.layout.cem_dialog_bottom, new com.bigkoo.pickerview.listener.CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView btnConfirm = (TextView) v.findViewById(R.id.dialog_confirm);
                        TextView btnCancel = (TextView) v.findViewById(R.id.dialog_cancel);
                        TextView titleV = (TextView) v.findViewById(R.id.dialog_title);
                        titleV.setText(title);

                        btnConfirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData fires onOptionsSelect before the dialog closes.
                                optionsPicker.returnData();
                                optionsPicker.dismiss();
                            }
                        });
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                optionsPicker.dismiss();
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
        optionsPicker.setPicker(typeNames);
        // Preselects the current choice when the picker is opened again after a type was picked.
        if (UtilsString.isNotBlank(activityId)) {
            for (int i = 0; i < activityTypes.size(); i++) {
                SelectListBean item = activityTypes.get(i);
                if (activityId == item.id) {
                    optionsPicker.setSelectOptions(i);
                }
            }
        }
        // Clearing the reference and names on dismiss makes the next tap rebuild the picker from
        // the current activityTypes.
        optionsPicker.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                optionsPicker = null;
                typeNames.clear();
            }
        });
        optionsPicker.show();
    }

}
