/*
 * Membership purchase screen: on create it requests the plan list (request 11), fills the four
 * plan tiles and preselects the type-1 plan. Tapping a tile highlights it, stores its type and
 * prices in memberType, price and oldPrice, and updates the large price line. The buy button posts
 * an order (request 12) with those values, and the returned PayOrder goes to startWxPay in the
 * parent. Both requests hit the same endpoint and are told apart in onResultCallBack by request
 * code; the click handler reads the members map filled by request 11, so taps are refused until it
 * has entries.
 */
package com.dorlaren.myclass.module.pay;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libtask.task.TaskStatus;
import cn.dalrolix.libutils.system.UtilsActivityBar;

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.api.ApiEndpoints;
import com.dorlaren.myclass.bean.Member;
import com.dorlaren.myclass.bean.MemberPage;
import com.dorlaren.myclass.bean.PayOrder;
import com.pelvarel.basic.http.HttpTools;

import java.util.HashMap;

/**
 * 会员购买
 */

public class MemberActivity extends BasePayActivity {

    TextView priceText;

    TextView oneMonthPriceText;

    TextView sixMonthPriceText;

    TextView yearPriceText;

    TextView foreverPriceText;


    TextView priceOldText;

    TextView oneMonthPriceOldText;

    TextView sixMonthPriceOldText;

    TextView yearPriceOldText;

    TextView foreverPriceOldText;

    View oneLayout;

    View sixLayout;

    View yearLayout;

    View foreverLayout;

    /**
     * Prices are kept in hundredths and divided by 100 only for display, with integer division
     * dropping the remainder: 6850 shows as 68.
     */
    int price;
    int oldPrice;

    /**
     * Plan type sent with the order: 1, 3, 4 or 5 for the one, six, year and forever tiles; 0
     * until the list loads a type-1 plan or a tile is tapped.
     */
    int memberType;

    /**
     * Plans from the list response keyed by their type; a later item with the same type replaces
     * the earlier one.
     */
    HashMap<Integer, Member> members = new HashMap<>();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.member_activity);

        initTitle();
        mTitleBar.setViewAppearance("ID_CENTER_TEXT",0, "会员购买");
        UtilsActivityBar.setImmersionBar(this, true,false,0);


        priceText = (TextView) findViewById(R.id.price);

        oneMonthPriceText = (TextView) findViewById(R.id.one_price);
        sixMonthPriceText = (TextView) findViewById(R.id.six_price);
        yearPriceText = (TextView) findViewById(R.id.year_price);
        foreverPriceText = (TextView) findViewById(R.id.forever_price);

        priceOldText = (TextView) findViewById(R.id.price_old);

        oneMonthPriceOldText = (TextView) findViewById(R.id.one_price_old);
        sixMonthPriceOldText = (TextView) findViewById(R.id.six_price_old);
        yearPriceOldText = (TextView) findViewById(R.id.year_price_old);
        foreverPriceOldText = (TextView) findViewById(R.id.forever_price_old);

        // Setting the flags replaces the paint's existing flags with anti-aliasing plus
        // strike-through, so old prices are drawn crossed out.
        priceOldText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        oneMonthPriceOldText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        sixMonthPriceOldText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        yearPriceOldText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        foreverPriceOldText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);


        findViewById(R.id.btn).setOnClickListener(this);

        oneLayout = findViewById(R.id.one_lay);
        oneLayout.setOnClickListener(this);
        sixLayout = findViewById(R.id.six_lay);
        sixLayout.setOnClickListener(this);
        yearLayout = findViewById(R.id.year_lay);
        yearLayout.setOnClickListener(this);
        foreverLayout = findViewById(R.id.forever_lay);
        foreverLayout.setOnClickListener(this);


        // A failed payment closes this screen too.
        finishOnFailure = true;
        // Shown values until the plan list arrives: 6800 and 9900 hundredths, displayed as 68 and
        // 99.
        price = 6800;
        oldPrice = 9900;

        loadMembers();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // Every click, including the buy button, is met with a network-error toast and ignored
        // until the plan list has loaded at least one plan.
        if(members.size() <= 0){
            showToast("网络异常");
            return;
        }

        switch (view.getId()){
            case R.id.btn:
                createOrder();
                break;
            case R.id.one_lay:
                // Only the tapped tile gets the red-border background; the other three are reset
                // to gray.
                oneLayout.setBackgroundResource(R.drawable.bg_assist_red_border_red_4);
                sixLayout.setBackgroundResource(R.drawable.bg_white_border_gray_4);
                yearLayout.setBackgroundResource(R.drawable.bg_white_border_gray_4);
                foreverLayout.setBackgroundResource(R.drawable.bg_white_border_gray_4);

                // The tile's plan is looked up in members by type; for example, a one-month plan
                // priced 2900 sets price to 2900 and shows 29.
                memberType = 1;
                price = members.get(memberType).price;
                oldPrice = members.get(memberType).oldPrice;


                priceText.setText(price/100+"");
                priceOldText.setText("原价￥"+oldPrice/100);
                break;
            case R.id.six_lay:
                oneLayout.setBackgroundResource(R.drawable.bg_white_border_gray_4);
                sixLayout.setBackgroundResource(R.drawable.bg_assist_red_border_red_4);
                yearLayout.setBackgroundResource(R.drawable.bg_white_border_gray_4);
                foreverLayout.setBackgroundResource(R.drawable.bg_white_border_gray_4);

                memberType = 3;
                price = members.get(memberType).price;
                oldPrice = members.get(memberType).oldPrice;

                priceText.setText(price/100+"");
                priceOldText.setText("原价￥"+oldPrice/100);
                break;
            case R.id.year_lay:
                oneLayout.setBackgroundResource(R.drawable.bg_white_border_gray_4);
                sixLayout.setBackgroundResource(R.drawable.bg_white_border_gray_4);
                yearLayout.setBackgroundResource(R.drawable.bg_assist_red_border_red_4);
                foreverLayout.setBackgroundResource(R.drawable.bg_white_border_gray_4);

                memberType = 4;
                price = members.get(memberType).price;
                oldPrice = members.get(memberType).oldPrice;

                priceText.setText(price/100+"");
                priceOldText.setText("原价￥"+oldPrice/100);
                break;
            case R.id.forever_lay:
                oneLayout.setBackgroundResource(R.drawable.bg_white_border_gray_4);
                sixLayout.setBackgroundResource(R.drawable.bg_white_border_gray_4);
                yearLayout.setBackgroundResource(R.drawable.bg_white_border_gray_4);
                foreverLayout.setBackgroundResource(R.drawable.bg_assist_red_border_red_4);

                memberType = 5;
                price = members.get(memberType).price;
                oldPrice = members.get(memberType).oldPrice;

                priceText.setText(price/100+"");
                priceOldText.setText("原价￥"+oldPrice/100);
                break;
        }
    }

    void createOrder(){
        HashMap<String,Object> parameter = new HashMap<>();
        parameter.put("amount",price);
        // The order's type field is the fixed Long 2, separate from memberType.
        parameter.put("type",2L);
        parameter.put("memberType",memberType);

        // Request code 12 routes the reply to the order branch of onResultCallBack; the task asks
        // for the dialog loading style.
        UrlData taskData = HttpTools.getTaskData(12, ApiEndpoints.payItem,parameter, PayOrder.class);
        taskData.loadingType = TaskStatus.LoadingType.LOAD_DIALOG;
        addTask(taskData);
    }

    void loadMembers(){
        // No parameters: the same endpoint with a null map returns the plan list, parsed as
        // MemberPage under request code 11.
        addTask(HttpTools.getTaskData(11, ApiEndpoints.payItem,null, MemberPage.class));
    }

    @Override
    public void onResultCallBack(BaseData data) {
        switch (data.requestCode){
            case 12:
                // Both the transport and the server's success flag must pass; otherwise this
                // branch does nothing and no payment starts.
                if(data.isOk()&&data.rootBean.success()) {
                    PayOrder bean = (PayOrder) data.rootBean.getData();
                    startWxPay(bean);
                }
                break;
            case 11:
                if(data.isOk()&&data.rootBean.success()) {
                    MemberPage page = (MemberPage) data.rootBean.getData();
                    // Each plan is stored for later taps and its tile filled; the type-1 plan also
                    // becomes the selection, replacing the defaults set in onCreate. Types other
                    // than 1, 3, 4 and 5 are stored but shown nowhere.
                    for (Member item:page.list) {
                        members.put(item.type,item);
                        if(item.type == 1){
                            oneMonthPriceText.setText("￥"+item.price/100);
                            oneMonthPriceOldText.setText("￥"+item.oldPrice/100);

                            price = item.price;
                            oldPrice = item.oldPrice;
                            priceText.setText(price/100+"");
                            priceOldText.setText("原价￥"+oldPrice/100);
                            memberType = item.type;
                        }
                        else if(item.type == 3){
                            sixMonthPriceText.setText("￥"+item.price/100);
                            sixMonthPriceOldText.setText("￥"+item.oldPrice/100);
                        }
                        else if(item.type == 4){
                            yearPriceText.setText("￥"+item.price/100);
                            yearPriceOldText.setText("￥"+item.oldPrice/100);
                        }
                        else if(item.type == 5){
                            foreverPriceText.setText("￥"+item.price/100);
                            foreverPriceOldText.setText("￥"+item.oldPrice/100);
                        }
                    }
                }
                break;
        }
    }


}
