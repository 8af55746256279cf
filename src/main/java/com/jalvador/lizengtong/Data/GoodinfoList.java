/*
 * Extends the product fields with a quantity, a unit price, a checked flag and a sort value, all
 * behind getters and setters that assign without validation.
 */
package com.jalvador.lizengtong.Data;

import java.io.Serializable;

public class GoodinfoList implements Serializable {
    private String GoodName; // 商品名称
    private String GoodNum; // 商品编号
    /**
     * Quantity is text while Quantity1 holds an int; the two are separate fields, and setting one
     * does not update the other.
     */
    private String Quantity;
    private String CostPrice; // 单价
    private String GoodBarcode; // 商品条码
    private String KeyNum;
    private int Quantity1;
    /**
     * sort starts at 0 and Quantity1 at 0 by Java default, whereas the String fields start as
     * null.
     */
    private int sort = 0; // 排序

    public String getKeyNum() {
        return KeyNum;
    }

    public void setKeyNum(String keyNum) {
        KeyNum = keyNum;
    }

    public int getQuantity1() {
        return Quantity1;
    }

    public void setQuantity1(int quantity1) {
        Quantity1 = quantity1;
    }


    public String getGoodNum() {
        return GoodNum;
    }

    public void setGoodNum(String goodNum) {
        GoodNum = goodNum;
    }

    public String getGoodName() {
        return GoodName;
    }

    public void setGoodName(String goodName) {
        GoodName = goodName;
    }

    public String getQuantity() {
        return Quantity;
    }

    public void setQuantity(String quantity) {
        Quantity = quantity;
    }

    public String getCostPrice() {
        return CostPrice;
    }

    public void setCostPrice(String costPrice) {
        CostPrice = costPrice;
    }

    public String getGoodBarcode() {
        return GoodBarcode;
    }

    public void setGoodBarcode(String goodBarcode) {
        GoodBarcode = goodBarcode;
    }

    /**
     * Declared after the accessors but still an instance field; it defaults to false, and
     * isIschecked is its getter.
     */
    private boolean ischecked;

    public boolean isIschecked() {
        return ischecked;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
