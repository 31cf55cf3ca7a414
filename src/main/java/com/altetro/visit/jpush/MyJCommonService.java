package com.altetro.visit.jpush;

import cn.jpush.android.service.JCommonService;

/**
 * 保活服务
 */
public class MyJCommonService extends JCommonService {
}
