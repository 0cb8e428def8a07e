/*
 * Base for the request beans: getAesJson returns whatever toJson gives and falls back to "" on any
 * exception, while subclasses override toJson and toTreeMap.
 */
package com.dorsator.sdk.bean;

import android.content.Context;

import java.util.TreeMap;

public class BaseBean {

    public String getAesJson(Context context){
        try {
            return  toJson() ;
        }catch (Exception e){
            e.printStackTrace();
        }
        return "" ;
    }

    public String toJson(){
        return "" ;
    }

    public TreeMap<String ,String > toTreeMap(){
        return  new TreeMap<>() ;
    }
}
