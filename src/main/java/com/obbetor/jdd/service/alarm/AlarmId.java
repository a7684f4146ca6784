/*
 * Enumerates the alarm identifiers; toString adds an "AlarmId." prefix that ends up in alarm
 * intent URIs.
 */
package com.obbetor.jdd.service.alarm;

public enum AlarmId {
    NULL,
    ServiceAutoLogin,
    ReportServiceAlive,
    HongbaoPull,
    WinningPull,
    NewUserHongbaoNotify,
    CloudSwitchPull;

    @Override
    public String toString() {
        return "AlarmId." + name();
    }
}
