package com.xw.lib.install;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import org.junit.Test;

/**
 * An update can come as a patch: applied to the installed APK it must give the new APK exactly.
 * The patch and the bzip2 data were made with Python's bz2 module.
 */
public class BsPatchTest {

    // BSDIFF40 patch: 2000 bytes changed against the old file, 240 new bytes, then 700 bytes
    // against the old file from offset 2500
    private static final String PATCH = "QlNESUZGNDA4AAAAAAAAADYAAAAAAAAAfAsAAAAAAABCWmg5MUFZJlNZkp+M6wAADGAK+IAQAAAEQABEACAAMQAwIa"
                + "NDICiYiWqlgsPxdyRThQkJKfjOsEJaaDkxQVkmU1n7hsuWAAByUAjCAEAAAAgACCAAMM0AmqJpkTrNJLuiao+LuSKc"
                + "KEh9w2XLAEJaaDkxQVkmU1mAlfnLAABZlgAAAiYBBIAgADEMAJqqMyfQyHIbDYZDIbDwu5IpwoSEBK/OWA==";

    // 20400 bytes of text with long runs, compressed by bzip2 -9
    private static final String TEXT_BZ2 = "QlpoOTFBWSZTWS6B0xsAIKYG+b////AAQHAUCFQxZIHXD+CACEABvAAGGhoAAANAAAAAGGhoAAANAAAAAGGhoAAANA"
                + "AAAABSqo0jARowZEZDJgJhHpjKmjiAuMC5IFygWUCzAXMBbUC2wLcgW6BbwFvgXyAvnAuAC+kC+oFwgXEBcYFyQLlA"
                + "ssCzAXMBY3T9yzlI9SkYFI/JSNJSMhSPApHWUjxKRnKR8CkaikYFI2ykaSkeBSPQpGQgrxKR/ikaCkZxSNopGApGyU"
                + "jEpGQpGwUjUUjZKRqKRgUjUUjYKRlzUkevAUjQUjAUjnKRpKRiUjEpGJSNy/4u5IpwoSBdA6Y2";

    private static byte[] oldFile() {
        byte[] old = new byte[3000 + 500 + 256 * 4];
        for (int i = 0; i < 3000; i++) {
            old[i] = (byte) ((i * 31 + 7) % 251);
        }
        Arrays.fill(old, 3000, 3500, (byte) 'A');
        for (int i = 0; i < 256 * 4; i++) {
            old[3500 + i] = (byte) (i % 256);
        }
        return old;
    }

    private static String sha1(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    @Test
    public void patchGivesTheNewFile() throws Exception {
        byte[] result = BsPatch.apply(oldFile(), Base64.getDecoder().decode(PATCH));
        assertEquals(2940, result.length);
        assertEquals("44808a79f632da45d3e6fc8555698e6e9d25cfb9", sha1(result));
    }

    @Test
    public void bzip2BlocksDecodeToTheirData() throws Exception {
        byte[] text = BsPatch.Bzip2.decompress(new ByteArrayInputStream(Base64.getDecoder().decode(TEXT_BZ2)));
        assertEquals(20400, text.length);
        assertEquals("8ee12fe41f448d25f56139b4df85461a36a4b4b6", sha1(text));
    }

    @Test(expected = IOException.class)
    public void anotherFileIsNoPatch() throws Exception {
        BsPatch.apply(oldFile(), oldFile());
    }
}
