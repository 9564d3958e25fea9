package com.lanberio.util;

/**
 * Where offline courses are stored: savePath + roomId + "/" (savePath ends with "/").
 */
public class LanbeRioClient {
    public static String savePath;
}
