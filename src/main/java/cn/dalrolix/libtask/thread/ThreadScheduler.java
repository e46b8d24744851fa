/*
 * Runs a singleton pool of worker threads that take queued BaseData requests and execute them as
 * tasks. addTask files each request into the list whose index is its prio, rejects a unique
 * request whose md5 is already in hasMap, and keeps each list sorted. Workers poll getReadyTask,
 * which scans the lists from index 0 upward, limits file-priority work, lets only one leveled task
 * per priority run at a time through levelMap, builds the concrete task from taskType and dequeues
 * it. While a job runs its md5 sits in processMap so removeTask or checkThread can stop it; the
 * worker clears both maps afterwards. init stores the Context and, for an Application, counts
 * started activities so checkThread runs when none are left.
 */
package cn.dalrolix.libtask.thread;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.FileData;
import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libtask.interceptor.DataInterceptor;
import cn.dalrolix.libtask.task.BaseTask;
import cn.dalrolix.libtask.task.DownTask;
import cn.dalrolix.libtask.task.TaskStatus;
import cn.dalrolix.libtask.task.UploadTask;
import cn.dalrolix.libtask.task.UrlTask;
import cn.dalrolix.libutils.log.UtilsLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThreadScheduler {
    private static final String TAG = "cn.dalrolix.libtask.thread.ThreadScheduler";
    /**
     * Number of workers the constructor starts; checkThread also expects the thread array to have
     * exactly this length.
     */
    private static int THREAD_COUNT = 8;
    /**
     * getReadyTask dispatches a file task while file_count <= 2, so with counts 0, 1 and 2 up to
     * three file tasks can run at once; checkThread also uses this as the minimum number of live
     * workers.
     */
    private static int THREAD_FILE_COUNT = 2;// 文件任务执行的线程数量
    private volatile static ThreadScheduler mThreadScheduler;
    private static Context context;
    /**
     * Field initializers, including the taskLists array, run before this body, and workers start
     * polling as soon as they are started here.
     */
    private ThreadScheduler() {
        for (int i = 0; i < 3; i++) {
            taskLists[i] = new ArrayList<BaseData>();
        }
        UtilsLog.d(TAG, " ---ThreadScheduler---");
        threads = new TaskThread[THREAD_COUNT];
        for (int i = 0; i < THREAD_COUNT; i++) {
            threads[i] = new TaskThread();
            threads[i].start();
            UtilsLog.d(TAG, " ---ThreadScheduler---i="+i+" thread start");
        }
    }

    /**
     * Activities started minus activities stopped are tracked in activityCount; when it returns to
     * 0, checkThread validates the pool and stops running jobs.
     */
    public static void init(Context context) {
        ThreadScheduler.context = context;
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
                public void onActivityStarted(Activity activity) {
                    activityCount++;
                }
                public void onActivityResumed(Activity activity) {}
                public void onActivityPaused(Activity activity) {}
                public void onActivityStopped(Activity activity) {
                    activityCount--;
                    if(activityCount==0){
                        getInstance().checkThread();
                    }
                }
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
                public void onActivityDestroyed(Activity activity) {}
            });
        }
        // Builds the singleton, which starts all workers.
        getInstance();//初始化实例
    }

    /**
     * Returns the stored context, or null if init has not run; the thrown exception is caught at
     * once, so nothing reaches the caller.
     */
    public static Context getContext(){
        try {
            if(context==null){
                throw new Exception("please init context first!!!");
            }
        } catch (Exception e) {}
        return context;
    }

    /**
     * The whole body holds the class lock, so only one instance is ever created; a missing context
     * does not block creation because its exception is caught immediately.
     */
    public static ThreadScheduler getInstance() {
        synchronized (ThreadScheduler.class) {
            if(context==null){
                try {
                    throw new Exception("please init context first!!!");
                } catch (Exception e) {}
            }
            if (mThreadScheduler == null) {
                synchronized (ThreadScheduler.class) {
                    if (mThreadScheduler == null) {
                        mThreadScheduler = new ThreadScheduler();
                    }
                }
            }
            return mThreadScheduler;
        }
    }

    /**
     * Worker loop: take a ready task, run it outside the lock, release its slots, then pause.
     */
    class TaskThread extends Thread {
        boolean flag = true;

        @Override
        public void run() {
            while (flag) {
                // Null both when every list is empty and when the front leveled task of the first
                // non-empty priority must wait, or its type is not one of the three known kinds.
                BaseTask task = getReadyTask();
                if (task != null) {
                    synchronized (ThreadScheduler.this) {
                        // Registering before doJob lets removeTask and checkThread find and stop
                        // the job while it runs.
                        processMap.put(task.mTaskData.getMd5(), task);
                    }
                    // Runs without the scheduler lock, so addTask and the other workers are not
                    // blocked for the length of a job.
                    task.doJob();
                    UtilsLog.d(TAG, " ---run task.doJob complete---");
                    // Frees a file slot taken in getReadyTask; this decrement holds the
                    // scheduler lock.
                    synchronized (ThreadScheduler.this) {
                        if (task.mTaskData.prio == TaskStatus.TaskPrio.PRIO_FILE) {
                            file_count--;
                        }
                        // Clears the running flag for this priority so getReadyTask can hand out
                        // the next leveled task of the same prio.
                        Boolean isChildDo = levelMap.get(task.mTaskData.prio);
                        if (isChildDo != null && task.mTaskData.level > 0) {
                            if (isChildDo) {
                                levelMap.put(task.mTaskData.prio, false);
                            }
                        }
                    }
                    String md5 = task.mTaskData.getMd5();
                    UtilsLog.d(TAG, " ---run remove hasMap processMap---md5="+md5);
                    // Dropping the md5 only after the job ends keeps unique duplicates rejected
                    // while it runs. The maps are shared with addTask and the other workers, so
                    // this holds the scheduler lock: a lost removal refuses the same request for good.
                    synchronized (ThreadScheduler.this) {
                        hasMap.remove(md5);
                        processMap.remove(md5);
                    }
                    try {
                        // A short pause after each job; the else branch polls an empty queue every
                        // 100 ms.
                        sleep(100);
                    } catch (Exception e) {}
                } else {
                    try {
                        sleep(100);
                    } catch (Exception e) {}
                }
            }
        }
    }

    /**
     * Keyed by md5; set by addTask and cleared when the job finishes, by removeTask, or by
     * checkThread for dropped URL requests.
     */
    private HashMap<String, Boolean> hasMap = new HashMap<String, Boolean>();// 用于判断重复任务
    /**
     * md5 to the task object currently executing, so it can be stopped.
     */
    private HashMap<String, BaseTask> processMap = new HashMap<>();// 判断正在执行的任务
    /**
     * prio to true while a task with level > 0 of that priority is running.
     */
    private HashMap<Integer, Boolean> levelMap = new HashMap<Integer, Boolean>();
    // 通过此map，可以判断某一优先级任务大类是否正在执行
    private ArrayList<BaseData>[] taskLists = new ArrayList[TaskStatus.TaskPrio.PRIO_COUNT];
    private TaskThread[] threads;
    /**
     * Changed only while the scheduler lock is held.
     */
    private static volatile int file_count = 0;

    /**
     * Exits the process if the context is missing, the thread array has the wrong length, or fewer
     * than THREAD_FILE_COUNT workers are alive; otherwise it may drop queued URL requests and then
     * stops every running job.
     */
    public void checkThread() {
        UtilsLog.d(TAG, " -------------checkThread-----------------");
        if (getContext() == null) {
            UtilsLog.e(TAG, " ---getContext is null");
            System.exit(0);
        } else {
            try {
                if (threads != null) {
                    if (threads.length == THREAD_COUNT) {
                        int isAliveSize = 0;
                        for (int i = 0; i < threads.length; i++) {
                            if (threads[i].isAlive()) {
                                isAliveSize++;
                            }
                        }
                        UtilsLog.d(TAG, " ---ThreadCount is right---isAliveSize=" + isAliveSize);
                        if (isAliveSize < THREAD_FILE_COUNT) {
                            UtilsLog.e(TAG, " ---ThreadCount isAliveSize is error");
                            System.exit(0);
                        }
                    } else {
                        UtilsLog.e(TAG, " ---ThreadCount is not right---");
                        System.exit(0);
                    }
                } else {
                    UtilsLog.e(TAG, " ---Threads is Null---");
                    System.exit(0);
                }
                UtilsLog.d(TAG, " ------hasMap.size=" + hasMap.size() + ";processMap.size=" + processMap.size());
                synchronized (this) {// 对未阻塞任务进行优化
                    // Applies only when the number of running jobs has reached the worker count.
                    if (processMap.size() >= THREAD_COUNT) {// 保证线程数够用
                        int beforeBlockTask = 0;
                        for (int i = 0; i < taskLists.length; i++) {
                            beforeBlockTask += taskLists[i].size();
                            // Counting down keeps the remaining indices valid after a removal; j
                            // starts at size, which the guard below skips, e.g. size 3 visits 3
                            // (skipped), 2, 1, 0.
                            for (int j = taskLists[i].size(); j >= 0; j--) {
                                if (j < taskLists[i].size()) {
                                    BaseData taskData = taskLists[i].get(j);// 查看该数据是否无阻塞且非其他阻塞任务链
                                    // Only URL requests without stopPost are dropped, and their
                                    // md5 leaves hasMap so the same request can be queued again.
                                    if (!taskData.stopPost && taskData.taskType == TaskStatus.TaskType.URL) {
                                        taskLists[i].remove(taskData);
                                        hasMap.remove(taskData.getMd5());
                                    }
                                }
                            }
                        }
                        UtilsLog.d(TAG, " ---checkThread-- block task optimize before size=" + beforeBlockTask);
                    }
                    int afterBlockTask = 0;
                    for (int i = 0; i < taskLists.length; i++) {
                        afterBlockTask += taskLists[i].size();
                    }
                    UtilsLog.d(TAG, " ---checkThread-- block task optimize after size=" + afterBlockTask);

                    //中断当前正在执行的任务
                    for (Map.Entry<String, BaseTask> entry : processMap.entrySet()) {
                        entry.getValue().stopJob();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.exit(0);
            }
        }
    }

    /**
     * Returns false for a prio outside the list range, or for a unique request whose md5 is
     * already queued or running; a non-unique request is always accepted. The list is then
     * re-sorted, so BaseData must be Comparable, and the head becomes the next candidate in
     * getReadyTask.
     */
    public synchronized boolean addTask(BaseData taskData) {
        if (taskData.prio < 0 || taskData.prio >= taskLists.length) {
            UtilsLog.d(TAG,"---taskData.prio is error");
            return false;
        }
        String md5 = taskData.getMd5();
        if(!hasMap.containsKey(md5) || !taskData.unique){//判断是否已有任务正在执行或是即将要执行
            hasMap.put(md5, true);
        }else{
            UtilsLog.d(TAG,"---taskData have in hasMap---");
            return false;
        }
        taskLists[taskData.prio].add(taskData);
        Collections.sort(taskLists[taskData.prio]);
        return true;
    }

    /**
     * Empties only the waiting lists; hasMap, processMap and running jobs are left as they are.
     */
    synchronized void removeAllTask() { // 删除所有任务（用来重置用）
        UtilsLog.d(TAG,">>>>>>>>>>> removeTask ");
        for (int p = 0; p < taskLists.length; p++) {
            List<BaseData> list = taskLists[p];
            UtilsLog.d(TAG,"prio=" + p + ">>>>>>>>>>> removeTask clear list1.size=" + list.size());
            list.clear();
        }
    }

    /**
     * Does nothing for null or empty input; the nested removeTask calls re-enter the same lock.
     */
    public synchronized void removeTaskList(List<BaseData> taskList) {
        if (taskList != null && taskList.size() > 0) {
            for (BaseData taskData : taskList) {
                removeTask(taskData);
            }
        }
    }

    /**
     * Removes the request from its waiting list, stops its attached task, clears its md5 from both
     * maps and stops any job running under that md5. An out-of-range prio returns at once and any
     * exception is swallowed; the worker's later map removal then finds nothing.
     */
    public synchronized void removeTask(BaseData taskData) {
        try {
            if (taskData.prio < 0 || taskData.prio >= taskLists.length) {
                return;
            }

            taskLists[taskData.prio].remove(taskData);

            if (taskData.task != null) {
                taskData.task.stopJob();//停止等待任务
            }

            hasMap.remove(taskData.getMd5());
            BaseTask currentTask = processMap.get(taskData.getMd5());
            processMap.remove(taskData.getMd5());
            if (currentTask != null) {
                currentTask.stopJob(); //停止执行的任务
            }

        } catch (Exception e) {

        }
    }

    /**
     * Called by workers under the scheduler lock; returns the first dispatchable head across the
     * priority lists, or null.
     */
    private synchronized BaseTask getReadyTask() {// 获取当前可执行的任务
        int p = 0;
        for (; p < taskLists.length; p++) {
            if (taskLists[p].size() > 0) {
                if(p == TaskStatus.TaskPrio.PRIO_FILE){//文件任务
                    // With file_count above the limit this priority is skipped and the scan
                    // continues to the next index.
                    if(file_count <= THREAD_FILE_COUNT){
                        //ok
                    }else{
                        continue;
                    }
                }
                // Only the head of each sorted list is considered.
                BaseData taskData = taskLists[p].get(0);
                if (taskData.level > 0) {
                    Boolean isChildDo = levelMap.get(taskData.prio);
                    if (isChildDo != null) {
                        if (isChildDo) {
                            // Returns null for the whole call rather than moving on, so while a
                            // leveled task of this priority runs, later priorities are not served
                            // either.
                            return null;
                        }
                    }
                    levelMap.put(taskData.prio, true);
                }
                UtilsLog.d(TAG,"getReadyTask prio=" + taskData.prio + ";level=" + taskData.level);
                if(p == TaskStatus.TaskPrio.PRIO_FILE){
                    // Takes the file slot that run() frees after doJob.
                    file_count++;
                }
                BaseTask task;
                // Reuses an attached task; otherwise builds one from taskType, and an unknown type
                // yields null, which run() treats as nothing ready.
                if (taskData.task == null) {
                    if (TaskStatus.TaskType.URL == taskData.taskType) {
                        task = new UrlTask((UrlData) taskData);
                    } else if (TaskStatus.TaskType.FileDown == taskData.taskType) {
                        task = new DownTask((FileData) taskData);
                    } else if (TaskStatus.TaskType.FileUP == taskData.taskType) {
                        task = new UploadTask((FileData) taskData);
                    } else {
                        task = null;
                    }
                } else {
                    task = taskData.task;
                }
                // The request leaves the waiting list here, so removeTask can then only reach it
                // through processMap.
                taskLists[p].remove(taskData);//移除要监听线程回调的队列
                return task;
            }
        }
        return null;
    }

    /**
     * Stored for retrieval through the getter; this class does not read it.
     */
    private DataInterceptor parseInterceptor;

    public DataInterceptor getParseInterceptor() {
        return parseInterceptor;
    }

    public void setParseInterceptor(DataInterceptor parseInterceptor) {
        this.parseInterceptor = parseInterceptor;
    }

    /**
     * Stored for retrieval through the getter; this class does not read it.
     */
    private DataInterceptor tokenInterceptor;

    public DataInterceptor getTokenInterceptor() {
        return tokenInterceptor;
    }

    public void setTokenInterceptor(DataInterceptor tokenInterceptor) {
        this.tokenInterceptor = tokenInterceptor;
    }

    /**
     * Activities started minus activities stopped, as counted by the callbacks that init
     * registers.
     */
    private static int activityCount = 0;
}
