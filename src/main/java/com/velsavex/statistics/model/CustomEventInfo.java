/*
 * Models one analytics event and turns it into the JSON body sent to the server. Each constructor
 * fixes an eventType code: 1 for crash, 2 for generic, 3 for level and 4 for app duration. Generic
 * events also get a type tag that says how their value is encoded, and every event is stamped with
 * its creation time. toJsonData picks the JSON fields from eventType and falls back to the generic
 * key and value layout.
 */
package com.velsavex.statistics.model;

import com.velsavex.configs.AdEventParameter;
import com.velsavex.statistics.config.AdStatus;
import com.velsavex.statistics.config.AdType;
import com.velsavex.statistics.config.LevelStatus;
import com.velsavex.statistics.config.YwStatisticsConsts;
import com.velsavex.statistics.utils.YwStatisticsUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomEventInfo {
    private  String name;
    private  String type;
    private String value;
    private Map<String,Object> objValue;
    private String module;
    private int intValue = 0;
    /**
     * Stays -1 only for the package-private no-argument constructor, in which case toJsonData
     * leaves out event_type and event_value_type.
     */
    private int eventType = -1;
    public long time;
    private int levelNum;
    private AdEventParameter adEventParameter;
    private LevelStatus levelStatus;
    private long levelDuration;
    private AdStatus adStatus;
    private AdType adType;
    private String postURL;
    private String eventId;

    /**
     * 事件内容，objectvalue为json格式
     * @param name
     * @param obj
     */
    public CustomEventInfo(String name, Map obj) {
        // A null name throws NullPointerException here, and the same holds for the int
        // constructor.
        if(name.equals(YwStatisticsConsts.EVENT_APP_CRASH_KEY)) {
            eventType = 1;
        } else {
            eventType = 2;
        }
        type = YwStatisticsConsts.VALUE_TYPE_OBJ_VALUE;
        eventId = EventKey.getEventKey(name,obj);
        this.name = name;
        objValue = obj;
        time = System.currentTimeMillis();
    }

    /**
     * 事件内容，intvalue为int值
     * @param name
     * @param val
     */
    public CustomEventInfo(String name , int val) {
        // Only the app duration name gives type 4, which toJsonData writes as a duration plus a
        // session id instead of a key and value.
        if(name.equals(YwStatisticsConsts.EVENT_APP_DURATION_KEY)) {
            eventType = 4;
        } else {
            eventType = 2;
        }
        type = YwStatisticsConsts.VALUE_TYPE_INT_VALUE;
        eventId = EventKey.getEventKey(name,val);
        this.name = name;
        intValue = val;
        time = System.currentTimeMillis();
    }

    /**
     * 事件内容，stringvalue为string值
     * @param name
     * @param val
     */
    public CustomEventInfo(String name, String val) {
        eventType = 2;
        type = YwStatisticsConsts.VALUE_TYPE_STRING_VALUE;
        eventId = EventKey.getEventKey(name,val);
        this.name = name;
        value = val;
        time = System.currentTimeMillis();
    }

    /**
     * 事件内容，只有key
     * @param name
     */
    public CustomEventInfo(String name) {
        eventType = 2;
        type = YwStatisticsConsts.VALUE_TYPE_NAME;
        eventId = EventKey.getEventKey(name);
        // Only this constructor sets postURL; the others leave it null.
        postURL = YwStatisticsConsts.EVENT_URL;
        this.name = name;
        time = System.currentTimeMillis();
    }

    CustomEventInfo(){
        time = System.currentTimeMillis();
    }


    /**
     * 关卡事件
     * @param levelNum  关卡id
     * @param levelStatus  enter,start.success,fail
     * @param levelDuration 关卡时长 （仅状态为success或者fail的时候传送）
     */
    public CustomEventInfo(int levelNum,LevelStatus levelStatus , long levelDuration) {
        eventType = 3;
        eventId = EventKey.getEventKey(levelNum,levelStatus);
        this.levelNum = levelNum;
        this.levelStatus = levelStatus;
        this.levelDuration = levelDuration;
        time = System.currentTimeMillis();
    }

    /**
     * 包含章节的关卡事件
     * @param levelNum
     * @param levelStatus
     * @param levelDuration
     * @param moduleName
     */
    public CustomEventInfo(int levelNum,LevelStatus levelStatus , long levelDuration ,String moduleName) {
        eventType = 3;
        eventId = EventKey.getEventKey(levelNum,levelStatus);
        this.levelNum = levelNum;
        this.levelStatus = levelStatus;
        this.levelDuration = levelDuration;
        this.module = moduleName;
        time = System.currentTimeMillis();
    }



    public JSONObject toJsonData(){

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            if(eventType == 4 && name.equals(YwStatisticsConsts.EVENT_APP_DURATION_KEY)) {
                jsonObject.put("event_type",eventType);
                jsonObject.put("duration",intValue);
                // The session id is read when the JSON is built, not when the event is created, so
                // it reflects the session that is current at send time.
                jsonObject.put("session_id",YwStatisticsUtils.sessionId);
            } else if(eventType == 1 && name.equals(YwStatisticsConsts.EVENT_APP_CRASH_KEY)) {
                jsonObject.put("event_type",eventType);
                // The crash map must hold non-null error and error_stack entries. A missing one
                // makes toString throw NullPointerException, which the JSONException catch below
                // does not handle.
                jsonObject.put("error",objValue.get("error").toString());
                jsonObject.put("error_stack",objValue.get("error_stack").toString());
            } else if(eventType == 3) {
                jsonObject.put("event_type",eventType);
                jsonObject.put("level_id",levelNum);
                jsonObject.put("status",levelStatus.key);
                // Duration is sent only for finished levels. For example, SUCCESS with 45000 gives
                // duration 45000, while any other status sends no duration.
                if(levelStatus == LevelStatus.FAIL || levelStatus == LevelStatus.SUCCESS) {
                    jsonObject.put("duration",levelDuration);
                }
                if (!YwStatisticsUtils.isNullOrEmpty(module)) {
                    jsonObject.put("module",module);
                }
            } else {
                if (!YwStatisticsUtils.isNullOrEmpty(name)) {
                    jsonObject.put("event_key", name);
                }
                //根据type进行整型、字符型和字节JSONBYTE类型上传给服务器
                if (type == YwStatisticsConsts.VALUE_TYPE_INT_VALUE) {
                    // Int values are sent as text, so 42 becomes "42". A type of VALUE_TYPE_NAME
                    // matches none of these branches and sends no event_value.
                    jsonObject.put("event_value", Integer.toString(intValue));
                } else if (type == YwStatisticsConsts.VALUE_TYPE_STRING_VALUE) {
                    jsonObject.put("event_value", value);
                } else if (type == YwStatisticsConsts.VALUE_TYPE_OBJ_VALUE) {
                    jsonObject.put("event_value", JSONObject.wrap(objValue));
                }
                if (eventType > -1) {
                    int code = YwStatisticsUtils.getCodeByValueType(type);
                    jsonObject.put("event_value_type", code);
                    jsonObject.put("event_type", eventType);
                }
            }
            // Every branch ends by adding the creation timestamp.
            jsonObject.put("time", time);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException, and the caller then gets an empty object without
        // even the time field.
        return new JSONObject();
    }


}
