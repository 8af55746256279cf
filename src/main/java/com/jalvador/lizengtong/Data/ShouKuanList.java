/*
 * Represents one received-payment record, holding the transfer details, the voucher image address
 * and the audit outcome as private strings behind getters and setters. Dates, the amount and the
 * audit status are all kept as unparsed text, so formatting, arithmetic and status checks fall to
 * the caller. It is Serializable with no declared serialVersionUID.
 */
package com.jalvador.lizengtong.Data;

import java.io.Serializable;

public class ShouKuanList implements Serializable {
    private String TransferTime; // 收汇日期
    private String AccountNum; // 收汇户口
    /**
     * Holds an address string only; nothing here loads or checks the image.
     */
    private String FileUrl; // 凭证图片地址
    private String CreTime; // 日期
    /**
     * The amount is a String, so compare or total it only after parsing; as text, "100" sorts
     * before "9".
     */
    private String FundValue; // 款项
    private String BankName; // 收汇银行
    private String ClientRemark; // 备注
    /**
     * No set of allowed status values is enforced; whatever string the setter receives is what
     * getAuditStatus returns.
     */
    private String AuditStatus;// 审核状态
    private String AuditTime; // 审核日期
    private String AuditRemark; // 审核意见
    private String AccountName; // 户口名称
    /**
     * AccountUserName and AccountName are separate fields, each with its own accessor pair.
     */
    private String AccountUserName; // 收汇人户口

    public String getAccountUserName() {
        return AccountUserName;
    }

    public void setAccountUserName(String accountUserName) {
        AccountUserName = accountUserName;
    }


    public String getTransferTime() {
        return TransferTime;
    }

    public void setTransferTime(String transferTime) {
        TransferTime = transferTime;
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

    public String getFileUrl() {
        return FileUrl;
    }

    public void setFileUrl(String fileUrl) {
        FileUrl = fileUrl;
    }

    public String getCreTime() {
        return CreTime;
    }

    public void setCreTime(String creTime) {
        CreTime = creTime;
    }

    public String getFundValue() {
        return FundValue;
    }

    public void setFundValue(String fundValue) {
        FundValue = fundValue;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public String getClientRemark() {
        return ClientRemark;
    }

    public void setClientRemark(String clientRemark) {
        ClientRemark = clientRemark;
    }

    public String getAuditStatus() {
        return AuditStatus;
    }

    public void setAuditStatus(String auditStatus) {
        AuditStatus = auditStatus;
    }

    public String getAuditTime() {
        return AuditTime;
    }

    public void setAuditTime(String auditTime) {
        AuditTime = auditTime;
    }

    public String getAuditRemark() {
        return AuditRemark;
    }

    public void setAuditRemark(String auditRemark) {
        AuditRemark = auditRemark;
    }
}
