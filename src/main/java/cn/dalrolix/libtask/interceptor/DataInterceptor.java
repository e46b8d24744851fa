/*
 * Hook that judges task data; in BaseTask.parseBean its boolean result decides whether parsing
 * succeeded.
 */
package cn.dalrolix.libtask.interceptor;

import android.content.Context;

import cn.dalrolix.libtask.data.BaseData;

public interface DataInterceptor {
    boolean intercept(BaseData data, Context context);
}
