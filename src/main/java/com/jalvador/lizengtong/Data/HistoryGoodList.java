/*
 * Serializable record for one row of the check, weighing or shipping history. Each field is a
 * String copied from the response and exposed through plain accessors, with no conversion or
 * validation. Weights and counts therefore stay as text and may be null or empty, and any
 * comparison or arithmetic on them has to parse them first.
 */
package com.jalvador.lizengtong.Data;

import java.io.Serializable;

// 质检 / 称重 / 发货 历史记录 (Get_OrderCheckLog_list 的一行)
public class HistoryGoodList implements Serializable {
    private String Name; // 联系人 LinkMan
    private String Phone; // 手机 CellPhone
    private String Address; // 地址 省市区+详细地址
    private String Ordertype; // 快递公司 DeliveryType
    private String Ordernum; // 快递单号 DeliveryNum
    private String Remark; // 客户备注 ClientRemark
    private String Time; // 是否合格 Isok（"否" 为不合格）
    private String CheckTime; // 检验时间
    private String Order_Weight_Receive; // 称得重量
    private String Order_GoodNumber_Receive; // 扫得商品数量
    private String Order_GoodNumber_ByOrder; // 订单商品数量
    private String Order_Weight_ByOrder; // 订单重量

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getOrdertype() {
        return Ordertype;
    }

    public void setOrdertype(String ordertype) {
        Ordertype = ordertype;
    }

    public String getOrdernum() {
        return Ordernum;
    }

    public void setOrdernum(String ordernum) {
        Ordernum = ordernum;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    /**
     * The inspection time is kept as the server's text and is never parsed here.
     */
    public String getCheckTime() {
        return CheckTime;
    }

    public void setCheckTime(String checkTime) {
        CheckTime = checkTime;
    }

    /**
     * QualityTestingAdapter2 calls equals("") on this value, so rows it displays need a non-null
     * value; an empty string means no weight was recorded.
     */
    public String getOrder_Weight_Receive() {
        return Order_Weight_Receive;
    }

    public void setOrder_Weight_Receive(String order_Weight_Receive) {
        Order_Weight_Receive = order_Weight_Receive;
    }

    /**
     * Both the received count and the order's count are strings, so a caller that compares them
     * must parse them first.
     */
    public String getOrder_GoodNumber_Receive() {
        return Order_GoodNumber_Receive;
    }

    public void setOrder_GoodNumber_Receive(String order_GoodNumber_Receive) {
        Order_GoodNumber_Receive = order_GoodNumber_Receive;
    }

    public void setOrder_GoodNumber_ByOrder(String order_GoodNumber_ByOrder) {
        Order_GoodNumber_ByOrder = order_GoodNumber_ByOrder;
    }

    public void setOrder_Weight_ByOrder(String order_Weight_ByOrder) {
        Order_Weight_ByOrder = order_Weight_ByOrder;
    }
}
