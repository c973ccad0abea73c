/*
 * Wraps a list of sale items as a nested listBack object rather than extending ListBack, so the
 * items sit one level deeper in the JSON, under that key.
 */
package com.obmemex.android.apic.back;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obmemex.android.apic.back.common.ListBack;

/**
 * 收藏列表
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FavoritesListBack {

    private ListBack<OnSaleBack> listBack;

    public ListBack<OnSaleBack> getListBack() {
        return listBack;
    }

    public void setListBack(ListBack<OnSaleBack> listBack) {
        this.listBack = listBack;
    }
}
