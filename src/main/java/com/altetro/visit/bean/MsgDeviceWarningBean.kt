package com.altetro.visit.bean

import java.io.Serializable

/**
 * Serializable so an instance can be carried whole in an Intent or Bundle. Every field starts as
 * an empty string or false, so none is ever null.
 */
class MsgDeviceWarningBean : Serializable {
    val serialVersionUID = 1L
    /** 主键id */
    var id = ""
    /** 车客户标识 */
    var carCustId = ""
    /** 定位设备标识 */
    var deviceId = ""
    /** 商家标识 */
    var merchantId = ""
    /** 商家名称 */
    var merchantName = ""
    /** 门店标识 */
    var storeId = ""
    /** 门店 名称 */
    var storeName = ""
    /** 联系人姓名 */
    var linkmanName = ""
    /** 联系人电话 */
    var linkmanTel = ""
    /** 车辆识别码 */
    var vinNumber = ""
    /** 车牌号码 */
    var plateNumber = ""
    /** 车身照片 */
    var carPhoto = ""
    /** 定位设备编号 */
    var deviceNumber = ""
    /** 告警类型 */
    var alarmType = ""
    /** 当前设备纬度 */
    var deviceLat = ""
    /** 当前设备经度 */
    var deviceLng = ""
    var alarmAmount = ""
    /** 告警时间 */
    var alarmTime = ""
    /** 告警地点 */
    var address = ""
    /** 是否已读 */
    var isRead = false
    /** 是否已冻结 */
    var isFrozen = false
}
