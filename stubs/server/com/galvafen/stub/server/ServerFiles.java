/*
 * Stand-in for the game's SDK server (test only): the plain files it hosts.
 */
package com.galvafen.stub.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * Files made in code: a small PNG for avatars and images, and the bytes of an update apk;
 * answers a {@code RANGE: bytes=a-b} request with 206 and the slice.
 */
final class ServerFiles {

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    static final byte[] PNG = png();

    static final byte[] APK = apk(96 * 1024);

    private ServerFiles() {
    }

    private static byte[] png() {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) image.setRGB(x, y, (x + y) % 2 == 0 ? 0xE02020 : 0xFFFFFF);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] apk(int size) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) bytes[i] = (byte) (i * 31 + 7);
        return bytes;
    }

    /** The whole file (200), or the asked range (206), or 416 for a range past the end. */
    static MockResponse serve(byte[] file, String contentType, String range) {
        MockResponse response = new MockResponse().setHeader("Content-Type", contentType)
                .setHeader("Accept-Ranges", "bytes");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m == null || !m.matches()) {
            return response.setBody(new Buffer().write(file));
        }
        long start = Long.parseLong(m.group(1));
        long end = m.group(2).isEmpty() ? file.length - 1 : Math.min(Long.parseLong(m.group(2)), file.length - 1);
        if (start > end) {
            return response.setResponseCode(416).setHeader("Content-Range", "bytes */" + file.length);
        }
        return response.setResponseCode(206)
                .setHeader("Content-Range", "bytes " + start + "-" + end + "/" + file.length)
                .setBody(new Buffer().write(file, (int) start, (int) (end - start + 1)));
    }
}
