/*
 * Holds the request paths for the app's server calls as public static strings, grouped by feature
 * under Chinese headings. Most values are relative paths that are joined to a base address
 * elsewhere. Two fields differ: storeBaseUrl is a full http address, and wxAppId is not a path at
 * all. No field is final, so any code can reassign one, and every later reader then sees the new
 * value. The class has no methods and no instance state.
 */
package com.dorlaren.myclass.api;

/**
 * Only static fields are declared, so callers read them without creating an instance, though the
 * default constructor still allows one.
 */
public class ApiEndpoints {

    //用户中心
    public static String userEdit = "sys/user/edit";//修改用户信息
    public static String userInfo = "sys/user/queryUserInfo";//查询用户信息
    public static String userByUsername = "sys/user/queryByUsername";//根据username查询用户信息
    public static String trainingScoreById = "classManager/trainingScore/queryById";//查询学习积分
    public static String trainingScoreList = "classManager/trainingScore/list";//查询学习积分列表
    /**
     * The app/... entries in this group end in .sign or .auth, while the sys/, classManager/ and
     * payment/ entries have no suffix. Callers must send each value exactly as written here.
     */
    public static String loginWeChat = "app/user/login/loginWX.sign";//微信登陆
    public static String loginQq = "app/user/login/loginQQ.sign";//QQ登陆
    public static String addClassStudent = "classManager/trainingClass/addTrainingClassStudentApp";//申请班级
    public static String findPassword = "app/user/login/findPassword.sign";//找回密码
    public static String userNoticePage = "app/user/noticePage.auth";//用户通知列表分页
    public static String followUser = "app/user/operation/follow.auth";//关注/取消关注用户
    public static String praiseUser = "app/user/operation/praise.auth";//点赞
    public static String userHistory = "app/user/operation/history.auth";//点击历史详情
    public static String payItem = "payment/paymentItem/pay";//支付
    public static String userArticlePage = "app/user/findArticlePage.auth"; // 发文

    //资源中心
    public static String personalCollectionList = "collection/personalCollection/list";//收藏列表
    public static String newsLikeList = "index/trainingNewsLike/list";//点赞列表查询
    public static String personalHistoryList = "collection/personalHistory/list";//浏览记录
    public static String newsCommentList = "index/trainingNewsComment/list";//评论记录
    public static String collegeViewTimeAdd = "college/collegeViewTime/add";//添加观看时长
    public static String collegeViewTimeList = "college/collegeViewTime/list";//查询观看时长
    public static String collegeViewTimeWeek = "college/collegeViewTime/week";//查询一周观看时长
    public static String personalHistoryAdd = "collection/personalHistory/add";//添加浏览记录
    public static String personalCollectionAdd = "collection/personalCollection/add";//添加收藏
    public static String personalCollectionDelete = "collection/personalCollection/delete";//删除收藏

    //首页
    public static String newsList = "index/trainingNews/list";//综合资讯列表查询
    public static String courseListByMainId = "classManager/trainingClass/listTrainingCourseByMainId";//课程信息列表查询
    public static String myAnnouncementSend = "sys/sysAnnouncementSend/getMyAnnouncementSend";//通知列表查询
    public static String announcementSendEdit = "sys/sysAnnouncementSend/editByAnntIdAndUserId";//修改通知状态
    public static String redDotCount = "sys/sysAnnouncementSend/getRedDotCount";//未读数量

    //内容相关
    public static String commentPageByTarget = "app/content/comment/pageByTarget.sign";//评论分页
    public static String articleUpdateLabel = "app/content/article/updateLabel.auth";//修改标签
    public static String articleAddEdit = "app/content/article/addEdit.auth";//新增或编辑文章
    public static String articleDetail = "app/content/article/detail.sign";//文章详情
    /**
     * Same path as liveCommentAdd further down, so both names reach one endpoint.
     */
    public static String liveAddComment = "live/liveRecord/addLiveComment"; //直播评论


    // 微信
    public static String wxAppId = "YOUR_WECHAT_APP_ID";

    //首页
    public static String newsFeedList = "index/trainingNews/list";//资讯流分页查询
    public static String thinkTankList = "index/trainingThinkTank/list";//智库列表
    //班级信息
    public static String classListByUsername = "classManager/trainingClass/queryListByUsername";//获取用户班级列表
    //问卷练习
    public static String questionnaireList = "questionnaire/trainingQuestionnaire/list";//问卷练习题目查询
    public static String answerSheetList = "questionnaire/trainingAnswerSheet/list";//练习记录查询
    public static String answerSheetByUsername = "questionnaire/trainingAnswerSheet/listSheetByUsername";//当前用户某班级下的练习答卷
    //班级信息
    public static String classNoticeByMainId = "classManager/trainingClass/listTrainingNoticeByMainId";//班级公告
    public static String classStudentByMainId = "classManager/trainingClass/listTrainingClassStudentByMainId";//班级学生列表
    //请假流程
    public static String leaveBillAdd = "process/trainingLeaveBill/add";//添加请假申请
    public static String leaveBillEdit = "process/trainingLeaveBill/edit";//编辑请假申请
    public static String leaveBillList = "process/trainingLeaveBill/list";//请假申请列表
    public static String leaveBillById = "process/trainingLeaveBill/queryById";//查询请假详情
    public static String taskHistory = "task/history";//历史任务
    public static String taskHandle = "task/handle";//处理任务
    public static String myTasks = "task/myTasks";//待办任务
    //班级信息
    public static String classApplyByMainId = "classManager/trainingClass/listTrainingClassApplyByMainId";//申请信息查询
    /**
     * The traningApplyRecord segment is shared by the three applyRecord paths here, so renaming it
     * touches all three.
     */
    public static String applyRecordByUsername = "classManager/traningApplyRecord/listByUsername";//当前用户的申请记录
    public static String applyRecordList = "classManager/traningApplyRecord/list";//申请信息查询
    public static String applyRecordAdd = "classManager/traningApplyRecord/add";//添加申请
    //签到流程
    public static String signRecordByManagerId = "classManager/trainingClass/listSignRecordByManagerId";//签到记录通过签到ID查询
    public static String signManagerByMainId = "classManager/trainingClass/listTrainingSignManagerByMainId";//签到管理
    public static String signManagerByCurrentTime = "classManager/trainingClass/getSignManagerByCurrentTime";//当前时间签到任务
    public static String signRecordByUsername = "classManager/trainingClass/listSignRecordByUsername";//签到详情
    public static String signRecordAdd = "classManager/trainingClass/addTrainingSignRecord";//添加签到记录
    //课程信息
    public static String studyResourceByMainId = "classManager/trainingClass/listTrainingStudyResourceByMainId";//文件



    public static String fileUpload = "sys/oss/file/upload";//文件上传
    /**
     * A full address with scheme and host and no trailing slash. A path joined to it needs its own
     * separator.
     */
    public static String storeBaseUrl = "http://store.training.example";

    //首页
    public static String homeLove = "app/home/love.sign";
    public static String homeReviewSwitch = "app/home/reviewSwitch.sign"; // 审核开关
    public static String labelList = "app/basic/labelList.sign"; // 标签列表
    public static String bannerList = "index/bannerImage/list"; // Banner列表

    //训播间
    public static String thinkTankTypeList = "index/trainingThinkTankType/list";//智库分类
    public static String newsTypeList = "index/trainingNewsType/list";//综合资讯分类
    public static String collegeTypeList = "college/trainingCollegeType/list";//训播间分类
    public static String collegeSecondaryTypeList = "college/trainingCollegeSecondaryType/list";//训播间二级分类
    public static String collegeFileList = "college/trainingCollegeFile/list";//训播间列表
    public static String collegeFileById = "college/trainingCollegeFile/queryById";//训播间查询
    public static String collegeCommentList = "college/trainingCollegeComment/list";//训播间评论查询
    public static String collegeCommentAdd = "college/trainingCollegeComment/add";//训播间评论添加
    public static String collegeRecommendList = "college/trainingCollegeRecommend/list";//训播间推荐
    public static String collegeCommentListByTime = "college/trainingCollegeComment/listByTime";//根据时间评论查询
    //直播
    public static String liveList = "live/liveRecord/list";//直播列表
    public static String liveById = "live/liveRecord/queryById";//直播查询
    public static String liveCommentAdd = "live/liveRecord/addLiveComment";//直播评论添加
    /**
     * Begins with a slash, as does liveListByTime, whereas the other paths here start with a
     * segment name. Whatever joins paths to a base address receives that slash too.
     */
    public static String liveCommentByMainId = "/live/liveRecord/listLiveCommentByMainId";//直播评论查询
    public static String liveListByTime = "/live/liveRecord/listByTime";//按时间直播查询

    public static String collegeFileListForMain = "college/trainingCollegeFile/listForMain";//首页展示视频列表查询

    //version
    public static String maxVersion = "version/trainingVersion/queryMaxVersion";//查询最新版本信息

    //登录
    public static String randomImageUrl = "sys/randomImage/";//图片验证码查询
    public static String sendSms = "sys/sendSms";//发送短信验证码
    public static String login = "sys/login";//登陆
}
