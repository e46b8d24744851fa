/*
 * Empty subclass of the JPush SDK's JCommonService; all of its behaviour comes from the
 * superclass.
 */
package com.dorlaren.myclass.jpush;

import cn.jpush.android.service.JCommonService;

public class JpushService extends JCommonService {
}
