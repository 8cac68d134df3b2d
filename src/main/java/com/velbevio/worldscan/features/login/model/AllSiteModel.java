/*
 * Turns SiteBean entries into SortModel rows tagged with the upper-case first letter of the name's
 * pinyin, sorts them with PinyinCompatator, and keeps the result as the source list.
 * filterDataByFilterStr always searches that stored list, so mapperData must run first; before
 * that, filtering finds nothing. Both the sort letter and the pinyin match come from getPinyin,
 * which replaces each Chinese character with its first pinyin4j reading.
 */
package com.velbevio.worldscan.features.login.model;

import android.text.TextUtils;

import com.velbevio.weinicaishuicommonbusiness.common.bean.SiteBean;
import com.velbevio.worldscan.features.login.PinyinCompatator;
import com.velbevio.worldscan.features.login.SortModel;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 站点列表数据：按名称拼音首字母排序和过滤
 */
public class AllSiteModel {

    // 全部站点，过滤总是在这份列表上进行
    private List<SortModel> sortModelList = new ArrayList<>();

    /**
     * 把站点转换成带拼音首字母的列表，并按首字母排序
     */
    public List<SortModel> mapperData(ArrayList<SiteBean> siteList) {
        List<SortModel> list = new ArrayList<>();
        // A null siteList throws here. An empty one yields an empty list and replaces the stored
        // list with it.
        for (SiteBean site : siteList) {
            SortModel sortModel = new SortModel();
            sortModel.setName(site.name);
            sortModel.setNuionId(site.unionId);
            sortModel.setAppType(site.appType);
            sortModel.setId(site.id);
            sortModel.setDomainName(site.domainName);
            sortModel.setSortLetters(getSortLetter(site.name));
            list.add(sortModel);
        }
        Collections.sort(list, new PinyinCompatator());
        // The sorted list itself, not a copy, becomes the filter source and is what
        // getSortModelList returns.
        sortModelList = list;
        return list;
    }

    /**
     * 名称包含输入内容，或名称的拼音以输入内容开头的站点；输入为空时返回全部站点
     */
    public Observable<List<SortModel>> filterDataByFilterStr(String filterStr) {
        // fromCallable defers the loop until subscription, runs it on whichever scheduler the
        // caller picks, and reruns it for each subscription.
        return Observable.fromCallable(() -> {
            if (TextUtils.isEmpty(filterStr)) {
                // An empty filter returns the stored list object itself, not a new list.
                return sortModelList;
            }
            String pinyinFilter = filterStr.toLowerCase(Locale.ROOT);
            List<SortModel> filterList = new ArrayList<>();
            for (SortModel sortModel : sortModelList) {
                String name = sortModel.getName() == null ? "" : sortModel.getName();
                // The raw text is matched case-sensitively anywhere in the name, but the pinyin
                // only as a prefix. For a name whose pinyin is "beijingzhan", "bei" matches, while
                // "jing" matches only if that text appears in the name itself.
                if (name.contains(filterStr) || getPinyin(name).startsWith(pinyinFilter)) {
                    filterList.add(sortModel);
                }
            }
            return filterList;
        });
    }

    public List<SortModel> getSortModelList() {
        return sortModelList;
    }

    /**
     * 名称拼音的首字母（大写），不是 A-Z 时为 "#"
     */
    private String getSortLetter(String name) {
        String pinyin = getPinyin(name);
        if (pinyin.length() > 0) {
            // A name starting with a digit such as '3' keeps that digit as its first pinyin char,
            // so it gets "#".
            String letter = pinyin.substring(0, 1).toUpperCase(Locale.ROOT);
            if (letter.matches("[A-Z]")) {
                return letter;
            }
        }
        return "#";
    }

    /**
     * 名称的小写拼音：汉字取第一个读音（去掉声调数字），其它字符原样保留
     */
    private String getPinyin(String name) {
        if (name == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (char c : name.toCharArray()) {
            // pinyin4j returns null for characters that are not Chinese, so letters, digits and
            // symbols are appended unchanged.
            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c);
            if (pinyins != null && pinyins.length > 0) {
                // Readings end with a tone digit: "zhong1" is stripped to "zhong". Only the first
                // reading of a character with several is used.
                builder.append(pinyins[0].replaceAll("[^a-zA-Z]", ""));
            } else {
                builder.append(c);
            }
        }
        return builder.toString().toLowerCase(Locale.ROOT);
    }
}
