/*
 * Shows SortModel rows in a list, with a letter header above the first row of each letter. A
 * section is the char code of a row's sort letter. getView compares the row's position with the
 * first position holding that code and shows the header only when they match. Headers mark group
 * starts only when the list is already grouped by letter, as AllSiteModel sorts it. updateListView
 * swaps in a whole new list and redraws.
 */
package com.velbevio.worldscan.features.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.velbevio.worldscan.R;

import java.util.List;

/**
 * 站点列表的适配器：每个字母的第一项上方显示该字母
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {

    private List<SortModel> list;
    private Context mContext;

    public SortAdapter(Context mContext, List<SortModel> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * 过滤后刷新列表
     */
    public void updateListView(List<SortModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row carries its ViewHolder in the tag, so findViewById runs once per inflated
        // row.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_all_site, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvLetter = convertView.findViewById(R.id.catalog);
            viewHolder.tvTitle = convertView.findViewById(R.id.title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SortModel sortModel = list.get(position);
        // 该字母第一次出现的位置显示字母标题
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(sortModel.getSortLetters());
        } else {
            // The header must be hidden explicitly, because a recycled row may still show the
            // header of an earlier position.
            viewHolder.tvLetter.setVisibility(View.GONE);
        }
        viewHolder.tvTitle.setText(sortModel.getName());
        return convertView;
    }

    static class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
    }

    /**
     * 该位置的首字母
     */
    @Override
    public int getSectionForPosition(int position) {
        // The section is the raw char value, for example 'B' gives 66. This matches the
        // upper-cased lookup below because AllSiteModel stores upper-case letters or '#'.
        return list.get(position).getSortLetters().charAt(0);
    }

    /**
     * 首字母第一次出现的位置，没有该字母时返回 -1
     */
    @Override
    public int getPositionForSection(int section) {
        // This is a linear scan on every call, and getView calls it for every row shown.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }
}
