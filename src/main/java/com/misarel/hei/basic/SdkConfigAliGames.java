/*
 * Holds the channel's constant names, its config keys, and the mutable static values the adapters
 * fill in at startup and read afterwards.
 */
package com.misarel.hei.basic;

public class SdkConfigAliGames {

    public static final String CHANNEL_NAME = "aligames_offline";
    public static final String CHANNEL_CODE = "AliGames";

    public static String UC_GAMEID = "gsp_aligames_gameid";
    public static String CONFIG_KEY_COMMON_ORIENT = "screenOrientation";

    public static String uid = "";
    public static String token = "";

    public static String GAMEID = "";
    
    public static boolean isLandscape = false;
}
