/*
 * Modes that choose how a network result is cached; CacheWritingCallback tests the two
 * ignore-local modes.
 */
package app.cache.net;

/**
 * 缓存的模式
 */
public enum CacheMode {
    YBNetCacheFilePath,
    YBNetCacheFileModTime,
    YBNetCacheFetchData,
    YBNetCacheReadLocalData,
    /**
     * 忽略本地缓存数据-不存储
     */
    YBNetCacheIgnoreLocalData,
    /**
     * 忽略本地缓存数据-仍然存储
     */
    YBNetCacheIgnoreLocalDataAndSave
}
