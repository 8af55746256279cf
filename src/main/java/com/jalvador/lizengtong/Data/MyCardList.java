/*
 * Describes one card entry for a customer: who holds it (person, team, client group), what item it
 * is (name, number, picture, group, status) and its counts and amounts. Every value is stored as a
 * String, including the counts, the money amounts and the 1/0 flags. Each value is exposed both as
 * a public field and through a getter and setter, with no conversion or checking, so callers must
 * parse numbers and compare flags as text. The class is Serializable with no declared
 * serialVersionUID, so the runtime derives one from the fields.
 */
package com.jalvador.lizengtong.Data;

import java.io.Serializable;

// 我的卡券
public class MyCardList implements Serializable {
    /**
     * Counts such as Quantity, OpenCount, HoldCount and OpenQuantity are strings, so summing them
     * needs parsing: "10" + "5" concatenates to "105" rather than adding to 15.
     */
    public String Quantity; // 总份数
    public String PersonName; // 客户名称
    public String PersonNum; // 客户编号
    /**
     * PersonNum and PersonID are separate fields even though they carry the same comment; each has
     * its own accessor pair, and neither is derived from the other.
     */
    public String PersonID; // 客户编号
    public String RealName; // 客户名称
    public String BookName_Son; // 卡券类型名称
    public String OpenCount;  // 总兑换数
    public String HoldCount; // 总数
    public String BaseKeyNum; // 基卡关联ID
    public String OpenQuantity; // 拨款份数
    public String InternalName; //客户所属团队名称
    public String InternalNum; //客户所属团队编号
    /**
     * The flag is text, so test it with "1".equals(IsIntegral) rather than a numeric comparison; a
     * null value matches neither "1" nor "0".
     */
    public String IsIntegral; // 积分卷标志 1积分卷 0礼品卷
    public String BookName; // 物品名称
    public String ClientName; // 客户组名称
    public String BookPic; // 物品图片Url
    public String BookNum; // 物品编号
    public String BookGroup; // 物品组名称
    public String BookStatus; // 卡券状态
    /**
     * Follows the same text-flag convention as IsIntegral: "1" or "0" as strings.
     */
    public String ToIntegral; //物品是否可以转为积分 1是 0否
    public String OrderCount; //在供货厂商总兑换数
    public String KeyNum; //物品ID
    public String SettleQuantity; // 投放份数
    /**
     * Money amounts are strings too, so any arithmetic or formatting on OpenMoney and SettleMoney
     * must parse them first, and the decimal precision is whatever text was set.
     */
    public String OpenMoney; // 拨款金额
    public String SettleMoney; // 投放金额
    public String Remark; // 备注


    public String getQuantity() {
        return Quantity;
    }

    public void setQuantity(String quantity) {
        Quantity = quantity;
    }

    public String getPersonNum() {
        return PersonNum;
    }

    public void setPersonNum(String personNum) {
        PersonNum = personNum;
    }

    /**
     * The accessors are not in field order; each pair reads or writes only its own field.
     */
    public String getSettleMoney() {
        return SettleMoney;
    }

    public void setSettleMoney(String settleMoney) {
        SettleMoney = settleMoney;
    }

    public String getOpenQuantity() {
        return OpenQuantity;
    }

    public void setOpenQuantity(String openQuantity) {
        OpenQuantity = openQuantity;
    }

    public String getPersonName() {
        return PersonName;
    }

    public void setPersonName(String personName) {
        PersonName = personName;
    }

    public String getOpenMoney() {
        return OpenMoney;
    }

    public void setOpenMoney(String openMoney) {
        OpenMoney = openMoney;
    }

    public String getPersonID() {
        return PersonID;
    }

    public void setPersonID(String personID) {
        PersonID = personID;
    }

    public String getSettleQuantity() {
        return SettleQuantity;
    }

    public void setSettleQuantity(String settleQuantity) {
        SettleQuantity = settleQuantity;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public String getBaseKeyNum() {
        return BaseKeyNum;
    }

    public void setBaseKeyNum(String baseKeyNum) {
        BaseKeyNum = baseKeyNum;
    }

    public String getBookName_Son() {
        return BookName_Son;
    }

    public void setBookName_Son(String bookName_Son) {
        BookName_Son = bookName_Son;
    }

    public String getClientName() {
        return ClientName;
    }

    public void setClientName(String clientName) {
        ClientName = clientName;
    }

    public String getBookPic() {
        return BookPic;
    }

    public void setBookPic(String bookPic) {
        BookPic = bookPic;
    }

    public String getBookName() {
        return BookName;
    }

    public void setBookName(String bookName) {
        BookName = bookName;
    }

    public String getHoldCount() {
        return HoldCount;
    }

    public void setHoldCount(String holdCount) {
        HoldCount = holdCount;
    }

    public String getOpenCount() {
        return OpenCount;
    }

    public void setOpenCount(String openCount) {
        OpenCount = openCount;
    }

    public String getInternalName() {
        return InternalName;
    }

    public void setInternalName(String internalName) {
        InternalName = internalName;
    }

    public String getBookNum() {
        return BookNum;
    }

    public void setBookNum(String bookNum) {
        BookNum = bookNum;
    }

    public String getBookGroup() {
        return BookGroup;
    }

    public void setBookGroup(String bookGroup) {
        BookGroup = bookGroup;
    }

    public String getBookStatus() {
        return BookStatus;
    }

    public void setBookStatus(String bookStatus) {
        BookStatus = bookStatus;
    }

    public String getInternalNum() {
        return InternalNum;
    }

    public void setInternalNum(String internalNum) {
        InternalNum = internalNum;
    }

    public String getToIntegral() {
        return ToIntegral;
    }

    public void setToIntegral(String toIntegral) {
        ToIntegral = toIntegral;
    }

    public String getOrderCount() {
        return OrderCount;
    }

    public void setOrderCount(String orderCount) {
        OrderCount = orderCount;
    }

    public String getKeyNum() {
        return KeyNum;
    }

    public void setKeyNum(String keyNum) {
        KeyNum = keyNum;
    }

    public String getIsIntegral() {
        return IsIntegral;
    }

    public void setIsIntegral(String isIntegral) {
        IsIntegral = isIntegral;
    }

    public String getRemark() {
        return Remark;
    }

    /**
     * The reference is stored as given; passing null clears the remark.
     */
    public void setRemark(String remark) {
        Remark = remark;
    }
}
