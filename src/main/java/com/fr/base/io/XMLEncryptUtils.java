package com.fr.base.io;

import com.fr.base.FRContext;
import com.fr.log.FineLoggerFactory;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * Encryption of the template files of the workspace with the server's template key: each file is
 * replaced by its AES encryption (key from the SHA-256 of the password, a random IV in front).
 * Templates read are decrypted with the same key.
 */
public class XMLEncryptUtils {

    private static final String[] TEMPLATE_EXTENSIONS = {".cpt", ".frm"};

    private static volatile String key;

    /**
     * The key in force before the last setKEY: templates encrypted with it are encrypted again
     * with the new key.
     */
    private static volatile String previousKey;

    private XMLEncryptUtils() {
    }

    public static String getKEY() {
        return key;
    }

    public static void setKEY(String newKey) {
        previousKey = key;
        key = newKey;
    }

    /**
     * The reportlets directory of the workspace.
     */
    public static File getReportletFolder() {
        return new File(FRContext.getCommonOperator().getWebRootPath(), "WEB-INF/reportlets");
    }

    /**
     * Encrypts every template file under the folder (subfolders included) with the key, each from
     * its plain XML: one encrypted already with the key or the key in force before is decrypted
     * first; a file that is no XML and that neither key opens is left as it is. Nothing happens
     * without a key.
     */
    public static void encodeAllFile(File folder) {
        if (key == null || folder == null) {
            return;
        }
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                encodeAllFile(f);
            } else if (isTemplate(f.getName())) {
                try {
                    byte[] plain = plainXML(Files.readAllBytes(f.toPath()));
                    if (plain != null) {
                        Files.write(f.toPath(), encode(plain));
                    }
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error(f.getPath() + ": " + e.getMessage(), e);
                }
            }
        }
    }

    /**
     * The data as plain XML: decrypted with the key or the key before, or else as it is (an
     * encrypted file's random IV may begin as XML does); null if none gives XML.
     */
    private static byte[] plainXML(byte[] data) {
        for (String k : new String[]{key, previousKey}) {
            try {
                byte[] plain = k == null ? null : decode(data, k);
                if (plain != null && isXML(plain)) {
                    return plain;
                }
            } catch (Exception e) {
                // not encrypted with this key
            }
        }
        return isXML(data) ? data : null;
    }

    private static boolean isTemplate(String name) {
        for (String ext : TEMPLATE_EXTENSIONS) {
            if (name.toLowerCase().endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The template of the stream as plain XML: with a key, a template this class encrypted is
     * decrypted; anything else, and everything without a key, is read as it is.
     */
    public static InputStream decodeInputStream(InputStream in) throws Exception {
        if (key == null) {
            return in;
        }
        byte[] data = in.readAllBytes();
        try {
            byte[] plain = decode(data, key);
            if (isXML(plain)) {
                return new ByteArrayInputStream(plain);
            }
        } catch (Exception e) {
            // not encrypted with this key: read as it is
        }
        return new ByteArrayInputStream(data);
    }

    /**
     * Whether the text begins as XML does: '&lt;' after an optional UTF-8 byte order mark and
     * white space.
     */
    private static boolean isXML(byte[] text) {
        int i = text.length >= 3 && text[0] == (byte) 0xEF && text[1] == (byte) 0xBB && text[2] == (byte) 0xBF ? 3 : 0;
        while (i < text.length && Character.isWhitespace(text[i])) {
            i++;
        }
        return i < text.length && text[i] == '<';
    }

    private static byte[] decode(byte[] data, String k) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec(k), new IvParameterSpec(data, 0, 16));
        return cipher.doFinal(data, 16, data.length - 16);
    }

    private static SecretKeySpec keySpec(String k) throws Exception {
        return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(k.getBytes(StandardCharsets.UTF_8)), "AES");
    }

    private static byte[] encode(byte[] plain) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec(key), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(plain);
        byte[] result = new byte[iv.length + body.length];
        System.arraycopy(iv, 0, result, 0, iv.length);
        System.arraycopy(body, 0, result, iv.length, body.length);
        return result;
    }
}
