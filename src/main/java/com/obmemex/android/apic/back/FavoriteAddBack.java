/*
 * Holds the result of adding a favorite: two int status codes, an error message, a price
 * difference to display and a stock reminder text. Unknown JSON keys are ignored.
 */
package com.obmemex.android.apic.back;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 添加收藏
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FavoriteAddBack {

    /**
     * validStatus and status are separate codes, and neither is checked or interpreted here.
     */
    private int validStatus;

    private int status;

    // 返回的错误信息
    private String message;

    // 展示差额
    private double diffPrice;

    public int getValidStatus() {
        return validStatus;
    }

    public void setValidStatus(int validStatus) {
        this.validStatus = validStatus;
    }

    // 库存余量提醒
    private String residueTip;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * diffPrice is a double, so it is 0.0 when the key is absent and can carry binary rounding;
     * for example, 0.1 + 0.2 gives 0.30000000000000004.
     */
    public double getDiffPrice() {
        return diffPrice;
    }

    public void setDiffPrice(double diffPrice) {
        this.diffPrice = diffPrice;
    }

    public String getResidueTip() {
        return residueTip;
    }

    public void setResidueTip(String residueTip) {
        this.residueTip = residueTip;
    }
}
