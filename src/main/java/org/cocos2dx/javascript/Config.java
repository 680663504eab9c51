/*
 * Static int constants for appId, channelId and pid.
 */
package org.cocos2dx.javascript;

/**
 * 游戏的 id，由游戏设置
 */
public class Config {
    public static final int appId = 10001;
    public static final int channelId = 1;
    public static final int pid = 1;
}
