/*
 * Loads a list of time zones from one of three raw JSON resources, chosen by the device locale's
 * language, and caches it in one shared instance. The list can then be looked up by numeric code.
 * getTimeZones compares the current language with the one saved at the last load to decide whether
 * to reload. parseTimeZones turns the bytes from readStream into TimeZoneData entries.
 * getTimeZoneByCode loads the list first if nothing has been loaded yet.
 */
package com.videogo.add.device.setting;

import android.content.Context;

import com.videogo.add.R;
import com.videogo.util.LocalInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeZoneManage {
    /**
     * Taken from LocalInfo once, when the single instance is built. Raw resources are always
     * opened through this context, while the language is read fresh from LocalInfo on each
     * getTimeZones call.
     */
    private  Context context = LocalInfo.getInstance().context;

    /**
     * 时区集合
     */
    private List<TimeZoneData> timeZones;
    /**
     * 上次加载时区数据时的语种，用于做个英文一个时区，中文一个时区
     */
    private String language;

    private TimeZoneManage(){

    }

    private static TimeZoneManage instance;
    /**
     * Creates the instance on first call; every later call returns that same object and its cached
     * list.
     */
    public static TimeZoneManage getInstance(){
        if(instance == null){
            instance = new TimeZoneManage();
        }
        return instance;
    }

    public final List<TimeZoneData> getTimeZones() {
        String tmp = LocalInfo.getInstance().context.getResources().getConfiguration().locale.getLanguage();
        // Reloads when nothing is cached or the language has changed since the last load;
        // otherwise the cached list is returned as it is.
        if(timeZones == null || !tmp.equals(language)){
            language = tmp;
            // Matching uses endsWith on the language code: "zh" selects the simplified Chinese
            // file, "it" the Italian one, and anything else, such as "fr", the English one.
            boolean isChinese = language.endsWith("zh");
            if(isChinese){
                timeZones = parseTimeZones(context.getResources()
                        .openRawResource(R.raw.timezone_simpcn));
            } else {
                if(language.endsWith("it")){
                    timeZones = parseTimeZones(context.getResources()
                            .openRawResource(R.raw.timezone_italy));
                }else{
                    timeZones = parseTimeZones(context.getResources()
                            .openRawResource(R.raw.timezone_english));
                }
            }
        }
        return timeZones;
    }

    private static List<TimeZoneData> parseTimeZones(InputStream stream) {
        List<TimeZoneData> timeZoneDatas = new ArrayList<TimeZoneData>();

        byte[] timeZoneData = readStream(stream);
        String jsonString = new String(timeZoneData);
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                int tzCode = jsonObject.getInt("tzCode");
                String tzValue = jsonObject.getString("tzValue");
                String disPlayName = jsonObject.getString("disPlayName");
                // Only an enable value of exactly 1 counts as enabled; 0 or any other integer
                // gives false.
                boolean enable = jsonObject.getInt("enable") == 1 ;
                timeZoneDatas.add(new TimeZoneData(tzCode,tzValue,disPlayName,enable));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return timeZoneDatas;
    }

    private static byte[] readStream(InputStream stream){
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        try {
            // Copies 1024 bytes at a time until read returns -1 at end of stream.
            while( ( len = stream.read( buffer ) ) != -1){
                byteArrayOutputStream.write(buffer,0,len);
            }
            stream.close();
            byteArrayOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * 通过时区code查找时区数据，找不到时返回第一个时区
     */
    public final TimeZoneData getTimeZoneByCode(int tZCode) {
        if(timeZones == null){
            getTimeZones();
        }
        // Scans in list order, so with duplicate codes the earliest entry wins. With codes 1, 2, 3
        // and a lookup of 5, nothing matches and the entry with code 1 comes back.
        Iterator<TimeZoneData> iterator = timeZones.iterator();

        TimeZoneData timezone;
        do {
            if(!iterator.hasNext()) {
                return timeZones == null?null:timeZones.get(0);
            }

            timezone = iterator.next();

        } while(!(timezone.getTzCode() == tZCode));

        return timezone;
    }
}
