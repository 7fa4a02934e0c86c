/*
 * Plain holder of seven boolean flags and one int badge count, each with a getter and setter and
 * no other logic. A new instance has every flag false and badgeNumber 0, so a sender sets only the
 * values it means, and a receiver reading an unset flag sees false.
 */
package com.valbelor.com.bean;

public class RxBusbean {
    private boolean isUpDataOne;
    private boolean isUpDataTwo;
    private boolean isPyaSuccess;
    private boolean isUpDataThree;
    private boolean isUpDataMy;
    private boolean isUpdataBadge;
    private boolean isUpdataCart;

    /**
     * Setter names drop the is prefix, as in setUpdataCart for isUpdataCart, which is the
     * JavaBeans naming form for boolean properties.
     */
    public boolean isUpdataCart() {
        return isUpdataCart;
    }

    public void setUpdataCart(boolean updataCart) {
        isUpdataCart = updataCart;
    }

    public boolean isUpdataBadge() {
        return isUpdataBadge;
    }

    public void setUpdataBadge(boolean updataBadge) {
        isUpdataBadge = updataBadge;
    }

    /**
     * Declared among the accessors but an ordinary field; it is 0 by default, so a receiver cannot
     * tell an explicit 0 from a count that was never set.
     */
    private int badgeNumber;

    public int getBadgeNumber() {
        return badgeNumber;
    }

    public void setBadgeNumber(int badgeNumber) {
        this.badgeNumber = badgeNumber;
    }

    public boolean isPyaSuccess() {
        return isPyaSuccess;
    }

    public void setPyaSuccess(boolean pyaSuccess) {
        isPyaSuccess = pyaSuccess;
    }

    public boolean isUpDataOne() {
        return isUpDataOne;
    }

    public void setUpDataOne(boolean upDataOne) {
        isUpDataOne = upDataOne;
    }

    public boolean isUpDataTwo() {
        return isUpDataTwo;
    }

    public void setUpDataTwo(boolean upDataTwo) {
        isUpDataTwo = upDataTwo;
    }

    public boolean isUpDataThree() {
        return isUpDataThree;
    }

    public void setUpDataThree(boolean upDataThree) {
        isUpDataThree = upDataThree;
    }

    public boolean isUpDataMy() {
        return isUpDataMy;
    }

    public void setUpDataMy(boolean upDataMy) {
        isUpDataMy = upDataMy;
    }
}
