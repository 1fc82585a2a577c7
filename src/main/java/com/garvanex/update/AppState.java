package com.garvanex.update;

/**
 * 更新状体
 */
public class AppState {

    /**
     * 下载状态 -- 等待-- 1
     */
    public static final int STATE_DOWNLOAD_WAITING = 1;

    /**
     * 下载状态 -- 下载中-- 2
     */
    public static final int STATE_DOWNLOAD_ING = 2;

    /**
     * 下载状态 -- 暂停中-- 3
     */
    public static final int STATE_DOWNLOAD_PAUSE_ING = 3;

    /**
     * 下载状态 -- 已暂停-- 4
     */
    public static final int STATE_DOWNLOAD_PAUSED = 4;

    /**
     * 下载状态 -- 下载完成-- 5
     */
    public static final int STATE_DOWNLOAD_COMPLETED = 5;

    /**
     * 下载状态 -- 下载失败-- 6
     */
    public static final int STATE_DOWNLOAD_FAILED = 6;

    /**
     * 下载状态 -- 取消中-- 7
     */
    public static final int STATE_DOWNLOAD_CANCEL_ING = 7;

    /**
     * 下载状态 -- 取消-- 8
     */
    public static final int STATE_DOWNLOAD_CANCELLED = 8;

    /**
     * 安装状态 -- 安装中-- 9
     */
    public static final int STATE_INSTALL_ING = 9;

    /**
     * 安装状态 -- 安装等待-- 10
     */
    public static final int STATE_INSTALL_WAITING = 10;

    /**
     * 安装状态 -- 安装完成-- 11
     */
    public static final int STATE_INSTALL_COMPLETED = 11;

    /**
     * 安装状态 -- 安装失败-- 12
     */
    public static final int STATE_INSTALL_FAILED = 12;

    /**
     * 安装状态 -- 安装取消-- 13
     */
    public static final int STATE_INSTALL_CANCELLED = 13;

    /**
     * 下载状态 -- 不存在应用-- 14
     */
    public static final int STATE_NO_APP = 14;
}
