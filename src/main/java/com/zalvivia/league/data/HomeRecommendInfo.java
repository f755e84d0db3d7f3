/*
 * Carries three separate lists of HomeRecommendInfoItem named p1, p2 and p3, each null until its
 * setter is called, so readers must check before iterating.
 */
package com.zalvivia.league.data;

import java.util.List;

public class HomeRecommendInfo {
    private List<HomeRecommendInfoItem> p1;
    private List<HomeRecommendInfoItem> p2;
    private List<HomeRecommendInfoItem> p3;

    public HomeRecommendInfo() {

    }

    public List<HomeRecommendInfoItem> getP1() {
        return p1;
    }

    public void setP1(List<HomeRecommendInfoItem> p1) {
        this.p1 = p1;
    }

    public List<HomeRecommendInfoItem> getP2() {
        return p2;
    }

    public void setP2(List<HomeRecommendInfoItem> p2) {
        this.p2 = p2;
    }

    public List<HomeRecommendInfoItem> getP3() {
        return p3;
    }

    public void setP3(List<HomeRecommendInfoItem> p3) {
        this.p3 = p3;
    }

}
