package com.fr.base.io;

import com.fr.base.FRContext;
import com.fr.log.FineLoggerFactory;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * Encryption of the template files of the workspace with the server's template key: each file is
 * replaced by its AES encryption (key from the SHA-256 of the password, a random IV in front).
 */
public class XMLEncryptUtils {

    private static final String[] TEMPLATE_EXTENSIONS = {".cpt", ".frm"};

    private static volatile String key;

    private XMLEncryptUtils() {
    }

    public static String getKEY() {
        return key;
    }

    public static void setKEY(String newKey) {
        key = newKey;
    }

    /**
     * The reportlets directory of the workspace.
     */
    public static File getReportletFolder() {
        return new File(FRContext.getCommonOperator().getWebRootPath(), "WEB-INF/reportlets");
    }

    /**
     * Encrypts every template file under the folder (subfolders included) with the key; nothing
     * happens without a key.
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
                    Files.write(f.toPath(), encode(Files.readAllBytes(f.toPath())));
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error(f.getPath() + ": " + e.getMessage(), e);
                }
            }
        }
    }

    private static boolean isTemplate(String name) {
        for (String ext : TEMPLATE_EXTENSIONS) {
            if (name.toLowerCase().endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    private static byte[] encode(byte[] plain) throws Exception {
        byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(plain);
        byte[] result = new byte[iv.length + body.length];
        System.arraycopy(iv, 0, result, 0, iv.length);
        System.arraycopy(body, 0, result, iv.length, body.length);
        return result;
    }
}
