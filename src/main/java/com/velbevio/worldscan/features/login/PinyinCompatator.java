package com.velbevio.worldscan.features.login;

import java.util.Comparator;

/**
 * Orders sites by sort letter: "@" entries come first, "#" entries come last, all others
 * alphabetical.
 */
public class PinyinCompatator implements Comparator<SortModel> {

    //正序
    @Override
    public int compare(SortModel lhs, SortModel rhs) {

        // Each side is checked before compareTo so "@" and "#" are not ordered by their
        // characters. Two equal markers compare as 0.
        if (lhs.getSortLetters().equals(rhs.getSortLetters())) {
            return 0;
        } else if (lhs.getSortLetters().equals("@") || rhs.getSortLetters().equals("#")) {
            return -1;
        } else if (lhs.getSortLetters().equals("#") || rhs.getSortLetters().equals("@")) {
            return 1;
        } else {
            return lhs.getSortLetters().compareTo(rhs.getSortLetters());
        }

    }
}
