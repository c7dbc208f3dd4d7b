/*
 * Converts Chinese text to pinyin with the jpinyin library, either as initials only or as full
 * syllables with numeric tones. Null or blank input returns an empty string, and a PinyinException
 * is printed and also yields an empty string.
 */
package com.lorvetro.evop.utils;

import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;

public class PinyinUtils {
    /**
     * 汉字获取首字母
     */
    public static String cn2FirstSpell(String chinese) {
        String pinyinName = "";
        if (chinese == null || chinese.trim().length() == 0) {
            return pinyinName;
        }
        try {
            pinyinName = PinyinHelper.getShortPinyin(chinese);
        } catch (PinyinException e) {
            e.printStackTrace();
        }

        return pinyinName;
    }

    /**
     * 汉字转拼音
     */
    public static String cn2Spell(String chinese) {
        String pinyinName = "";
        if (chinese == null || chinese.trim().length() == 0) {
            return pinyinName;
        }
        try {
            // The empty separator joins syllables with nothing between them; WITH_TONE_NUMBER
            // marks each tone with a digit.
            pinyinName = PinyinHelper.convertToPinyinString(chinese, "", PinyinFormat.WITH_TONE_NUMBER);
        } catch (PinyinException e) {
            e.printStackTrace();
        }
        return pinyinName;
    }

    /**
     * Prints both conversions of a sample string to standard output.
     */
    public static void main(String[] args) {
        String x = "\u5605\u56e7\u8ab0\u8aaa\u58de\u5b78\u751f\u4f86\u52fc\u9aee\u8996\u983b\u88c6\u5150";
        System.out.println(cn2FirstSpell(x));
        System.out.println(cn2Spell(x));
    }
}
