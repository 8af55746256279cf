/*
 * Carries a product's name, number, barcode and key as private strings behind plain getters and
 * setters, and is Serializable so a record can be passed whole; each field is null until its
 * setter runs.
 */
package com.jalvador.lizengtong.Data;

import java.io.Serializable;

public class GoodList implements Serializable {
    private String GoodName; // 商品名称
    private String GoodNum; // 商品编号
    private String GoodBarcode; // 商品条码
    private String KeyNum;

    public String getKeyNum() {
        return KeyNum;
    }

    public void setKeyNum(String keyNum) {
        KeyNum = keyNum;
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

    public String getGoodBarcode() {
        return GoodBarcode;
    }

    public void setGoodBarcode(String goodBarcode) {
        GoodBarcode = goodBarcode;
    }
}
