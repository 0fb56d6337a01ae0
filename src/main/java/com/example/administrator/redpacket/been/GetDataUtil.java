/*
 * Parses JSON replies into GetData wrappers with one shared Gson instance. It builds the generic
 * type at runtime, either GetData of the caller's class or GetData of a List of that class. The
 * single-object form returns null when parsing throws, while the list form lets exceptions reach
 * the caller.
 */
package com.example.administrator.redpacket.been;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

public class GetDataUtil {
    static Gson mGson=new Gson();
    public static <T> GetData<T>  fromJsonObject(String json, Class<T> clazz){
        GetData tGetData;
        ParameterizedTypeImpl type=new ParameterizedTypeImpl(GetData.class,new Class[]{clazz});
        try {
             tGetData = mGson.fromJson(json, type);
        }catch (Exception e){
            tGetData=null;
            e.printStackTrace();
        }

        return tGetData;
    }
    public static <T> GetData<List<T>>  fromJsonListObject(String json, Class<T> clazz){
        ParameterizedTypeImpl listType=new ParameterizedTypeImpl(List.class,new Class[]{clazz});
        ParameterizedTypeImpl type=new ParameterizedTypeImpl(GetData.class,new Type[]{listType});
        return mGson.fromJson(json, type);
    }
}
