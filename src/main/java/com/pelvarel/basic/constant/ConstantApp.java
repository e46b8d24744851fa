/*
 * Collects the app's shared codes as public constants grouped into nested holder classes, so
 * callers compare raw ints, longs or strings against named values instead of literals. Most groups
 * are plain code tables, but two carry logic: FileType.isWpsFile tests whether a code is in a
 * subset of file codes, and DealType.getMap builds a code-to-label table for display. Groups that
 * end with a Count field set it equal to their highest code. Some groups reuse another group's
 * values, such as the device codes in DeviceType and SupportDeviceType.
 */
package com.pelvarel.basic.constant;

import java.util.HashMap;
import java.util.Map;

/**
 * Token_Expire is kept as a String, so it is compared with equals; EXPIRE evaluates 120 * 60 *
 * 1000 = 7,200,000, which is two hours if read as milliseconds.
 */
public class ConstantApp {

    //token 过期状态码
    public static final String Token_Expire="403";
    //版本号
    public static final String ServiceVersion="1.0.0";
    //有效期
    public static final int EXPIRE=120*60*1000;


    //图片剪切Code
    public static final int Request_Code_Clip_Image = 2000;




    /**
     * 更新类型
     */
    public static final class UpgradeType {
        //无更新
        public static final int No = 0;
        //建议更新
        public static final int Suggest = 1;
        //强制更新
        public static final int Force = 2;
    }


    /**
     *文件类型
     */
    public static final class FileType {
        public static final int Video=1;
        public static final int Word=2;
        public static final int Pdf=3;
        public static final int Excel=4;
        public static final int PPt=5;
        /**
         * Image is 7 while H5 is 6, so the numeric order differs from the order the fields are
         * listed in.
         */
        public static final int Image=7;
        public static final int H5=6;

        /**
         * Returns true only for Word, Pdf, Excel and PPt, codes 2 to 5; for example Pdf (3) gives
         * true, while Video (1), H5 (6), Image (7) and any unknown code give false.
         */
        public static boolean isWpsFile(int fileType){
            return fileType==FileType.Word||fileType==FileType.Pdf||fileType==FileType.Excel||fileType==FileType.PPt;
        }

    }
    /**
     * 是否
     */
    public static final class YesNoStatus {

        public static final int No=0;
        public static final int Yes=1;
    }

    public static final class OutTradeNoType{
        /**
         * A string value rather than an int code, so joining or comparing it needs string
         * operations.
         */
        public static final String Recharge="R_";
    }


    /**
     * 性别
     */
    public static final class SexType {

        public static final int Man=1;
        public static final int Women=2;
    }

    /**
     * 内容状态
     */
    public static final class Status {
        //正常
        public static final String Normal="0";
        //删除
        public static final String Delete="1";
        //停止
        public static final String Stop="2";
        //冻结
        public static final String Freeze="3";
        //审核中
        public static final String Audit="4";
        //审核退回
        public static final String Back="5";
        //草稿
        public static final String Draft="9";
    }

    /**
     * 验证类型
     */
    public static final class VerifyType {
        /**
         * Codes start at 1 with no 0 value, so an unset int field of 0 matches no verify type.
         */
        public static final int Register=1;
        public static final int RestPassword=2;
        public static final int Withdraw=3;
        public static final int Binder=4;
    }
    /**
     * AppType
     */
    public static final class AppType{
        //全部
        public static final int ALL=0;
        /**
         * The concrete types run 1 to 4, and ALL sits outside them at 0.
         */
        public static final int TaoLuGongLue=1;
        public static final int LianAiTaoLu=2;
        public static final int ShangHuTaoLu=3;
        public static final int ShangHuQinGan=4;
        /**
         * Count is 4, both the number of concrete types without ALL and the highest code, so a
         * loop from 1 to Count visits each type once.
         */
        public static final int Count=4;
    }

    /**
     * 文章类型
     */
    public static final class ArticleType{
        /**
         * Codes run 1 to 7 with Other last, so any code above 7 matches no named type.
         */
        public static final int Text=1;
        public static final int Long_Text=2;
        public static final int Image=3;
        public static final int GIF=4;
        public static final int Audio=5;
        public static final int Video=6;
        public static final int Other=7;

    }

    /**
     * 审核状态
     */
    public static final class AuditType{
        /**
         * Values run 0 to 3; 0 is also the default of an int field, so an unset audit value reads
         * as ZhenChang.
         */
        public static final int ZhenChang = 0;
        public static final int KeYi = 1;
        public static final int SeQing = 2;
        public static final int FanDong = 3;
    }

    /**
     * 文章内容类型
     */
    public static final class ContentType{
        /**
         * Mobile is 0, so an unset int content type reads as Mobile rather than HTML.
         */
        public static final int Mobile=0;
        public static final int HTML=1;
    }

    /**
     * 交易状态
     */
    public static final class DealStatus{
        //处理中
        public static final int Doing=1;
        //已完成
        public static final int Complete=2;
        //取消
        public static final int Cancel=3;
        //退款中
        public static final int Backing=4;
        //已退款
        public static final int Backed=5;
        //错误
        public static final int Error=6;

    }


    /**
     * 充值类型
     */
    public static final class RechargeType{
        /**
         * These codes are long while Count is an int, so comparing one with an int value widens
         * the int first.
         */
        public static final long Balance=1;
        public static final long Member=2;
        public static final long Deposit=3;
        public static final int Count=3;
    }


    /**
     * 会员类型
     */
    public static final class MemberType{
        //一个月
        public static final int OneMouth=1;
        //三个月
        public static final int ThreeMouth=2;
        //六个月
        public static final int SixMouth=3;
        //一年
        public static final int OneYear=4;
        //终生
        public static final int WholeLife=5;
        /**
         * Count is 5, equal to WholeLife, the highest membership code.
         */
        public static final int Count=5;
    }


    /**
     * 交易类型
     */
    public static final class DealType{
        //充值
        public static final int Recharge=1;
        //提现
        public static final int Withdraw=2;
        //退回
        public static final int Back=3;

        //系统奖励
        public static final int SystemReward=4;
        //系统会员
        public static final int BuyMember=5;
        //购买文章
        public static final int BuyArticle=6;
        //购买专栏
        public static final int BuySubject=7;
        //发布任务
        public static final int PublicTask=8;
        //任务收入
        public static final int TaskIncome=9;


        /**
         * Builds a new HashMap on every call with nine entries, one per code from Recharge (1) to
         * TaskIncome (9); each caller gets its own map, so changing it affects no other caller,
         * and get on a code outside 1 to 9 returns null.
         */
        public static Map<Integer,String> getMap(){
            Map<Integer,String> map=new HashMap<>();
            map.put(Recharge,"充值");
            map.put(Withdraw,"提现");
            map.put(Back,"退回");
            map.put(SystemReward,"系统奖励");
            map.put(BuyMember,"系统会员");
            map.put(BuyArticle,"购买文章");
            map.put(BuySubject,"购买专栏");
            map.put(PublicTask,"发布任务");
            map.put(TaskIncome,"任务收入");

            return map;

        }

    }


    /**
     * 设备类型
     */
    public static final class DeviceType{
        /**
         * Android and IOS use the same codes 1 and 2 as SupportDeviceType, while Html and System
         * have no match there.
         */
        public static final int Android=1;
        public static final int IOS=2;
        public static final int Html=3;
        public static final int System=4;
        public static final int Count=4;
    }

    /**
     * 执行频率
     */
    public static final class FrequencyType{
        //单人
        public static final int OnePerson=1;
        //多人
        public static final int More=2;
        //一天一次
        public static final int OneDay=3;
    }

    /**
     * 质量类型
     */
    public static final class QualityType{
        //很差
        public static final int Bad=1;
        //普通
        public static final int Common=2;
        //良好
        public static final int Good=3;
        //很好
        public static final int VeryGood=4;
    }

    /**
     * 支持设备
     */
    public static final class SupportDeviceType{
        //全部
        public static final int All=0;
        //安卓
        public static final int Android=1;
        //IOS
        public static final int IOS=2;
    }

    /**
     * 目标类型
     */
    public static final class TargetType{
        //文章
        public static final int Article=1;
        //评论
        public static final int Comment=2;
        //用户
        public static final int User=3;
        //任务
        public static final int Task=4;
        //回答任务
        public static final int TaskAnswer=5;
        //专栏
        public static final int Subject=6;
    }

    /**
     * 任务类型
     */
    public static final class TaskItemType{
        //链接
        public static final int Url=1;
        //扫码
        public static final int BarCode=2;
        //复制数据
        public static final int CopyData=3;
        //图文
        public static final int ImageText=4;
        //验证截图
        public static final int VerifyImage=5;
        //获取信息
        public static final int GetInfo=6;


    }

    /**
     * banner类型
     */
    public static final class BannerType{

        /**
         * No is 0, so a banner whose int type was never set falls into the No case.
         */
        public static final int No=0;
        public static final int Web=1;
        public static final int Article=2;
        public static final int Video=3;

    }

    /**
     * 标识
     */
    public static final class LabelType{
        public static final String Article="LAGL002";
        public static final String Video="LAGL003";
    }

    /**
     * 消息类型
     */
    public static final class NoticeType{
        public static final int System=1;

    }

    /**
     * 消息事件
     */
    public static final class MsgEventAction{
        /**
         * Event actions are plain strings, so sender and receiver must use the same text and
         * compare with equals.
         */
        public static final String WXLogin="WxLoginAuth";
        public static final String WXPay="WxPay";

    }

}
