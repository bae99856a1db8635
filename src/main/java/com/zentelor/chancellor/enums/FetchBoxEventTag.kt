/*
 * Tags naming the context a box fetch is made from, such as a screen, a pull-to-refresh or
 * background sync.
 */
package com.zentelor.chancellor.enums

import com.zentelor.chancellor.model.MonitorMode

enum class FetchBoxEventTag {
    Home,
    NetworkPerformance,
    NetworkManager,
    NetworkManagerPullRefresh,
    DeviceDetail,
    MultipleVPNClient,
    BackgroundSync,
    Alarms,
    Devices,
    VPNDeviceDetail,
    MonitorMode,
    About,
    Scan,
    Users,
    Rules,
    UserDetail
}
