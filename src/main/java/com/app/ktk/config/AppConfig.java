/*
 * Holds process-wide static configuration: the global config bean loaded by AppConfigUtils, a
 * second control bean, and the folder names used for downloaded images and files, the database,
 * the cache and temp data.
 */
package com.app.ktk.config;

import androidx.annotation.Keep;

/**
 * 全局静态配置
 */
@Keep
public class AppConfig {

    /**
     * 应用的配置
     */
    public static AppConfigBean APP_CONFIG;

    public static AppControlBeanNew APP_CONTROL_BEAN_NEW;

    //下载图片所在文件夹名称
    public static String DOWNLOAD_IMAGE_DIR = "images";
    //下载文件所在文件夹名称
    public static String DOWNLOAD_FILE_DIR = "files";
    //数据库所在文件夹名称
    public static String DB_DIR = "db";
    //缓存所在文件夹名称
    public static String CACHE_DIR = "cache";
    //临时文件夹名称
    public static final String TEMP_DIR = "temp";
}
