/*
 * Finds and reads per-package config text stored in the app's assets. A lazily created singleton
 * keeps the application's AssetManager and package name. getApiFile lists the asset folder named
 * by a key, picks the file for this package with the highest numeric suffix, and caches the
 * resulting ApiFile per key. ApiFile.readData then opens that exact file, reads it whole as UTF-8,
 * passes it through CommonUtils.str2str and keeps the result for later calls.
 */
package com.talnefen.xmw_lib.model;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.talnefen.xmw_lib.utils.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PackData {
    /**
     * Created at most once by getInstance, from the application context rather than the caller's
     * context.
     */
    private static PackData instance;
    private AssetManager assetManager;
    /**
     * Keyed by asset folder name. Both accessors lock on this map, so a lookup and a store never
     * interleave on it.
     */
    private final Map<String, ApiFile> apiFileMap = new HashMap<>();
    private String packName;

    public static PackData getInstance(Context context) {
        if (instance == null) {
            synchronized (PackData.class) {
                if (instance == null) {
                    instance = new PackData(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private PackData(Context context) {
        assetManager = context.getAssets();
        packName = context.getPackageName();
    }

    private ApiFile getApiFileFromMap(String key) {
        synchronized (apiFileMap) {
            return apiFileMap.get(key);
        }
    }

    private void setApiFileToMap(String key, ApiFile apiFile) {
        synchronized (apiFileMap) {
            apiFileMap.put(key, apiFile);
        }
    }

    public ApiFile getApiFile(String key) {
        // A null or empty key returns null without touching the assets.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        ApiFile apiFile = getApiFileFromMap(key);
        if (apiFile == null) {
            apiFile = findApiFile(key);
            // Only hits are cached, so a miss lists the assets again on every call.
            if (apiFile != null) {
                setApiFileToMap(key, apiFile);
            }
        }
        return apiFile;
    }

    /**
     * Entries must be named "<package>" or "<package>-<n>", and names with more than one hyphen
     * are skipped. For package p with entries "p", "p-3", "p-12" and "q-20", the result is version
     * 12 with versionText "12". A bare "p" counts as version 0 only when no entry was taken before
     * it.
     */
    private ApiFile findApiFile(String key) {
        try {
            // An empty or absent folder and any exception while listing both end in null.
            String[] fileNames = assetManager.list(key);
            if (fileNames != null && fileNames.length > 0) {
                ApiFile apiFile = null;
                for (String fileName : fileNames) {
                    String[] packAndVersion = fileName.split("-");
                    if (packAndVersion.length == 1) {
                        if (TextUtils.equals(packAndVersion[0], packName)) {
                            if (apiFile == null) {
                                apiFile = new ApiFile(key, 0, "");
                            }
                        }
                    } else if (packAndVersion.length == 2) {
                        if (TextUtils.equals(packAndVersion[0], packName)) {
                            // A non-numeric suffix skips only this entry.
                            int version;
                            try {
                                version = Integer.parseInt(packAndVersion[1]);
                            } catch (NumberFormatException e) {
                                continue;
                            }
                            if (version < 0) continue;
                            if (apiFile == null) {
                                // versionText keeps the suffix as written, so "p-007" gives
                                // version 7 while readData still opens "p-007".
                                apiFile = new ApiFile(key, version, packAndVersion[1]);
                            } else if (version > apiFile.version) {
                                apiFile.version = version;
                                apiFile.versionText = packAndVersion[1];
                            }
                        }
                    }
                }
                return apiFile;
            }
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * A failure to close is printed and swallowed, so readData still returns the text it already
     * decoded.
     */
    private void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inner, non-static class: it reads the outer instance's assetManager and packName, and
     * findApiFile updates its version fields directly while scanning.
     */
    public class ApiFile {
        private String key;
        private int version;
        private String versionText;
        /**
         * Decoded text after a successful read; it is null before that or after a failed read.
         */
        private String data;

        ApiFile(String key, int version, String versionText) {
            this.key = key;
            this.version = version;
            this.versionText = versionText;
        }

        public String getKey() {
            return key;
        }

        public int getVersion() {
            return version;
        }

        public String readData() {
            // Later calls reuse the cached text. Only a failed read leaves data null, so the next
            // call opens the file again.
            if (data != null) {
                return data;
            }
            // For key "cfg", package p and versionText "12" this opens "cfg/p-12"; with an empty
            // versionText it opens "cfg/p".
            String fileName = String.format("%s/%s%s%s", key, packName, TextUtils.isEmpty(versionText) ? "" : "-", TextUtils.isEmpty(versionText) ? "" : versionText);
            InputStream inputStream = null;
            ByteArrayOutputStream outputStream = null;
            try {
                inputStream = assetManager.open(fileName);
                outputStream = new ByteArrayOutputStream();
                byte[] tmp = new byte[2048];
                int readSize;
                // read returns -1 at end of stream and, with a non-empty buffer, never 0, so the
                // loop ends only when the asset is fully read.
                while ((readSize = inputStream.read(tmp)) > 0) {
                    outputStream.write(tmp, 0, readSize);
                }
                byte[] byteArray = outputStream.toByteArray();
                data = CommonUtils.str2str(new String(byteArray, StandardCharsets.UTF_8));
            } catch (IOException e) {
                e.printStackTrace();
                data = null;
            } finally {
                close(inputStream);
                close(outputStream);
            }
            return data;
        }
    }
}
