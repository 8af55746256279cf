/*
 * An immutable pair of strings. The one-argument constructor leaves nName null, which fits
 * display; uploads pass both arguments.
 */
package com.jalvador.lizengtong.Data;

import java.io.Serializable;

// 凭证图片：显示时 url 是图片地址（"没有图片" 表示无图）；上传时 url 是本地文件路径，nName 是表单字段名
public class Image implements Serializable {
    private String url;
    private String nName;

    public Image(String url) {
        this.url = url;
    }

    public Image(String url, String nName) {
        this.url = url;
        this.nName = nName;
    }

    public String getUrl() {
        return url;
    }

    public String getnName() {
        return nName;
    }
}
