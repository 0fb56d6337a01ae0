/*
 * Stores a user's chat list in the local SQLite table tb_chat_log_2, with one row per
 * conversation. A row is keyed by uid plus object_uid when chat is "1", and by uid plus qid
 * otherwise. Each bean overload unpacks a Message2Bean into the column-wise overload, which opens
 * its own DBHelper and writable database and closes it in finally. insert calls exist first and
 * then chooses updata or add, and select and selectTop read rows back newest first. Errors are
 * printed and swallowed, so callers see only a false or empty result.
 */
package com.example.administrator.redpacket.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.example.administrator.redpacket.modlues.chat.bean.Message2Bean;

import java.util.ArrayList;

public class ChatLogDao {
    /**
     * Bean form of add: uid comes from the caller and every other column from the bean, which is
     * dereferenced outside the try, so a null bean throws.
     */
    public static  void add(Context context,String uid,Message2Bean bean){
        add(context,uid, bean.getQid(),bean.getQname(),  bean.getQun_avatar(),bean.getLastdateline(),bean.getIsnew(),bean.getSummary(),bean.getNewnum(),bean.getChat(),bean.getObject_uid(),bean.getObject_nickname(),bean.getObject_avatar(),bean.getType(),bean.getUser_type(),bean.getVip());
    }

    /**
     * Inserts a new row with no existence check, so two calls for the same conversation leave two
     * rows; insert is the path that replaces instead. All fifteen values are stored as text, and
     * null arguments are stored as SQL NULL.
     */
    public static  void add(Context context,String uid,String qid,String qname,String qun_avatar,String lastdateline,String isnew,String summary,String newnum,String chat,String object_uid,String object_nickname,String object_avatar,String type,String user_type,String vip) {
        SQLiteDatabase db =null;
        try{
        DBHelper dbHelper = new DBHelper(context);
          db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("qname", qname);
        values.put("qid", qid);
        values.put("qun_avatar", qun_avatar);
        values.put("isnew", isnew);
        values.put("summary", summary);
        values.put("newnum", newnum);
        values.put("chat", chat);
        values.put("object_uid", object_uid);
        values.put("lastdateline", lastdateline);
        values.put("object_nickname", object_nickname);
        values.put("object_avatar", object_avatar);
        values.put("type", type);
        values.put("user_type", user_type);
        values.put("vip", vip);
        // SQLiteDatabase.insert reports failure by returning -1 rather than throwing, and that
        // return value is not checked here.
        db.insert("tb_chat_log_2", null, values);

    } catch (Exception e) {
        e.printStackTrace();
    } finally {
            if (db!=null){
                db.close();
            }
        }

    }

    public  static void updata(Context context,String uid,Message2Bean bean){
        updata(context,uid, bean.getQid(),bean.getQname(),  bean.getQun_avatar(),bean.getLastdateline(),bean.getIsnew(),bean.getSummary(),bean.getNewnum(),bean.getChat(),bean.getObject_uid(),bean.getObject_nickname(),bean.getObject_avatar(),bean.getType(),bean.getUser_type(),bean.getVip());
    }
    /**
     * Overwrites every column, the key columns included, in the rows matching the conversation
     * key. If the conversation was never added, no row matches and nothing changes.
     */
    public  static void updata(Context context,String uid,String qid,String qname,String qun_avatar,String lastdateline,String isnew,String summary,String newnum,String chat,String object_uid,String object_nickname,String object_avatar,String type,String user_type,String vip) {
        SQLiteDatabase db =null;
        try{
        DBHelper dbHelper = new DBHelper(context);
         db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("qname", qname);
        values.put("qid", qid);
        values.put("qun_avatar", qun_avatar);
        values.put("isnew", isnew);
        values.put("summary", summary);
        values.put("newnum", newnum);
        values.put("chat", chat);
        values.put("object_uid", object_uid);
        values.put("lastdateline", lastdateline);
        values.put("object_nickname", object_nickname);
        values.put("object_avatar", object_avatar);
        values.put("type", type);
        values.put("user_type", user_type);
        values.put("vip", vip);
        // A chat of "1" keys the row by the other party's object_uid; any other value, null
        // included, keys it by qid. For example, chat "1" with object_uid "42" updates the row for
        // uid and "42" whatever its qid.
        if ("1".equals(chat)) {
            db.update("tb_chat_log_2", values, "uid=?and object_uid=?", new String[]{uid, object_uid});
        } else {
            db.update("tb_chat_log_2", values, "uid=?and qid=?", new String[]{uid, qid});
        }

    } catch (Exception e) {
        e.printStackTrace();
    } finally {
            if (db!=null){
                db.close();
            }
        }

    }

    /**
     * Only qid, chat and object_uid are read from the bean, because they are enough to pick the
     * conversation key.
     */
    public static void delete(Context context,String uid, Message2Bean bean){
        delete(context,uid, bean.getQid(), bean.getChat(), bean.getObject_uid());
    }
    public static void delete(Context context,String uid, String qid, String chat, String object_uid) {
        SQLiteDatabase db =null;
        try{
            DBHelper dbHelper = new DBHelper(context);
            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // Uses the same key choice as updata, so a row saved with chat "1" is removed only
            // through its object_uid.
            if ("1".equals(chat)) {
                db.delete("tb_chat_log_2",  "uid=?and object_uid=?", new String[]{uid, object_uid});
            } else {
                db.delete("tb_chat_log_2",  "uid=?and qid=?", new String[]{uid, qid});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db!=null){
                db.close();
            }
        }
    }

    /**
     * Acts as an upsert: exist and then updata or add, each opening and closing its own
     * connection, so the check and the write are separate steps. If exist hits an exception it
     * returns false, and a new row is added.
     */
    public  static void insert(Context context,String uid,Message2Bean bean){
        if (exist(context,uid,bean)){
            updata(context,uid,bean);
        }else {
            add(context,uid,bean);
        }
    }

    public static boolean exist(Context context,String uid,Message2Bean bean) {
        return exist(context,uid, bean.getQid(), bean.getChat(), bean.getObject_uid());
    }
    /**
     * Returns true when at least one row matches the key chosen by chat. The ordering and the
     * limit of "1" only bound the read, since the row contents are never used, and any exception
     * yields false.
     */
    public static boolean exist(Context context,String uid, String qid, String chat, String object_uid) {
        boolean isexist = false;
        Cursor cursor = null;
        SQLiteDatabase db =null;
        try {
            DBHelper dbHelper = new DBHelper(context);
            db = dbHelper.getWritableDatabase();
            String[] columns = new String[]{"uid", "qid", "qname", "qun_avatar", "lastdateline", "isnew", "summary", "newnum", "chat", "object_uid", "object_nickname", "object_avatar", "type", "user_type", "vip"};
             if ("1".equals(chat)) {
                cursor = db.query("tb_chat_log_2", columns, "uid=? and object_uid=?", new String[]{uid, object_uid}, null, null, "lastdateline desc", "1");
            } else {
                cursor = db.query("tb_chat_log_2", columns, "uid=?and qid=?", new String[]{uid, qid}, null, null, "lastdateline desc", "1");
            }
            if (cursor != null&&cursor.moveToNext()) {
                isexist=true;
            }
          }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor!=null){
                cursor.close();
            }
            if (db!=null){
                db.close();
            }
        }
        return isexist;
    }

    /**
     * Returns every row for uid, newest first; an empty or null uid skips the query and yields an
     * empty list. lastdateline is text, so the ordering compares strings: values of equal width
     * sort by time, and "9" comes before "10" in descending order.
     */
    public static ArrayList<Message2Bean>  select(Context context,String uid){
        ArrayList<Message2Bean> messageBeans = new ArrayList<>();
        Cursor cursor=null;
        SQLiteDatabase db =null;
        try{
            DBHelper dbHelper = new DBHelper(context);
            db = dbHelper.getWritableDatabase();
            String[] columns=new String[]{"uid","qid","qname","qun_avatar","lastdateline","isnew", "summary","newnum","chat","object_uid","object_nickname","object_avatar","type","user_type", "vip"};
            String selection="uid=?";
            String[] selectionArgs=new String[]{uid};
            if (!TextUtils.isEmpty(uid)){
                cursor=db.query("tb_chat_log_2",columns,selection,selectionArgs,null,null,"lastdateline desc");
                if (cursor!=null) {
                    // Each row becomes a fresh Message2Bean without its uid. If reading a later
                    // row throws, the beans already added are still returned.
                    while (cursor.moveToNext()) {
                        Message2Bean bean = new Message2Bean();
                        bean.setQid(cursor.getString(cursor.getColumnIndex("qid")));
                        bean.setQname(cursor.getString(cursor.getColumnIndex("qname")));
                        bean.setQun_avatar(cursor.getString(cursor.getColumnIndex("qun_avatar")));
                        bean.setLastdateline(cursor.getString(cursor.getColumnIndex("lastdateline")));
                        bean.setIsnew(cursor.getString(cursor.getColumnIndex("isnew")));
                        bean.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
                        bean.setNewnum(cursor.getString(cursor.getColumnIndex("newnum")));
                        bean.setChat(cursor.getString(cursor.getColumnIndex("chat")));
                        bean.setObject_uid(cursor.getString(cursor.getColumnIndex("object_uid")));
                        bean.setObject_nickname(cursor.getString(cursor.getColumnIndex("object_nickname")));
                        bean.setObject_avatar(cursor.getString(cursor.getColumnIndex("object_avatar")));
                        bean.setType(cursor.getString(cursor.getColumnIndex("type")));
                        bean.setUser_type(cursor.getString(cursor.getColumnIndex("user_type")));
                        bean.setVip(cursor.getString(cursor.getColumnIndex("vip")));
                        messageBeans.add(bean);
                    }
                }
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor!=null){
                cursor.close();
            }
            if (db!=null){
                db.close();
            }
        }
        return messageBeans;
    }

    /**
     * Works like select but caps the result with num passed as the LIMIT text. num 5 gives at most
     * the five newest rows, 0 gives none, and SQLite treats a negative limit as no cap. An empty
     * uid leaves cursor null, which gives an empty list.
     */
    public static ArrayList<Message2Bean>  selectTop(Context context,String uid,int num){
        ArrayList<Message2Bean> messageBeans = new ArrayList<>();
        Cursor cursor=null;
        SQLiteDatabase db =null;
        try{
            DBHelper dbHelper = new DBHelper(context);
            db = dbHelper.getWritableDatabase();
            String[] columns=new String[]{"uid","qid","qname","qun_avatar","lastdateline","isnew", "summary","newnum","chat","object_uid","object_nickname","object_avatar","type","user_type", "vip"};
            String selection="uid=?";
            String[] selectionArgs=new String[]{uid};
            if (!TextUtils.isEmpty(uid)){
                cursor=db.query("tb_chat_log_2",columns,selection,selectionArgs,null,null,"lastdateline desc",num+"");
            }
            if (cursor!=null) {
                while (cursor.moveToNext()) {
                    Message2Bean bean = new Message2Bean();
                    bean.setQid(cursor.getString(cursor.getColumnIndex("qid")));
                    bean.setQname(cursor.getString(cursor.getColumnIndex("qname")));
                    bean.setQun_avatar(cursor.getString(cursor.getColumnIndex("qun_avatar")));
                    bean.setLastdateline(cursor.getString(cursor.getColumnIndex("lastdateline")));
                    bean.setIsnew(cursor.getString(cursor.getColumnIndex("isnew")));
                    bean.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
                    bean.setNewnum(cursor.getString(cursor.getColumnIndex("newnum")));
                    bean.setChat(cursor.getString(cursor.getColumnIndex("chat")));
                    bean.setObject_uid(cursor.getString(cursor.getColumnIndex("object_uid")));
                    bean.setObject_nickname(cursor.getString(cursor.getColumnIndex("object_nickname")));
                    bean.setObject_avatar(cursor.getString(cursor.getColumnIndex("object_avatar")));
                    bean.setType(cursor.getString(cursor.getColumnIndex("type")));
                    bean.setUser_type(cursor.getString(cursor.getColumnIndex("user_type")));
                    bean.setVip(cursor.getString(cursor.getColumnIndex("vip")));
                    messageBeans.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor!=null){
                cursor.close();
            }
            if (db!=null){
                db.close();
            }
        }
        return messageBeans;
    }
}
