/*
 * Holds loading-indicator settings in one shared instance that is created eagerly. Setters return
 * that instance so calls can be chained; loadingType defaults to the normal style, and loadingGif
 * is -1 until it is set.
 */
package com.cydavio.library.config;

/**
 * 配置信息
 */
public class PublicConfig {

    private static PublicConfig publicConfig = new PublicConfig();

    private PublicConfig() {
    }

    public static PublicConfig getInstance() {
        return publicConfig;
    }

    private int loadingType = PublicConst.NORMAL_LOADING;
    private int loadingGif = -1;

    public int getLoadingType() {
        return loadingType;
    }

    public PublicConfig setLoadingType(int loadingType) {
        this.loadingType = loadingType;
        return this;
    }

    public int getLoadingGif() {
        return loadingGif;
    }

    public PublicConfig setLoadingGif(int loadingGif) {
        this.loadingGif = loadingGif;
        return this;
    }
}
