/*
 * Checks that FirstLetterUtil gives the upper-case initial of a name's first Chinese character or
 * Latin letter, and # for a digit or empty text, and that Trans2PinYinUtil gives lower-case pinyin
 * without spaces or tones.
 */
package com.xw.ext.pick.city.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The address list is grouped and sorted by these letters, and searched by pinyin.
 */
public class FirstLetterUtilTest {

    @Test
    public void firstLetterOfChineseNames() {
        assertEquals("B", FirstLetterUtil.getFirstLetter("北京"));
        assertEquals("G", FirstLetterUtil.getFirstLetter("广东省"));
        assertEquals("X", FirstLetterUtil.getFirstLetter("新疆维吾尔自治区"));
        assertEquals("A", FirstLetterUtil.getFirstLetter("澳门"));
    }

    @Test
    public void lettersAndOtherStarts() {
        assertEquals("H", FirstLetterUtil.getFirstLetter("hangzhou"));
        assertEquals("#", FirstLetterUtil.getFirstLetter("1号线"));
        // Empty text falls into the # group too, rather than failing.
        assertEquals("#", FirstLetterUtil.getFirstLetter(""));
    }

    @Test
    public void pinyinIsLowerCaseWithoutSpacesOrTones() {
        assertEquals("beijing", Trans2PinYinUtil.trans2PinYin("北京"));
        // Only the start is checked for the district name, so what follows the first two syllables
        // is left open.
        assertTrue(Trans2PinYinUtil.trans2PinYin("海淀区").startsWith("haidian"));
    }
}
