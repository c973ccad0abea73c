/*
 * A sale item extended with an activity time string and an int theme status. The time is kept as
 * raw text and is not parsed here.
 */
package com.obmemex.android.apic.back;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 主题特价
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ThemeOnSaleBack extends OnSaleBack{

    // 折扣活动时间
    private String activeTime;

    private int themeStatus;

    public String getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(String activeTime) {
        this.activeTime = activeTime;
    }

    public int getThemeStatus() {
        return themeStatus;
    }

    public void setThemeStatus(int themeStatus) {
        this.themeStatus = themeStatus;
    }
}
