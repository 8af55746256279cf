/*
 * SQLite helper for a local database holding one OrderList table of scanned order records. Every
 * column is stored as varchar(255) text, and the table has no primary key.
 */
package com.jalvador.lizengtong.TongYongActivity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LiZengTongDB extends SQLiteOpenHelper {

    public LiZengTongDB(Context context, String name, SQLiteDatabase.CursorFactory factory,
                        int version) {
        super(context, name, factory, version);
    }


    /**
     * 数据库创建逻辑
     * @param sqLiteDatabase
     */

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs only when the database file is first created. onUpgrade has an empty body, so
        // raising the version number alters no tables.
        sqLiteDatabase.execSQL("create table OrderList( " +      //扫码枪列表
                "recipientsname varchar(255) ," +      //收件人姓名
                "recipientsphone varchar(255)," +      //收件人联系电话
                "address varchar(255) ," +          //收件人地址
                "orderidtype varchar(255) ," +      //订单类型
                "orderid varchar(255)," +          //订单编号
                "remark varchar(255) ," +          //订单备注
                "time varchar(255) );");            //扫描时间

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
