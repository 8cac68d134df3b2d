/*
 * Plain data item holding one public string, with no behaviour.
 */
package com.cydavio.library.common;

/**
 * 标签项：name为标签标题（SlidePagerCommon按标题生成RadioButton）
 */
public class Repository {

    public String name;
}
