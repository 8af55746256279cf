/*
 * Serializable holder for one receiving bank account, so a whole instance can travel in an Intent
 * or Bundle extra. It is filled through setters and read through getters with no checks or
 * defaults, so any field stays null until it is set.
 */
package com.jalvador.lizengtong.Data;

import java.io.Serializable;

// 收汇银行（选择银行列表的一行）
public class Company implements Serializable {
    private String Id; // 银行账户ID (KeyNum)
    private String Name; // 银行名称 (BankName)
    private String AccountName; // 户口名称
    private String AccountNum; // 账号
    private String AccountUserName; // 收汇人户口

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getAccountName() {
        return AccountName;
    }

    public void setAccountName(String accountName) {
        AccountName = accountName;
    }

    public String getAccountNum() {
        return AccountNum;
    }

    public void setAccountNum(String accountNum) {
        AccountNum = accountNum;
    }

    public String getAccountUserName() {
        return AccountUserName;
    }

    public void setAccountUserName(String accountUserName) {
        AccountUserName = accountUserName;
    }
}
