/*
 * Lets the user edit one profile value, with the title and starting text taken from intent extras.
 * Tapping the right title button cleans the text with sanitizeNickname and sends it to the user
 * edit endpoint under request code 11. On success, onResultCallBack returns RESULT_OK and closes
 * the screen.
 */
package com.dorlaren.myclass.module.mine;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import cn.dalrolix.libbasic.activity.BasicTitleActivity;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libutils.string.UtilsString;
import cn.dalrolix.libutils.system.UtilsActivityBar;

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.api.ApiEndpoints;
import com.pelvarel.basic.http.HttpTools;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditNameActivity extends BasicTitleActivity {

    EditText nameInput;
    int type=0;//0文本  1数字
    int length = 100;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_activiy);
        UtilsActivityBar.setImmersionBar(this,
                true, false, 0);
        initTitle();
        String text = getIntent().getStringExtra("title");
        mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, text);
        mTitleBar.setViewAppearance("ID_RIGHT_TEXT", 0, "完成");
        nameInput = findViewById(R.id.text);
        String name = getIntent().getStringExtra("name");
        nameInput.setText(name);
        // The length extra defaults to 10 and overrides the field's starting value of 100.
        length = getIntent().getIntExtra("length",10);
        nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        if(UtilsString.isNotBlank(name)){
            nameInput.setSelection(name.length()-1);
        }
        type = getIntent().getIntExtra("type",0);
        // Type 1 switches to digit input and replaces the earlier filter with a two-character
        // limit.
        if(type==1){
            nameInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        }
    }

    @Override
    public void onTitleItemAction(View view, String name) {
        super.onTitleItemAction(view, name);
        if (name.equals("ID_RIGHT_TEXT")) {
            String nickname = nameInput.getText().toString();
            // Blank input is refused with a toast, and no request is sent.
            if(UtilsString.isNotBlank(nickname)){
                updateProfileField("nickname", sanitizeNickname(nickname));
            }else{
                showToast("昵称不能为空");
            }
        }
    }

    /**
     * 将所有双引号包裹的文本部分用引号包裹，其他双引号移除
     * @param nickname 原始昵称
     * @return 处理后的昵称
     */
    public static String sanitizeNickname(String nickname) {
        // 使用正则匹配被双引号包裹的文本片段
        Pattern pattern = Pattern.compile("\"([^\"]*)\"");
        // The matcher scans the original string while nickname is rewritten, and each replace
        // swaps every occurrence of that quoted text.
        Matcher matcher = pattern.matcher(nickname);

        while (matcher.find()) {
            String content = matcher.group(1); // 获取双引号中间的部分
            String replacement = "“" + content + "”"; // 改为用引号包裹
            // For a"b"c"d, the pair "b" becomes “b”, giving a“b”c"d; the leftover quote is then
            // dropped, giving a“b”cd.
            nickname = nickname.replace("\"" + content + "\"", replacement);
        }

        // 移除所有剩余的双引号和反斜杠
        return nickname.replace("\"", "").replace("\\", "");
    }

    @Override
    public void onResultCallBack(BaseData d) {
        // Only a successful response closes the screen; a failed one leaves it open with no
        // message.
        if(d.requestCode==11){
            if(d.isOk()){
                if(d.rootBean.success()){
                    showToast("修改成功");
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }
    }

    /**
     * Sends one key and value. No result type is given, since only success is checked.
     */
    void updateProfileField(String key, String value){
        HashMap map = new HashMap();
        map.put(key,value);
        UrlData task = HttpTools.getTaskData(11,
                ApiEndpoints.userEdit, map,null);
        addTask(task);
    }
}
