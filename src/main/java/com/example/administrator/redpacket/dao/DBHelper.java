/*
 * Opens the app's SQLite database history.db at version 5 and creates tb_chat_log_2, the table
 * that ChatLogDao reads and writes. Each DAO call builds a new helper from its Context.
 */
package com.example.administrator.redpacket.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

  public static final String db_name = "history.db";
  public static final  int db_version =5;


  public DBHelper(Context context) {
    super(context, db_name, null, db_version);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE tb_chat_log_2(uid TEXT,qname TEXT,qid TEXT,object_avatar TEXT,chat TEXT,isnew TEXT ,summary TEXT ,object_uid,TEXT ,lastdateline TEXT,object_nickname TEXT,qun_avatar TEXT,newnum TEXT,vip TEXT ,type TEXT ,user_type TEXT)");
  }


  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // On upgrade the table is created only if absent, so an existing table keeps its columns and
    // rows unchanged.
    db.execSQL("CREATE TABLE If Not Exists  tb_chat_log_2(uid TEXT,qname TEXT,qid TEXT,object_avatar TEXT,chat TEXT,isnew TEXT ,summary TEXT ,object_uid,TEXT ,lastdateline TEXT,object_nickname TEXT,qun_avatar TEXT,newnum TEXT,vip TEXT ,type TEXT ,user_type TEXT)");
  }
}
