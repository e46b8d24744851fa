/*
 * Shows and edits the signed-in user's profile. On creation it builds the sex and education option
 * lists, binds the views and fetches the profile with request code 11. The reply fills the views
 * and is kept in `user`. Each row tap opens a text dialog, an option picker, the date picker or
 * the image chooser, and every confirmed change is written both to its view and to `user`. Changes
 * stay local until logout() posts the whole `user` as JSON with request code 12, and a successful
 * reply closes the screen; an uploaded avatar URL likewise only lands in `user` until then.
 */
package com.dorlaren.myclass.module.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.FileData;
import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libtask.task.TaskStatus;
import cn.dalrolix.libui.dialog.DialogClickListener;
import cn.dalrolix.libui.dialog.DialogView;
import cn.dalrolix.libutils.log.UtilsLog;
import cn.dalrolix.libutils.string.UtilsFormatDate;
import cn.dalrolix.libutils.string.UtilsGson;
import cn.dalrolix.libutils.string.UtilsString;
import cn.dalrolix.libutils.system.UtilsActivityBar;
import cn.dalrolix.libutils.translation.UtilsTrans;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.api.ApiEndpoints;
import com.dorlaren.myclass.bean.SelectListBean;
import com.dorlaren.myclass.bean.Upload;
import com.dorlaren.myclass.bean.User;
import com.pelvarel.basic.constant.UserInfo;
import com.pelvarel.basic.http.HttpTools;
import com.pelvarel.basic.view.BasicSelectFileActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 我的信息
 *
 */
public class MineActivity extends BasicSelectFileActivity {
    TextView sexText;
    TextView educationText;
    ImageView avatarView;

    /**
     * Codes of the last sex and education chosen in this screen, 0 until a choice is made; only
     * the pickers set them, and showOptionPicker uses them to preselect a wheel row.
     */
    int sexValue;
    int educationValue;
    /**
     * Profile from the last successful request 11, null until then; the dialog confirm, date
     * select, option select and upload handlers all return early while it is null, so no edit is
     * recorded before the load.
     */
    User user;

    TextView nicknameText;
    TextView birthdayText;
    TextView titleText;
    TextView numberText;
    TextView phoneText;
    TextView companyText;
    TextView officesText;
    TextView signText;
    TextView postText;

    /**
     * Shared input of the single edit dialog, and the key naming the field it edits (nickname,
     * title, company, offices or sign), which onClick sets before each showEditDialog call.
     */
    EditText inputEdit;
    String inputKey;

    /**
     * Code-to-label maps used when a loaded profile is displayed; they hold the same code and
     * label pairs as the option lists built in onCreate.
     */
    HashMap<Integer,String> educationLabels = new HashMap<>();
    HashMap<Integer,String> sexLabels = new HashMap<>();
    /**
     * Built on the first birthday tap and reused for every later tap.
     */
    TimePickerView timePicker;
    /**
     * Choices for the option pickers; each entry pairs a label with the code stored in User.
     */
    private ArrayList<SelectListBean> educationOptions;

    private ArrayList<SelectListBean> sexOptions;

    /**
     * Created once by showEditDialog and shared by every text field.
     */
    private DialogView dialog;
    private DialogView.Builder dialogBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_info_activity);
        UtilsActivityBar.setImmersionBar(this,true,false,0);
        initTitle();
        // Education codes run from 1 to 4 and sex codes from 1 to 2. The same pairs go into the
        // label maps so that a code from the server can be shown as text.
        educationOptions = new ArrayList<>();
        educationOptions.add(new SelectListBean("\u535a\u58eb",1));
        educationOptions.add(new SelectListBean("\u7855\u58eb",2));
        educationOptions.add(new SelectListBean("\u672c\u79d1",3));
        educationOptions.add(new SelectListBean("\u4e13\u79d1",4));

        educationLabels.put(1,"\u535a\u58eb");
        educationLabels.put(2,"\u7855\u58eb");
        educationLabels.put(3,"\u672c\u79d1");
        educationLabels.put(4,"\u4e13\u79d1");

        sexOptions = new ArrayList<>();
        sexOptions.add(new SelectListBean("\u7537",1));
        sexOptions.add(new SelectListBean("\u5973",2));

        sexLabels.put(1,"\u7537");
        sexLabels.put(2,"\u5973");
        mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, "\u6211\u7684\u4fe1\u606f");

        signText = findViewById(R.id.sign);
        numberText = findViewById(R.id.number);
        phoneText = findViewById(R.id.phone);
        companyText = findViewById(R.id.company);
        officesText = findViewById(R.id.offices);
        postText = findViewById(R.id.post);
        // Rows with a click listener route through onClick; the phone, number and post views get
        // no listener here.
        findViewById(R.id.head_lay).setOnClickListener(this);
        findViewById(R.id.nickname_lay).setOnClickListener(this);
        findViewById(R.id.logout).setOnClickListener(this);
        findViewById(R.id.sex_lay).setOnClickListener(this);
        findViewById(R.id.birthday_lay).setOnClickListener(this);
        findViewById(R.id.education_lay).setOnClickListener(this);
        findViewById(R.id.title_lay).setOnClickListener(this);
        findViewById(R.id.sign_lay).setOnClickListener(this);
        findViewById(R.id.offices_lay).setOnClickListener(this);
        findViewById(R.id.company_lay).setOnClickListener(this);

        titleText = findViewById(R.id.title);
        educationText = findViewById(R.id.education);
        nicknameText = (TextView) findViewById(R.id.nickname);
        birthdayText = findViewById(R.id.birthday);
        sexText = findViewById(R.id.sex);
        avatarView = (ImageView) findViewById(R.id.head_img);
        // Flags inherited from BasicSelectFileActivity, set before any image can be picked from
        // the head_lay row.
        needCut = true;
        isCircleCrop = true;
        // Runs last, after every view the reply writes to has been bound.
        loadUserInfo();
    }

    @Override
    public void onClick(View view) {
        // The base class sees the click first; only the ids below are handled here.
        super.onClick(view);
        switch (view.getId()){
            case R.id.birthday_lay:
                hideKeyboard();
                // showBirthdayPicker only builds the picker, so the show() that follows is needed
                // on the first tap as well as on later ones.
                if (timePicker == null){
                    showBirthdayPicker();
                }
                timePicker.show();
                break;
            case R.id.education_lay:
                hideKeyboard();
                showOptionPicker(educationText,educationOptions,"\u5b66\u5386");
                break;
            case R.id.head_lay:
                showUploadWindow(view);
                break;
            case R.id.logout:
                logout();
                break;
            case R.id.sex_lay:
                hideKeyboard();
                showOptionPicker(sexText,sexOptions,"\u6027\u522b");
                break;
            case R.id.nickname_lay:
                // Each text row sets inputKey first because the reused confirm listener reads it
                // to decide which field to update; the view's current text seeds the input.
                inputKey = "nickname";
                showEditDialog("\u6635\u79f0",nicknameText.getText().toString());
                break;
            case R.id.title_lay:
                inputKey = "title";
                showEditDialog("\u804c\u79f0",titleText.getText().toString());
                break;
            case R.id.company_lay:
                inputKey = "company";
                showEditDialog("\u5de5\u4f5c\u5355\u4f4d",companyText.getText().toString());
                break;
            case R.id.offices_lay:
                inputKey = "offices";
                showEditDialog("\u79d1\u5ba4",officesText.getText().toString());
                break;
            case R.id.sign_lay:
                inputKey = "sign";
                showEditDialog("\u7b7e\u540d",signText.getText().toString());
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 11 that reports RESULT_OK re-fetches the profile through
        // loadUserInfo.
        switch(requestCode){
            case 11:
                if (resultCode == RESULT_OK){
                    loadUserInfo();
                }
                break;
        }
    }

    /**
     * Fetches the profile of UserInfo's userId with request code 11. A blank token means no
     * request is made and the views keep their layout text.
     */
    void loadUserInfo(){
        if (UtilsString.isNotBlank(UserInfo.getInstance().token)){
            HashMap<String,String> map = new HashMap<>();
            UrlData data = HttpTools.getTaskData(11, ApiEndpoints.userInfo+"?userId="+
                    UserInfo.getInstance().userId,map,User.class);
            // The id travels in the query string, so the task is switched to GET.
            data.post = false;
            addTask(data);
        }
    }

    @Override
    public void upLoadImgData(String imgPath) {
        // 图片上传
        if (UtilsString.isNotBlank(imgPath)){
            FileData data = HttpTools.getFileTaskData(1040, ApiEndpoints.fileUpload,null,Upload.class);
            data.uploadFileList = new ArrayList<>();
            UtilsLog.d("-----filePath=",imgPath);
            data.uploadFileList.add(imgPath);

            data.times = 1;
            data.closeLoading = false;
            data.loadingType = TaskStatus.LoadingType.LOAD_DIALOG;
            addTask(data);
        }
    }

    @Override
    public void uploadComplete(FileData data) {
        UtilsLog.d("MineActivity","------uploadComplete-----");
        Upload upload = (Upload) data.rootBean.getData();
        UtilsLog.d("--------------url=",upload.url);
        // Without a loaded profile the URL is dropped and the avatar view is left unchanged.
        if (user == null){
            return;
        }
        user.avatar = upload.url;
        Glide.with(this).asBitmap().load(upload.url)
                .apply(new RequestOptions().circleCrop().placeholder(R.drawable.head)
                        .error(R.drawable.head)).into(avatarView);

    }

    /**
     * Sends the whole in-memory user, including every edit made on this screen, as the JSON body
     * of a userEdit request with code 12; onResultCallBack handles the reply.
     */
    public void logout(){
        HashMap<String,String> map = new HashMap<>();
        UrlData data = HttpTools.getMyClassTaskData(12, ApiEndpoints.userEdit,"",map,null);
        data.paramStr = UtilsGson.parseBeanToJson(user);
        data.loadingType = TaskStatus.LoadingType.LOAD_DIALOG;
        addTask(data);
    }

    @Override
    public void onResultCallBack(BaseData data) {
        super.onResultCallBack(data);
        switch (data.requestCode){
            case 12:
                // On success shows a toast and closes the screen. On failure the screen stays open
                // and the edits remain in user.
                if (data.isResultOk()){
                    showToast("\u4fee\u6539\u6210\u529f");
                    finish();
                }
                break;
            case 11:
                // Both the transport result and the server's success flag must hold before the
                // reply replaces user.
                if (data.isOk() && data.rootBean.success()){
                    user = (User) data.rootBean.getData();
                    nicknameText.setText(user.realname);
                    birthdayText.setText(user.birthday);
                    sexText.setText(user.sex_dictText);
                    educationText.setText(user.education_dictText);
                    titleText.setText(user.title);
                    phoneText.setText(user.phone);
                    companyText.setText(user.organization);
                    officesText.setText(user.offices);
                    signText.setText(user.description);
                    // These lines overwrite the dictionary text set above with the local labels. A
                    // code missing from the maps, for example sex 3, yields null, which TextView
                    // shows as empty text.
                    sexText.setText(sexLabels.get(user.sex));
                    educationText.setText(educationLabels.get(user.education));
                    // Uses the same circle crop and fallback image as after an upload.
                    Glide.with(this).asBitmap().load(user.avatar)
                            .apply(new RequestOptions().circleCrop().placeholder(R.drawable.head)
                                    .error(R.drawable.head)).into(avatarView);
                }
                break;

        }
    }

    private void showEditDialog(String title,String text){
        // The builder, the dialog and the confirm listener are created once and then reused for
        // every field. `inputKey`, set just before each call, decides which field Confirm writes;
        // the title is set again on each call.
        if (dialogBuilder == null){
            dialogBuilder = new DialogView.Builder(this);
            View view = LayoutInflater.from(this).inflate(R.layout.input_dialog_center_view,null);
            inputEdit = view.findViewById(R.id.input);
            dialogBuilder.setCenterViewBuilder(view).setTitle(title).setStyle(2)
                    .setConfirmButtonText("\u786e\u8ba4").setCancelButtonText("\u53d6\u6d88")
                    .setOnClickListener(new DialogClickListener() {
                @Override
                public void onConfirmClick() {
                    // Edits need a loaded user; without one the dialog simply closes.
                    if (user == null){
                        dialog.dismiss();
                        return;
                    }
                    String inputStr = inputEdit.getText().toString();
                    UtilsLog.d("MineActivity"," onConfirmClick inputStr="+inputStr+";inputType="+inputKey);
                    // The signature may be cleared. Every other field rejects blank input with a
                    // toast built from the current title and keeps the dialog open so the value
                    // can be corrected.
                    if ("sign".equals(inputKey)){
                        signText.setText(inputStr);
                        user.description = inputStr;
                    }else if ("title".equals(inputKey)){
                        if (UtilsString.isBlank(inputStr)){
                            showToast("\u8bf7\u8f93\u5165"+dialogBuilder.getTitle());
                            return;
                        }
                        titleText.setText(inputStr);
                        user.title = inputStr;
                    }else if ("offices".equals(inputKey)){
                        if (UtilsString.isBlank(inputStr)){
                            showToast("\u8bf7\u8f93\u5165"+dialogBuilder.getTitle());
                            return;
                        }
                        officesText.setText(inputStr);
                        user.offices = inputStr;
                    }else if("company".equals(inputKey)){
                        if (UtilsString.isBlank(inputStr)){
                            showToast("\u8bf7\u8f93\u5165"+dialogBuilder.getTitle());
                            return;
                        }
                        companyText.setText(inputStr);
                        user.organization = inputStr;
                    }else if("nickname".equals(inputKey)){
                        if (UtilsString.isBlank(inputStr)){
                            showToast("\u8bf7\u8f93\u5165"+dialogBuilder.getTitle());
                            return;
                        }
                        nicknameText.setText(inputStr);
                        user.realname = inputStr;
                    }
                    dialog.dismiss();
                }

                @Override
                public void onCancelClick() {
                    dialog.dismiss();
                }
            });
            dialog =  dialogBuilder.create();
            dialog.setCanceledOnTouchOutside(false);
        }
        // The title is set both on the builder, whose getTitle the confirm toast reads, and on the
        // title view of the dialog, because the dialog is built only once.
        dialogBuilder.setTitle(title);
        ((TextView) dialog.findViewById(R.id.libui_dialog_title)).setText(title);
        // Prefills the current value and places the cursor at its end; a blank value needs no
        // selection.
        inputEdit.setText(text);
        if (UtilsString.isNotBlank(text)){
            inputEdit.setSelection(text.length());
        }

        // The filter and height are reapplied on every call because one EditText serves every
        // field, so the signature's limit and height must not carry over to the next field.
        if ("sign".equals(inputKey)){
            //设置最大输入限制为50个字符
            inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
            inputEdit.setHeight(UtilsTrans.dip2px(MineActivity.this,80));
        }else{
            //设置最大输入限制为20个字符
            inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            inputEdit.setHeight(UtilsTrans.dip2px(MineActivity.this,40));
        }
        // Avoids showing again a dialog that is already on screen.
        if (dialog != null && !dialog.isShowing()){
            dialog.show();
        }
    }

    /**
     * Hides the soft keyboard using the window token of the decor view.
     */
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Builds, without showing, a year-month-day picker that opens on 1980-01-01 and allows dates
     * from 1900-01-01 up to now. If either date fails to parse, the exception is swallowed and
     * that Calendar stays at the current time.
     */
    private void showBirthdayPicker(){
        Calendar selectedDate = Calendar.getInstance();

        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        try{
            selectedDate.setTime(UtilsFormatDate.parseStringToDate("1980-01-01"));
            startDate.setTime(UtilsFormatDate.parseStringToDate("1900-01-01"));
        }catch (Exception e){
        }

        // On confirm, formats the date as yyyy-MM-dd (for example 1985-03-07) into both
        // user.birthday and the birthday view.
        timePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                if (user == null){
                    return;
                }
                user.birthday = UtilsFormatDate.formatToString(date,"yyyy-MM-dd");
                birthdayText.setText(user.birthday);
            }
        })
                .setLayoutRes(R.layout.cem_pickerview_time,new CustomListener(){
                    @Override
                    public void customLayout(View v) {
                        final Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
                        TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
                        Button btnSubmit = (Button) v.findViewById(R.id.btnSubmit);

                        btnSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData hands the wheels' date to onTimeSelect before the
                                // picker is dismissed; Cancel only dismisses.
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
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("\u5e74", "\u6708", "\u65e5", "", "", "")
                .isCenterLabel(false).setTitleText("\u51fa\u751f\u65e5\u671f").setTitleSize(16)
                .setTitleColor(getResources().getColor(R.color.comm_text_font1))
                .setCancelText("\u53d6\u6d88").setCancelColor(getResources().getColor(R.color.comm_text_font2))
                .setSubmitText("\u786e\u5b9a").setSubmitColor(getResources().getColor(R.color.comm_main_blue))
                .setSubCalSize(16).setTextColorCenter(getResources().getColor(R.color.comm_main_blue))
                .setTextColorOut(getResources().getColor(R.color.comm_text_font2))
                .setContentTextSize(16).setItemVisibleCount(7)
                .setLineSpacingMultiplier(2.3f)
                .setDividerColor(getResources().getColor(R.color.libui_white))
                .setRangDate(startDate, endDate)
                .setDate(selectedDate)
                .build();
    }

    /**
     * The picker now on screen, or null once it is dismissed, and the labels it shows.
     */
    private OptionsPickerView optionsPicker;
    private ArrayList<String> pickerLabels;
    private void showOptionPicker(TextView text,ArrayList<SelectListBean> options,String title){

        // Labels are rebuilt from the given options in list order, so wheel index i matches
        // options.get(i).
        pickerLabels = new ArrayList<>();
        for (int i=0;i<options.size();i++){
            pickerLabels.add(options.get(i).name);
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            hideKeyboard();
        }
        // A picker that has not been dismissed is shown again unchanged. Dismissal sets it to
        // null, so every later opening builds a new one with the current field's options, title
        // and preselection.
        if (optionsPicker != null){
            optionsPicker.show();
            return;
        }
        OptionsPickerBuilder optionsPickerBuilder = new OptionsPickerBuilder(MineActivity.this, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                if (user == null){
                    return;
                }
                // options1 is the index on the single wheel. For example, index 1 of the sex
                // options sets the view to its label and sets sexValue and user.sex to code 2.
                SelectListBean selected = options.get(options1);
                //返回的分别是三个级别的选中位置
                text.setText(""+selected.name);
                // The target view is compared by identity to decide which User field receives the
                // code.
                if (text == sexText){
                    sexValue = selected.value;
                    user.sex = sexValue;

                }else if(text == educationText){
                    educationValue = selected.value;
                    user.education = educationValue;
                }
            }
        }).setLayoutRes(R.layout.cem_dialog_bottom,new CustomListener() {
            @Override
            public void customLayout(View v) {
                TextView confirm = v.findViewById(R.id.dialog_confirm);
                TextView cancel = v.findViewById(R.id.dialog_cancel);
                TextView titleView = v.findViewById(R.id.dialog_title);
                titleView.setText(title);

                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData fires onOptionsSelect with the wheel position; Cancel
                        // dismisses without changing anything.
                        optionsPicker.returnData();
                        optionsPicker.dismiss();
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        optionsPicker.dismiss();
                    }
                });
            }
        }).setSubmitColor(getResources().getColor(R.color.comm_main_blue))
                .setCancelColor(getResources().getColor(R.color.comm_text_font2))
                .setContentTextSize(16).setLineSpacingMultiplier(2.3f) .setTextColorCenter(getResources().getColor(R.color.libui_white))
                .isDialog(true)
                .setCyclic(false, false, false);
        optionsPicker = optionsPickerBuilder.build();
        optionsPicker.setPicker(pickerLabels);//一级选择器
        // Preselects the row whose code matches the last choice made in this screen. For example,
        // educationValue 3 selects index 2.
        if (text == sexText && sexValue > 0){
            for (int i=0;i<sexOptions.size();i++){
                SelectListBean option = sexOptions.get(i);
                if (sexValue == option.value){
                    optionsPicker.setSelectOptions(i);
                }
            }
        }else if (text == educationText && educationValue > 0){
            for (int i=0;i<educationOptions.size();i++){
                SelectListBean option = educationOptions.get(i);
                if (educationValue == option.value){
                    optionsPicker.setSelectOptions(i);
                }
            }

        }
        // Clearing the reference on dismiss makes the next call rebuild the picker for whichever
        // field it is opened for.
        optionsPicker.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                optionsPicker = null;
                pickerLabels.clear();
            }
        });
        optionsPicker.show();
    }
}
