/*
 * Holds an in-memory map of global parameters that can be loaded from and saved to a named
 * preferences file as strings. It also keeps an open-app-info string taken from launch intents,
 * either from a custom-scheme URI's msg parameter or from an intent extra. parseSchemeParams
 * splits the query text into key/value pairs. Changes made with putParam and removeParam stay in
 * memory until saveParams runs.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.common.common.UserAppHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GlobalParamStore {
    
    private static GlobalParamStore instance;
    private static String prefsName = "GPARAM_DATA";
    
    /**
     * getAllParams returns this same map, so changes callers make through it change the store.
     */
    private Map<String, Object> params = new HashMap();

    private GlobalParamStore() {}

    private String openAppInfo = "";
    
    public static GlobalParamStore getInstance() {
        if (instance == null) {
            instance = new GlobalParamStore();
        }
        return instance;
    }
    
    public void loadParams(  Context context) {
        // Every value is read as a string, which matches saveParams writing only strings; stored
        // keys replace in-memory entries with the same name.
        SharedPreferences sp = context.getSharedPreferences(prefsName, 0);
        Map<String, Object> map = new HashMap();
        
        for (String key : sp.getAll().keySet()) {
            map.put(key, sp.getString(key, ""));
        }
        
        params.putAll(map);
    }
    
    /**
     * The inner loop skips values that are not a String, Character, StringBuffer or Number, so for
     * example a Boolean is never saved. Keys are written without clearing first, so removed params
     * stay in the file until clearSavedParams runs.
     */
    public void saveParams(  Context context) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, 0);
        SharedPreferences.Editor editor = sp.edit();
        Iterator keyIterator = params.keySet().iterator();
        
        while(true) {
            String key;
            Object object;
            do {
                if (!keyIterator.hasNext()) {
                    editor.apply();
                    return;
                }
                
                 key = (String)keyIterator.next();
                object = params.get(key);
            } while(!(object instanceof String) && !(object instanceof Character) && !(object instanceof StringBuffer) && !(object instanceof Number));
             String value = CommonUtils.toStringValue(object);
            // A null conversion is saved as an empty string.
            if (value == null) {
                value = "";
            }
            
            editor.putString(key, value);
        }
    }
    
     public Map<String, Object> parseSchemeParams(String scheme) {

        String data = scheme.substring(scheme.indexOf("?") + 1, scheme.length());
        UserAppHelper.logParam("scheme param:" + data);
        Map<String, Object> map = new HashMap();
        String[] schemes = data.split("&");
        for(int i = 0; i < schemes.length; i++) {
             String dataTmp = schemes[i];
            String[] dataArr = dataTmp.split("=");
            if (dataArr.length == 2) {
                map.put(dataArr[0], dataArr[1]);
            }
        }
        
        if (schemes.length == 0) {
             String[] dataArr = data.split("=");
            if (dataArr.length == 2) {
                map.put(dataArr[0], dataArr[1]);
            }
        }
        
        return map;
    }
    
     public String getParamString(String key) {
        return CommonUtils.toStringValue(params.get(key));
    }
    
     public Object getParam(String key) {
        return params.get(key);
    }
    
     public Map<String, Object> getAllParams() {
        return params;
    }
    
     public void clearSavedParams(  Context context) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();
    }
    
     /**
      * Clears the previous info first, so an intent without info leaves it empty; errors while
      * parsing, such as a null data string, are caught and only printed.
      */
     public void handleIntent(  Intent intent) {
        openAppInfo = "";
        if (intent == null) {
            return;
        }
        String scheme = intent.getScheme();
        if ("comopen".equals(scheme)) {
            try {
                final Map<String, Object> map = parseSchemeParams(intent.getDataString());
                if (map.containsKey("msg")) {
                    setOpenAppInfo(CommonUtils.toStringValue(map.get("msg")));
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        } else {
            if (intent.hasExtra("OpenAppInfo")) {
                setOpenAppInfo(intent.getStringExtra("OpenAppInfo"));
            }
        }
    }

   

     public void putParam(String key, Object value) {
        params.put(key, value);
    }
    
    
     public void setOpenAppInfo(String openAppInfo) {
        this.openAppInfo = openAppInfo;
    }
    
     public String getOpenAppInfo() {
        return openAppInfo;
    }
    
     public void removeParam(String key) {
        params.remove(key);
    }
    
     public void clearParams() {
        params.clear();
    }
    
}
