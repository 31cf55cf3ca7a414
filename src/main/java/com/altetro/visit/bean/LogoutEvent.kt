package com.altetro.visit.bean

/**
 * 描述 ：登出事件
 */
class LogoutEvent
