/*
 * Holds the server base address and relative endpoint paths; the paths with %s take SysId and
 * TbDataId values, and server embeds the DeviceHelper values computed once at class
 * initialisation, so they stay fixed for the process.
 */
package com.synenix.data;

import com.synenix.helper.DeviceHelper;

public class Constants {
    public static String root = "http://server.example:58081/";
    public static String server = "android/Load.aspx?MobileType=android&OSVersion=" + DeviceHelper.getOSVersion() + "&temp=" + DeviceHelper.getCurrentTime();
    public static String getData = "android/API/GetData.ashx?SysId=%s";
    public static String resetGetData = "android/API/ResetGetData.ashx?SysId=%s&TbDataId=%s";
    public static String getAllData = "android/API/GetAllData.ashx?SysId=%s";
    public static String getAppVersionNumber = "android/API/CC/GetAppVersionNumber.ashx";
    public static String getAppFile = "android/API/CC/GetAppFile.ashx";
}
