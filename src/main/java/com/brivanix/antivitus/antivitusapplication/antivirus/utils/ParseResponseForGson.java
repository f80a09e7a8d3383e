/*
 * Turns JSON strings into VirusResponse or PostFileResponse objects with Gson and yields null when
 * parsing fails. The VirusResponse path also prints each scans map key and its Scans entry to
 * standard output.
 */
package com.brivanix.antivitus.antivitusapplication.antivirus.utils;

import com.brivanix.antivitus.antivitusapplication.antivirus.entity.PostFileResponse;
import com.brivanix.antivitus.antivitusapplication.antivirus.entity.Scans;
import com.brivanix.antivitus.antivitusapplication.antivirus.entity.VirusResponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

public class ParseResponseForGson {
    /**
     * 解析anrus返回的json数据
     */
    public static VirusResponse parseVirusResponseForGson(String json) {
        VirusResponse virusResponse = null;
        Gson gson = new Gson();
        try {
            // Gson returns null for null input instead of throwing, which the check below handles.
            virusResponse = gson.fromJson(json, VirusResponse.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
        if (virusResponse == null) {
            return null;
        }
        //解析map
        HashMap<String, Scans> scansHashMap = virusResponse.getScans();
        if (scansHashMap != null) {
            // Only logs the entries; the map stays unchanged inside the returned virusResponse.
            for (String key : scansHashMap.keySet()) {
                System.out.println("key:" + key);
                System.out.println(scansHashMap.get(key).toString());
            }
        }
        return virusResponse;
    }

    public static PostFileResponse parsePostFileResponseForGson(String json){
        PostFileResponse response = null;
        Gson gson = new Gson();
        try{
            response = gson.fromJson(json,PostFileResponse.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        return response;
    }
}
