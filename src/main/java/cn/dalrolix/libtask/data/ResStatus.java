/*
 * Integer request states stored in retStatus. IDEA is the default, and BaseData.isOk accepts both
 * Success and CacheSuccess.
 */
package cn.dalrolix.libtask.data;

public class ResStatus {
    public static final int IDEA = 0;
    public static final int Process = 1;
    public static final int Success = 2;
    public static final int Error_Exception = 4;
    public static final int SocketTimeoutException = 5;
    public static final int Pause = 6;
    public static final int Stop = 7;
    public static final int CacheSuccess = 8;

}
