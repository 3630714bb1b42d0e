package com.dordevik.util.storage;

// Keys of the ride upload's WorkManager input, the WorkManager success state, and the S3 settings.
// No real S3 keys are known; the S3 stand-in (stubs/) needs none.
public class DordeVik {
    public final String TOKEN = "token";
    public final String USER_ID = "user_id";
    public final String RIDE_NAME = "ride_name";
    public final String TIME = "time";
    public final String SPEED = "speed";
    public final String DISTANCE = "distance";
    public final String IMAGE = "image";
    public final String ACT_TYPE = "activity_type";
    public final String SUCCESS = "SUCCESS";
    public final String ACCESS_ID = "";
    public final String SECRET_KEY = "";
    public final String BUCKET = "dordevik";

    public String getTOKEN() { return TOKEN; }
    public String getUSER_ID() { return USER_ID; }
    public String getRIDE_NAME() { return RIDE_NAME; }
    public String getTIME() { return TIME; }
    public String getSPEED() { return SPEED; }
    public String getDISTANCE() { return DISTANCE; }
    public String getIMAGE() { return IMAGE; }
    public String getACT_TYPE() { return ACT_TYPE; }
    public String getSUCCESS() { return SUCCESS; }
    public String getACCESS_ID() { return ACCESS_ID; }
    public String getSECRET_KEY() { return SECRET_KEY; }
    public String getBUCKET() { return BUCKET; }
}
