/*
 * Holds one card-giving record as plain string fields, each reachable both directly (the fields
 * are public) and through a matching getter and setter pair. Nothing is validated or converted, so
 * statuses, IDs and times stay in whatever text form they were set with. Implementing Serializable
 * lets a whole record be written out with Java serialization. Because no serialVersionUID is
 * declared, the runtime derives one from the class shape, so adding or renaming a field changes
 * it.
 */
package com.jalvador.lizengtong.Data;

import java.io.Serializable;

public class CardGivingList implements Serializable {
    /**
     * Every field is public, so code may bypass the accessors below; a change made to a setter
     * does not cover direct writes to the field.
     */
    public String GiveCode; // 赠送编号
    public String CardNum; // 卡券编号
    public String BookName; // 名称
    /**
     * Kept as text like the status fields; no set of values is enforced, and it stays null until
     * set.
     */
    public String IsGive;
    public String CardID; // 卡券ID
    public String BaseKeyNum;
    public String BookKeyNum;
    public String LockStatus; // 锁定状态
    public String CardStatus; // 卡券状态
    public String DeliveryStatus; // 派送状态
    public String ClientKeyNum; // 客户ID
    public String KeyNum;
    /**
     * Times are stored as unparsed strings, so ordering or comparing them needs parsing by the
     * caller.
     */
    public String LockTime; // 锁定时间
    public String GiveTime; // 赠送时间
    public String DeliveryTime; // 派送时间


    public String getGiveCode() {
        return GiveCode;
    }

    public void setGiveCode(String giveCode) {
        GiveCode = giveCode;
    }

    public String getCardNum() {
        return CardNum;
    }

    public void setCardNum(String cardNum) {
        CardNum = cardNum;
    }

    public String getBookName() {
        return BookName;
    }

    public void setBookName(String bookName) {
        BookName = bookName;
    }

    public String getIsGive() {
        return IsGive;
    }

    public void setIsGive(String isGive) {
        IsGive = isGive;
    }


    public String getCardID() {
        return CardID;
    }

    public void setCardID(String cardID) {
        CardID = cardID;
    }

    public String getBaseKeyNum() {
        return BaseKeyNum;
    }

    public void setBaseKeyNum(String baseKeyNum) {
        BaseKeyNum = baseKeyNum;
    }

    public String getBookKeyNum() {
        return BookKeyNum;
    }

    public void setBookKeyNum(String bookkeyNum) {
        BookKeyNum = bookkeyNum;
    }

    public String getLockStatus() {
        return LockStatus;
    }

    public void setLockStatus(String lockStatus) {
        LockStatus = lockStatus;
    }

    public String getCardStatus() {
        return CardStatus;
    }

    public void setCardStatus(String cardStatus) {
        CardStatus = cardStatus;
    }

    public String getDeliveryStatus() {
        return DeliveryStatus;
    }

    public void setDeliveryStatus(String deliveryStatus) {
        DeliveryStatus = deliveryStatus;
    }

    public String getClientKeyNum() {
        return ClientKeyNum;
    }

    public void setClientKeyNum(String clientkeyNum) {
        ClientKeyNum = clientkeyNum;
    }

    public String getKeyNum() {
        return KeyNum;
    }

    public void setKeyNum(String keyNum) {
        KeyNum = keyNum;
    }

    public String getLockTime() {
        return LockTime;
    }

    public void setLockTime(String lockTime) {
        LockTime = lockTime;
    }

    public String getGiveTime() {
        return GiveTime;
    }

    public void setGiveTime(String giveTime) {
        GiveTime = giveTime;
    }

    public String getDeliveryTime() {
        return DeliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        DeliveryTime = deliveryTime;
    }
}
