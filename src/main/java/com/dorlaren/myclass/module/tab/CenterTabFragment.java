/*
 * Builds a scrolling page with a banner carousel, a class selector, a scrolling notice line, red
 * badge dots and a grid of entry tiles, then fills them from four network requests. Each request
 * is queued with addTask under a numeric code (21 class list, 23 notices, 24 badge counts, 25
 * banners), and onResultCallBack switches on that code to handle the answer. The selected class is
 * held in the static currentClass and copied into currentClassId and UserInfo.classId. The notice
 * and badge requests read UserInfo.classId, so they are sent again whenever the class changes,
 * whether from the class-list result or from the picker. Tile clicks need a login token, and most
 * tiles also need a current class.
 */
package com.dorlaren.myclass.module.tab;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.dalrolix.libbasic.fragment.BasicRefreshScrollViewFragment;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libui.banner.BannerPictureLoader;
import cn.dalrolix.libui.banner.BannerView;
import cn.dalrolix.libui.banner.BannerViewUtil;
import cn.dalrolix.libui.banner.OnBannerPictureClickListener;
import cn.dalrolix.libui.banner.ViewPagerIndicator;
import cn.dalrolix.libui.layout.RoundLayout;
import cn.dalrolix.libutils.string.UtilsString;
import cn.dalrolix.libutils.system.UtilsSize;
import cn.dalrolix.libutils.translation.UtilsTrans;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.api.ApiEndpoints;
import com.dorlaren.myclass.bean.Banner;
import com.dorlaren.myclass.bean.BannerPage;
import com.dorlaren.myclass.bean.Notice;
import com.dorlaren.myclass.bean.NoticePage;
import com.dorlaren.myclass.bean.RedDotCount;
import com.dorlaren.myclass.bean.RedDotCountPage;
import com.dorlaren.myclass.bean.SelectListBean;
import com.dorlaren.myclass.bean.TrainingClass;
import com.dorlaren.myclass.bean.TrainingClassPage;
import com.dorlaren.myclass.module.NavigationActivity;
import com.dorlaren.myclass.module.attendance.ActivityClassActivity;
import com.dorlaren.myclass.module.attendance.AddActivityActivity;
import com.dorlaren.myclass.module.attendance.AddAttendanceActivity;
import com.dorlaren.myclass.module.attendance.AddLeaveBillActivity;
import com.dorlaren.myclass.module.attendance.SignManagerListActivity;
import com.dorlaren.myclass.module.attendance.SignRecordActivity;
import com.dorlaren.myclass.module.classteam.ClassMessageActivity;
import com.dorlaren.myclass.module.classteam.ClassStudentActivity;
import com.dorlaren.myclass.module.classteam.MyTaskActivity;
import com.dorlaren.myclass.module.course.CourseActivity;
import com.dorlaren.myclass.module.course.CourseQuestionActivity;
import com.dorlaren.myclass.module.course.CourseWorkActivity;
import com.dorlaren.myclass.module.course.CreditListActivity;
import com.dorlaren.myclass.module.course.StudyDataActivity;
import com.dorlaren.myclass.module.course.SurveyEvaluateActivity;
import com.dorlaren.myclass.module.login.LoginActivity;
import com.dorlaren.myclass.module.mine.NoticeActivity;
import com.pelvarel.basic.browser.WebViewUtils;
import com.pelvarel.basic.constant.UserInfo;
import com.pelvarel.basic.http.HttpTools;
import com.pelvarel.basic.utils.RoundTransform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Relies on the base fragment for mViewGroup, mContext, mBaseActivity, addTask and the refresh
 * hooks; the host activity must be a NavigationActivity because the badge handler casts
 * mBaseActivity to it.
 */
public class CenterTabFragment extends BasicRefreshScrollViewFragment {
    BannerView bannerView;
    ViewPagerIndicator bannerIndicator;
    /**
     * Banners now in the carousel, in the same order as the picture URLs given to it; the click
     * listener indexes this list by page position, so showBanners replaces it with only the
     * entries it turned into URLs.
     */
    ArrayList<Banner> banners = new ArrayList<>();
    View messageDot;
    View course2Dot;
    View course3Dot;
    View classTeam4Dot;
    View teacherLayout1;
    View teacherLayout2;
    RoundLayout bannerLayout;
    /**
     * Built once in initView and shared by every banner image load.
     */
    RoundTransform roundTransform;
    TextView classNameText;
    TextView noticeText;
    /**
     * Id of the selected class, or empty when there is none; the picker uses it to preselect a
     * row, and it is set together with UserInfo.classId whenever a different class is chosen.
     */
    String currentClassId;
    /**
     * Lookup from class id to class, filled from each class-list result so the picker can turn a
     * chosen id back into a TrainingClass; entries are added or overwritten but never removed
     * here.
     */
    public HashMap<String, TrainingClass> classesById = new HashMap<>();
    /**
     * Static, so shared by every instance of this fragment; initView replaces it with a new empty
     * list and the class-list handler refills it, so it must be non-null before the code 21 result
     * arrives.
     */
    public static ArrayList<SelectListBean> classOptions;
    /**
     * Static selected class that outlives a single fragment instance, which is why the class-list
     * handler checks again that it still appears in the fresh list; null means no class, which
     * blocks most tile clicks and hides the teacher rows.
     */
    public static TrainingClass currentClass;
    /**
     * The picker while it is open, or null; kept so a second tap shows it again instead of
     * building another, and set back to null by its dismiss listener.
     */
    private OptionsPickerView pickerView;
    /**
     * Names shown in the picker, in the same order as classOptions, so the selected row index is
     * also a classOptions index.
     */
    private ArrayList<String> pickerItems;
    @Override
    public void initView(View parentView) {
        initRefreshView();

        // 8 dp corner radius converted to pixels; this one transform rounds every banner image
        // Glide loads.
        roundTransform = new RoundTransform(getContext(), UtilsTrans.dip2px(getContext(), 8));
        bannerLayout = (RoundLayout) mViewGroup.findViewById(R.id.banner_layout);
        bannerIndicator = (ViewPagerIndicator) mViewGroup.findViewById(R.id.banner_indicator);
        bannerView = (BannerView) mViewGroup.findViewById(R.id.banner_view);
        bannerLayout.setNeedRound(true);

        teacherLayout1 = mViewGroup.findViewById(R.id.teacher_lay_1);
        teacherLayout2 = mViewGroup.findViewById(R.id.teacher_lay_2);
        classNameText = (TextView) mViewGroup.findViewById(R.id.class_name);
        mViewGroup.findViewById(R.id.class_lay).setOnClickListener(this);
        mViewGroup.findViewById(R.id.notice_lay).setOnClickListener(this);
        mViewGroup.findViewById(R.id.address_lay).setOnClickListener(this);
        mViewGroup.findViewById(R.id.course_1).setOnClickListener(this);
        mViewGroup.findViewById(R.id.course_2).setOnClickListener(this);
        mViewGroup.findViewById(R.id.course_3).setOnClickListener(this);
        mViewGroup.findViewById(R.id.course_4).setOnClickListener(this);
        mViewGroup.findViewById(R.id.course_5).setOnClickListener(this);
        mViewGroup.findViewById(R.id.course_6).setOnClickListener(this);
        mViewGroup.findViewById(R.id.course_7).setOnClickListener(this);
        mViewGroup.findViewById(R.id.course_8).setOnClickListener(this);
        mViewGroup.findViewById(R.id.class_team_1).setOnClickListener(this);
        mViewGroup.findViewById(R.id.class_team_2).setOnClickListener(this);
        mViewGroup.findViewById(R.id.class_team_3).setOnClickListener(this);
        mViewGroup.findViewById(R.id.class_team_4).setOnClickListener(this);
        mViewGroup.findViewById(R.id.attendance_1).setOnClickListener(this);
        mViewGroup.findViewById(R.id.attendance_2).setOnClickListener(this);
        mViewGroup.findViewById(R.id.attendance_3).setOnClickListener(this);
        mViewGroup.findViewById(R.id.attendance_4).setOnClickListener(this);
        mViewGroup.findViewById(R.id.materials_1).setOnClickListener(this);
        mViewGroup.findViewById(R.id.materials_2).setOnClickListener(this);
        mViewGroup.findViewById(R.id.materials_3).setOnClickListener(this);
        mViewGroup.findViewById(R.id.materials_4).setOnClickListener(this);
        mViewGroup.findViewById(R.id.student_1).setOnClickListener(this);
        mViewGroup.findViewById(R.id.student_2).setOnClickListener(this);
        mViewGroup.findViewById(R.id.student_3).setOnClickListener(this);
        mViewGroup.findViewById(R.id.student_4).setOnClickListener(this);

        messageDot = mViewGroup.findViewById(R.id.message_dot);
        course2Dot = mViewGroup.findViewById(R.id.course_2_dot);
        course3Dot = mViewGroup.findViewById(R.id.course_3_dot);
        classTeam4Dot = mViewGroup.findViewById(R.id.class_team_4_dot);

        noticeText = (TextView) mViewGroup.findViewById(R.id.notice);

        // Banner width is the screen width less 15 dp on each side; for example, on a 1080 px
        // screen where 30 dp is 90 px, bw is 990. The height comes from UtilsSize, given the 375
        // and 190 constants and that width.
        int bw = UtilsSize.getScreenWidth(getContext()) - UtilsTrans.dip2px(getContext(), 15 * 2);
        int bh = UtilsSize.getHeightRealWidth(375, 190, bw);
        // The rounded container and the pager get the same explicit size; the casts assume
        // banner_layout sits in a LinearLayout and banner_view in a RelativeLayout, otherwise a
        // ClassCastException is thrown.
        LinearLayout.LayoutParams bannerLp = (LinearLayout.LayoutParams) bannerLayout.getLayoutParams();
        bannerLp.width = bw;
        bannerLp.height = bh;
        bannerLayout.setLayoutParams(bannerLp);
        RelativeLayout.LayoutParams vpLp = (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
        vpLp.width = bw;
        vpLp.height = bh;
        bannerView.setLayoutParams(vpLp);
        setCanDown(false);
        // These entries have no detailUrl, so tapping them opens nothing; the result of
        // loadBanners replaces them.
        banners.add(new Banner("https://assets.example/banner/b1.jpeg?t=t"));
        banners.add(new Banner("https://assets.example/banner/b2.png?t=t"));
        showBanners(banners);
        bannerLayout.invalidate();
        classOptions = new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadTrainingClasses();
        loadNoticesAndRedDots();
        if (UtilsString.isBlank(UserInfo.getInstance().token)) {
            currentClass = null;
            classNameText.setText("");
            currentClassId = "";
        }
        // Checked again on each resume because the logged-in user or currentClass may have changed
        // while the tab was away.
        updateTeacherViews();
    }

    /**
     * Shows both teacher rows only when there is a current class whose manager equals the
     * logged-in username; a null manager or no class hides them.
     */
    void updateTeacherViews() {
        if (currentClass != null && currentClass.manager != null && currentClass.manager.equals(UserInfo.getInstance().username)) {
            teacherLayout2.setVisibility(View.VISIBLE);
            teacherLayout1.setVisibility(View.VISIBLE);
        } else {
            teacherLayout2.setVisibility(View.GONE);
            teacherLayout1.setVisibility(View.GONE);
        }
    }


    @Override
    public void pull() {
        super.pull();
        loadBanners();
    }

    @Override
    public void initData() {
        loadBanners();
    }

    void loadTrainingClasses() {
        // Queues the class-list request under code 21 as a GET with the userId in the query;
        // without a token nothing is queued, so the onRefreshFinish call in the code 21 branch is
        // not reached.
        if (!UtilsString.isBlank(UserInfo.getInstance().token)) {
            HashMap<String, Object> postMap = new HashMap<>();
            UrlData urlData = HttpTools.getTaskData(21, ApiEndpoints.classListByUsername + "?userId=" + UserInfo.getInstance().userId, postMap, TrainingClassPage.class);
            urlData.times = 1;
            urlData.post = false;
            urlData.noProxy = true;
            addTask(urlData);
        }
    }

    void loadBanners() {
        // Banner list request under code 25, sent whether or not a user is logged in; the type
        // value 3 is passed through unchanged.
        UrlData urlData = HttpTools.getTaskData(25, ApiEndpoints.bannerList + "?type=3", null, BannerPage.class);
        urlData.noProxy = true;
        urlData.post = false;
        addTask(urlData);
    }

    void loadNoticesAndRedDots() {
        // Queues two GET requests keyed on UserInfo.classId: the five newest notices (code 23) and
        // the badge counts (code 24). Because both read that shared id, callers must set
        // UserInfo.classId first, and the class-list and picker handlers do so before calling
        // here.
        if (!UtilsString.isBlank(UserInfo.getInstance().token)) {
            HashMap<String, Object> postMap = new HashMap<>();
            // For class id 7 the query is
            // ?column=createTime&order=desc&pageNo=1&pageSize=5&classId=7, which asks for the
            // first page of five, newest first.
            String params = "?column=createTime&order=desc&pageNo=1&pageSize=5&classId=" + UserInfo.getInstance().classId;
            UrlData urlData = HttpTools.getTaskData(23, ApiEndpoints.myAnnouncementSend + params, postMap, NoticePage.class);
            urlData.post = false;
            addTask(urlData);
        }

        if (!UtilsString.isBlank(UserInfo.getInstance().token)) {
            HashMap<String, Object> postMap = new HashMap<>();
            String params = "?classId=" + UserInfo.getInstance().classId;
            UrlData urlData = HttpTools.getTaskData(24, ApiEndpoints.redDotCount + params, postMap, RedDotCountPage.class);
            urlData.post = false;
            addTask(urlData);
        }
    }

    /**
     * 请求回调，在此解析网络请求返回的数据
     *
     * @param urlData
     */
    @Override
    public void onResultCallBack(BaseData urlData) {
        // Each branch handles the response for one request code set by the loaders above; any
        // other code matches no case and is ignored.
        switch (urlData.requestCode) {
            case 21:
                // Ends the pull-to-refresh indicator before the result is checked, so it also
                // stops when the request fails.
                onRefreshFinish(urlData);
                if (urlData.isResultOk()) {
                    TrainingClassPage trainingClassPage = (TrainingClassPage) urlData.rootBean.getData();
                    if (trainingClassPage != null) {
                        // The options list is rebuilt from this page alone, while classesById also
                        // keeps entries from earlier pages.
                        classOptions.clear();
                        if (trainingClassPage.records != null) {
                            for (TrainingClass trainingClass : trainingClassPage.records) {
                                classOptions.add(new SelectListBean(trainingClass.name, trainingClass.id));
                                classesById.put(trainingClass.id, trainingClass);
                            }
                        }
                        // With no class selected, the first record is chosen. Otherwise the old
                        // selection is kept if its id is still listed, and the first record is
                        // used if not. For example, current id B with records A, B keeps B with
                        // its fresh data, while current id C with records A, B picks A and reloads
                        // notices and badges for A.
                        if (trainingClassPage.records != null && trainingClassPage.records.size() > 0) {
                            if (currentClass == null) {
                                currentClass = trainingClassPage.records.get(0);
                                classNameText.setText(currentClass.name + "");
                                currentClassId = currentClass.id;
                                UserInfo.getInstance().classId = currentClass.id;
                                loadNoticesAndRedDots();
                            } else {
                                boolean existed = false;
                                for (TrainingClass trainingClass : trainingClassPage.records) {
                                    // Swapping in the matching record picks up changed fields such
                                    // as the name or manager; the id is the same, so no reload is
                                    // needed.
                                    if (currentClass.id.equals(trainingClass.id)) {
                                        currentClass = trainingClass;
                                        classNameText.setText(currentClass.name + "");
                                        existed = true;
                                    }
                                }
                                if (!existed) {
                                    currentClass = trainingClassPage.records.get(0);
                                    classNameText.setText(currentClass.name + "");
                                    currentClassId = currentClass.id;
                                    UserInfo.getInstance().classId = currentClass.id;
                                    loadNoticesAndRedDots();
                                }
                            }
                        } else {
                            // An empty list clears every copy of the selection, including
                            // UserInfo.classId, so later notice and badge requests carry an empty
                            // classId.
                            currentClass = null;
                            classNameText.setText("");
                            currentClassId = "";
                            UserInfo.getInstance().classId = "";
                        }
                        // Runs after any of the changes above, since the manager check depends on
                        // the class just chosen.
                        updateTeacherViews();
                    }
                }
                break;
            case 25:
                // A failed or unsuccessful response keeps whatever banners are already shown.
                if (urlData.isOk() && urlData.rootBean.success()) {
                    BannerPage page = (BannerPage) urlData.rootBean.getData();
                    if (page != null) {
                        showBanners(page.records);
                    }
                }
                break;
            case 24:
                // Type 1 only feeds the overall message dot, while types 2, 3 and 4 also drive
                // their own tile dots; any failure or an empty page hides every dot.
                if (urlData.isOk() && urlData.rootBean.success()) {
                    RedDotCountPage redDotCountPage = (RedDotCountPage) urlData.rootBean.getData();
                    if (redDotCountPage != null && redDotCountPage.records != null && redDotCountPage.records.size() > 0) {
                        RedDotCount c1 = null;
                        RedDotCount c2 = null;
                        RedDotCount c3 = null;
                        RedDotCount c4 = null;
                        // Each cN remembers a record of its type with a positive count. A later
                        // record of the same type can hide that type's dot but leaves cN set. For
                        // example, records type 2 count 3 and type 4 count 0 show course2Dot, hide
                        // classTeam4Dot, hide course3Dot through the null check below, and show
                        // messageDot.
                        for (RedDotCount redDotCount : redDotCountPage.records) {
                            if (redDotCount.type == 1 && redDotCount.count > 0) {
                                c1 = redDotCount;
                            }
                            // 课程
                            if (redDotCount.type == 2) {
                                if (redDotCount.count > 0) {
                                    c2 = redDotCount;
                                    course2Dot.setVisibility(View.VISIBLE);
                                } else {
                                    course2Dot.setVisibility(View.GONE);
                                }
                            } else if (redDotCount.type == 3) {
                                if (redDotCount.count > 0) {
                                    c3 = redDotCount;
                                    course3Dot.setVisibility(View.VISIBLE);
                                } else {
                                    course3Dot.setVisibility(View.GONE);
                                }

                            } else if (redDotCount.type == 4) {
                                if (redDotCount.count > 0) {
                                    c4 = redDotCount;
                                    classTeam4Dot.setVisibility(View.VISIBLE);
                                } else {
                                    classTeam4Dot.setVisibility(View.GONE);
                                }
                            }
                        }
                        // A type missing from the page is never visited in the loop, so its dot is
                        // hidden here.
                        if (c2 == null){
                            course2Dot.setVisibility(View.GONE);
                        }
                        if (c3 == null){
                            course3Dot.setVisibility(View.GONE);
                        }
                        if (c4 == null){
                            classTeam4Dot.setVisibility(View.GONE);
                        }
                        // The message dot and the host activity's dot are shown when any of the
                        // four types had a positive count.
                        if (c1 == null && c2 == null && c3 == null && c4 == null) {
                            messageDot.setVisibility(View.GONE);
                            ((NavigationActivity)mBaseActivity).setInsuranceDotVisible(false);
                        }else{
                            messageDot.setVisibility(View.VISIBLE);
                            ((NavigationActivity)mBaseActivity).setInsuranceDotVisible(true);
                        }
                    } else {
                        messageDot.setVisibility(View.GONE);
                        course2Dot.setVisibility(View.GONE);
                        course3Dot.setVisibility(View.GONE);
                        classTeam4Dot.setVisibility(View.GONE);
                        ((NavigationActivity)mBaseActivity).setInsuranceDotVisible(false);
                    }
                } else {
                    messageDot.setVisibility(View.GONE);
                    course2Dot.setVisibility(View.GONE);
                    course3Dot.setVisibility(View.GONE);
                    classTeam4Dot.setVisibility(View.GONE);
                    ((NavigationActivity)mBaseActivity).setInsuranceDotVisible(false);
                }
                break;
            case 23:
                if (urlData.isOk() && urlData.rootBean.success()) {
                    NoticePage noticePage = (NoticePage) urlData.rootBean.getData();

                    // Titles are joined into one line with nine spaces after each, so one marquee
                    // TextView scrolls through all of them; for example, titles A and B give A,
                    // nine spaces, B, nine spaces.
                    StringBuffer allTitle = new StringBuffer();
                    ArrayList<String> notices = new ArrayList<>();
                    if (noticePage != null && noticePage.records != null) {
                        for (Notice notice : noticePage.records) {
                            notices.add(notice.titile);
                            allTitle.append(notice.titile + "         ");
                        }
                    }


                    // With no titles, the fallback message is shown instead of an empty marquee.
                    if (notices.size() <= 0) {
                        allTitle.append("暂无最新消息");
                    }

                    // A TextView marquee needs horizontal scrolling, MARQUEE ellipsizing and the
                    // selected state; a failed response skips this block and leaves the previous
                    // text in place.
                    noticeText.setHorizontallyScrolling(true);
                    noticeText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    //重复滚动
                    noticeText.setSelected(true);
                    noticeText.setFocusable(true);
                    noticeText.setFocusableInTouchMode(true);
                    noticeText.setText(allTitle.toString());
                }
                break;

        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Checks run in this order: with no token the user is sent to login and nothing else
        // happens. class_team_4 then opens its screen before the class check. Every other tile,
        // including the class selector, needs a current class, so with no class class_team_4 still
        // opens and the no-class toast is also shown.
        if (UtilsString.isBlank(UserInfo.getInstance().token)) {
            startActivity(new Intent(getContext(), LoginActivity.class));
            return;
        }
        if (view.getId() == R.id.class_team_4) {
            startActivity(new Intent(getContext(), MyTaskActivity.class));
        }
        if (currentClass == null) {
            showToast("你还没有班级，请联系班主任");
            return;
        }
        switch (view.getId()) {
            case R.id.class_lay:
                // Opens the picker over classOptions, and its selection is written into
                // classNameText.
                showClassPicker(classNameText, classOptions, "选择班级");
                break;
            case R.id.class_team_1:
                // 班级信息
                startActivity(new Intent(getContext(), ClassMessageActivity.class));
                break;
            case R.id.class_team_2:
                // 学员信息
                startActivity(new Intent(getContext(), ClassStudentActivity.class));
                break;
            case R.id.class_team_3:
                // StudyDataActivity serves several tiles, told apart by the int extra named type:
                // 5 here, and 2, 1, 3 and 4 for materials_1 to materials_4.
                startActivity(new Intent(getContext(), StudyDataActivity.class).putExtra("type", 5));
                break;
            case R.id.course_1:
                // 线上课程
                startActivity(new Intent(getContext(), CourseActivity.class));
                break;
            case R.id.course_2:
                // 课程问卷
                startActivity(new Intent(getContext(), SurveyEvaluateActivity.class));
                break;
            case R.id.course_3:
                // 课程作业
                startActivity(new Intent(getContext(), CourseWorkActivity.class));
                break;
            case R.id.course_4:
                // 积分排行
                startActivity(new Intent(getContext(), CreditListActivity.class));
                break;
            case R.id.materials_1:
                startActivity(new Intent(getContext(), StudyDataActivity.class).putExtra("type", 2));
                break;
            case R.id.materials_2:
                startActivity(new Intent(getContext(), StudyDataActivity.class).putExtra("type", 1));
                break;
            case R.id.materials_3:
                startActivity(new Intent(getContext(), StudyDataActivity.class).putExtra("type", 3));
                break;
            case R.id.materials_4:
                startActivity(new Intent(getContext(), StudyDataActivity.class).putExtra("type", 4));
                break;
            case R.id.student_1:
                // This tile and student_3 pass the boolean extra teacher set to true, while the
                // course_2 tile opens SurveyEvaluateActivity without it.
                startActivity(new Intent(mContext, SignManagerListActivity.class).putExtra("teacher", true));
                break;
            case R.id.student_2:
                startActivity(new Intent(getContext(), CourseQuestionActivity.class));
                break;
            case R.id.student_3:
                startActivity(new Intent(getContext(), SurveyEvaluateActivity.class).putExtra("teacher", true));
                break;
            case R.id.student_4:
                // 活动
                startActivity(new Intent(getContext(), ActivityClassActivity.class));
                break;
            case R.id.attendance_3:
                // 创建活动
                startActivity(new Intent(getContext(), AddActivityActivity.class).putExtra("type", 2));
                break;
            case R.id.attendance_4:
                // 创建活动
                startActivity(new Intent(getContext(), AddActivityActivity.class).putExtra("type", 1));
                break;
            case R.id.notice_lay:
                // 通知
                startActivity(new Intent(getContext(), NoticeActivity.class));
                break;
            case R.id.address_lay:
                // 考勤设置
                startActivity(new Intent(getContext(), AddAttendanceActivity.class));
                break;
            case R.id.attendance_1:
                // 签到记录
                startActivity(new Intent(getContext(), SignRecordActivity.class));
                break;
            case R.id.attendance_2:
                // 创建请假
                startActivity(new Intent(getContext(), AddLeaveBillActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public int attachLayoutId() {
        // initView looks up all of its view ids in this layout.
        return R.layout.tab_cemter_fragment;
    }

    /**
     * Each entry becomes one carousel page, using its image URL, or its url if the image is blank,
     * and entries with neither are dropped. For example, [image x, nothing, url y] gives URLs x
     * and y with shown entries 1 and 3, so page 1 maps to the third banner. A null or empty list
     * yields one empty URL and no entries, so the carousel still has a page whose tap does
     * nothing.
     */
    public void showBanners(ArrayList<Banner> list) {
        ArrayList<String> urls = new ArrayList<>();
        ArrayList<Banner> shown = new ArrayList<>();
        if (list == null || list.size() <= 0) {
            urls.add("");
        } else {
            for (int index = 0; index < list.size(); index++) {
                if (UtilsString.isNotBlank(list.get(index).image)) {
                    urls.add(list.get(index).image);
                    shown.add(list.get(index));
                } else {
                    if (UtilsString.isNotBlank(list.get(index).url)) {
                        urls.add(list.get(index).url);
                        shown.add(list.get(index));
                    }
                }
            }
        }
        // Must stay aligned with urls, because the click listener maps a page position to an entry
        // of this list.
        banners = shown;
        // The carousel is set up again in full on every call, including a new BannerViewUtil and
        // the child fragment manager, then restarted on the first page with auto play.
        bannerView.setBannerViewUtil(new BannerViewUtil());
        bannerView.setFragmentManager(getChildFragmentManager());
        bannerView.setPictureUrl(urls);
        bannerView.setCircle(true);
        bannerView.setDurationFavor(4.0f);
        bannerView.setInitItem(0);
        bannerView.setInterpolatorType(3);
        bannerView.setPictureLoader(new BannerPictureLoader() {

            @Override
            public void showPicture(Fragment fragment, ImageView view, String url) {
                // The same gray drawable is used as placeholder and error image, so an empty or
                // broken URL shows it, and every image is rounded by roundTransform.
                Glide.with(mContext)
                        .load(url)
                        .apply(new RequestOptions().transform(roundTransform).placeholder(R.drawable.bg_gray_gradual_round_4).error(R.drawable.bg_gray_gradual_round_4))
                        .into(view);
            }

            @Override
            public void showButton(Fragment fragment, Button view, int pager) {

            }

        });
        bannerView.setPictureClickListener(new OnBannerPictureClickListener() {
            @Override
            public void onPictureClick(Fragment fragment, int position, List<String> urls) {
                // Guards the single empty page added for an empty list, where banners has no
                // entries.
                if (position >= banners.size()) return;
                Banner banner = banners.get(position);
                // Only a banner with a detailUrl opens a web page; taps on the others are ignored.
                if (UtilsString.isNotBlank(banner.detailUrl)) {
                    WebViewUtils.startActivity(banner.detailUrl);
                }
            }
        });
        bannerView.start();
        bannerView.startAutoPlay();
        bannerIndicator.setViewPager(bannerView.getViewPager(), true);
    }

    // 打开班级列表对话框
    private void showClassPicker(TextView textView, ArrayList<SelectListBean> options, String title) {

        // The item names are rebuilt from options on every call, but a picker that is already open
        // is only shown again and keeps the rows it was built with.
        pickerItems = new ArrayList<>();
        for (int i = 0; i < options.size(); i++) {
            pickerItems.add(options.get(i).name);
        }

        if (pickerView != null) {
            pickerView.show();
            return;
        }

        // Reads the passed-in options at the chosen index and updates every copy of the current
        // class, looking it up in classesById. It then reloads notices and badges for that class
        // and checks the teacher rows again. The size check keeps an empty list from being
        // indexed.
        pickerView = new OptionsPickerBuilder(getContext(), new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                if (options != null && options.size() > 0) {
                    SelectListBean selectListBean = options.get(options1);
                    textView.setText(selectListBean.name + "");
                    currentClassId = selectListBean.id;
                    UserInfo.getInstance().classId = selectListBean.id;
                    currentClass = classesById.get(currentClassId);
                    loadNoticesAndRedDots();
                    updateTeacherViews();
                }
            }
        }).setLayoutRes(R.layout.cem_dialog_bottom, new CustomListener() {

            @Override
            public void customLayout(View v) {
                // The custom layout supplies its own buttons: confirm calls returnData, which
                // delivers the chosen row to the selection listener above, and then dismisses,
                // while cancel only dismisses.
                final TextView dialog_confirm = (TextView) v.findViewById(R.id.dialog_confirm);
                final TextView dialog_cancel = (TextView) v.findViewById(R.id.dialog_cancel);
                final TextView dialog_title = (TextView) v.findViewById(R.id.dialog_title);
                dialog_title.setText(title);
                dialog_confirm.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        pickerView.returnData();
                        pickerView.dismiss();
                    }
                });
                dialog_cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        pickerView.dismiss();
                    }
                });
            }
        })
                .setSubmitColor(this.getResources().getColor(R.color.comm_main_blue))
                .setCancelColor(this.getResources().getColor(R.color.comm_text_font2))
                .setContentTextSize(16).setLineSpacingMultiplier(2.3f)
                .setTextColorCenter(getResources().getColor(R.color.libui_white)).isDialog(true).setCyclic(false, false, false).build();
        // Rows follow the order of options, so a row index from the listener is a valid index into
        // that list.
        pickerView.setPicker(pickerItems);

        // Preselects the row whose id matches the current class; with no id, the picker opens on
        // its default row.
        if (UtilsString.isNotBlank(currentClassId)) {
            for (int findIndex = 0; findIndex < classOptions.size(); findIndex++) {
                SelectListBean temp = classOptions.get(findIndex);
                if (currentClassId.equals(temp.id)) {
                    pickerView.setSelectOptions(findIndex);
                }
            }

        }
        // Any dismissal clears the picker reference and its items, so the next tap builds a fresh
        // picker from the current classOptions.
        pickerView.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(Object o) {
                pickerView = null;
                pickerItems.clear();
            }
        });

        pickerView.show();
    }
}
