/*
 * Mutable holder for four int point values, one for each ad type: finance, social, CPA and CPS.
 * Every value starts at zero unless given, and the setters accept any int, including negatives.
 */
package com.eltetec.offerwall.util.point.model;

/**
 * 광고 유형별(금융, 소셜, CPA, CPS) 포인트 정보 모델.
 */
public class EltetecAdPointInfo {

    private int financePoint;
    private int socialPoint;
    private int cpaPoint;
    private int cpsPoint;

    public EltetecAdPointInfo() {
        this.financePoint = 0;
        this.socialPoint = 0;
        this.cpaPoint = 0;
        this.cpsPoint = 0;
    }

    /**
     * The arguments run finance, cpa, social, cps, unlike the field order, so new
     * EltetecAdPointInfo(1, 2, 3, 4) gives cpaPoint 2 and socialPoint 3.
     */
    public EltetecAdPointInfo(int financePoint, int cpaPoint, int socialPoint, int cpsPoint) {
        this.financePoint = financePoint;
        this.socialPoint = socialPoint;
        this.cpaPoint = cpaPoint;
        this.cpsPoint = cpsPoint;
    }

    public int getCpaPoint() {
        return cpaPoint;
    }

    public int getCpsPoint() {
        return cpsPoint;
    }

    public int getFinancePoint() {
        return financePoint;
    }

    public int getSocialPoint() {
        return socialPoint;
    }

    public void setCpaPoint(int cpaPoint) {
        this.cpaPoint = cpaPoint;
    }

    public void setCpsPoint(int cpsPoint) {
        this.cpsPoint = cpsPoint;
    }

    public void setFinancePoint(int financePoint) {
        this.financePoint = financePoint;
    }

    public void setSocialPoint(int socialPoint) {
        this.socialPoint = socialPoint;
    }

    /**
     * Prints all four values in field declaration order.
     */
    @Override
    public String toString() {
        return "OfferwallLpointPoint{" +
                "financePoint=" + financePoint +
                ", socialPoint=" + socialPoint +
                ", cpaPoint=" + cpaPoint +
                ", cpsPoint=" + cpsPoint +
                '}';
    }
}
