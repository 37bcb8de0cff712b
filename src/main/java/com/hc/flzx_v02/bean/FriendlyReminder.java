package com.hc.flzx_v02.bean;

/**
 * 友知会列表（friendlyreminder/search），界面暂不显示其内容。
 */
public class FriendlyReminder {
}
