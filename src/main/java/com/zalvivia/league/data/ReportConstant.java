package com.zalvivia.league.data;

/**
 *  主页面等页面item点击统计映射关系
 */
public class ReportConstant {
	public static final int MAIN = 1; // 主页面
	public static final int SEARCH = 2; // 搜索页面
	public static final int DOWNLOAD = 3; // 离线下载页面
	public static final int ALBUM = 4; // 自选专辑页面
	public static final int AUTONEXT = 5; // 连播页面
	public static final int RECOMMEND_LIST = 6; //推荐列表点击统计
	public static final int LATEST_TIP = 7; // 最近看过提醒统计
	public static final int NOTIFICATION = 8; // 通知类型点击统计
	public static final int BANNER = 9; // banner类型点击统计
}
