/*
 * Holds the home page response, with each module stored as a list wrapper under a one-letter JSON
 * key, plus a favorite count. Three keys share the type HomeTitleListBack<HomeNameLogoBack>, so
 * those three are told apart only by key, not by type.
 */
package com.obmemex.android.apic.back;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.obmemex.android.apic.back.home.HomeLimitOnSaleBack;
import com.obmemex.android.apic.back.home.HomeListBack;
import com.obmemex.android.apic.back.home.HomeNameLogoBack;
import com.obmemex.android.apic.back.home.HomeOnSaleBack;
import com.obmemex.android.apic.back.home.HomeStoreBack;
import com.obmemex.android.apic.back.home.HomeTitleListBack;

/**
 * 首页返回数据，各模块在 JSON 中以单个字母为键
 */
public class HomeBack {

    /**
     * Both the field and the getter declare "A" explicitly. Under Jackson's default bean naming,
     * getA alone would map to lowercase "a", and the uppercase key would not match.
     */
    @JsonProperty("A")
    private HomeListBack<HomeThemeBack> A;

    /**
     * Keys D through M use HomeTitleListBack rather than HomeListBack, each with its own item
     * type.
     */
    @JsonProperty("D")
    private HomeTitleListBack<HomeLimitOnSaleBack> D;

    @JsonProperty("G")
    private HomeTitleListBack<HomeOnSaleBack> G;

    @JsonProperty("J")
    private HomeTitleListBack<HomeNameLogoBack> J;

    @JsonProperty("K")
    private HomeTitleListBack<HomeNameLogoBack> K;

    @JsonProperty("L")
    private HomeTitleListBack<HomeNameLogoBack> L;

    @JsonProperty("M")
    private HomeTitleListBack<HomeStoreBack> M;

    @JsonProperty("A")
    public HomeListBack<HomeThemeBack> getA() {
        return A;
    }

    public void setA(HomeListBack<HomeThemeBack> a) {
        A = a;
    }

    @JsonProperty("D")
    public HomeTitleListBack<HomeLimitOnSaleBack> getD() {
        return D;
    }

    public void setD(HomeTitleListBack<HomeLimitOnSaleBack> d) {
        D = d;
    }

    @JsonProperty("G")
    public HomeTitleListBack<HomeOnSaleBack> getG() {
        return G;
    }

    public void setG(HomeTitleListBack<HomeOnSaleBack> g) {
        G = g;
    }

    @JsonProperty("J")
    public HomeTitleListBack<HomeNameLogoBack> getJ() {
        return J;
    }

    public void setJ(HomeTitleListBack<HomeNameLogoBack> j) {
        J = j;
    }

    @JsonProperty("K")
    public HomeTitleListBack<HomeNameLogoBack> getK() {
        return K;
    }

    public void setK(HomeTitleListBack<HomeNameLogoBack> k) {
        K = k;
    }

    @JsonProperty("L")
    public HomeTitleListBack<HomeNameLogoBack> getL() {
        return L;
    }

    public void setL(HomeTitleListBack<HomeNameLogoBack> l) {
        L = l;
    }

    @JsonProperty("M")
    public HomeTitleListBack<HomeStoreBack> getM() {
        return M;
    }

    public void setM(HomeTitleListBack<HomeStoreBack> m) {
        M = m;
    }

    /**
     * favoriteNum has no annotation, so it maps to the key favoriteNum by its bean name, and it is
     * 0 when the key is absent.
     */
    private int favoriteNum;

    public int getFavoriteNum() {
        return favoriteNum;
    }

    public void setFavoriteNum(int favoriteNum) {
        this.favoriteNum = favoriteNum;
    }
}
