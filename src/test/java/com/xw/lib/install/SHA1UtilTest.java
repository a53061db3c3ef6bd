/*
 * Writes byte contents to temporary files and checks that SHA1Util.sumFile returns their SHA-1 as
 * 40 lower-case hex digits, for a short, an empty and a large file.
 */
package com.xw.lib.install;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A downloaded package is accepted only when its SHA-1 matches the release's file key.
 */
public class SHA1UtilTest {

    /**
     * TemporaryFolder gives each test a fresh folder and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String write(byte[] content) throws Exception {
        File file = folder.newFile();
        FileOutputStream out = new FileOutputStream(file);
        out.write(content);
        out.close();
        // The path is returned because sumFile takes a path string.
        return file.getAbsolutePath();
    }

    @Test
    public void sumsAFileAsLowerCaseHex() throws Exception {
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d",
                SHA1Util.sumFile(write("abc".getBytes(StandardCharsets.US_ASCII))));
        // An empty file must still give a digest, the one for no input at all, rather than an
        // error.
        assertEquals("da39a3ee5e6b4b0d3255bfef95601890afd80709", SHA1Util.sumFile(write(new byte[0])));
    }

    @Test
    public void sumsFilesLongerThanOneReadBuffer() throws Exception {
        // A million bytes cannot fit in one read buffer, so the sum must carry across several
        // reads.
        byte[] content = new byte[1000000];
        java.util.Arrays.fill(content, (byte) 'a');
        assertEquals("34aa973cd4c4daa4f61eeb2bdbad27316534016f", SHA1Util.sumFile(write(content)));
    }
}
