package com.hc.flzx_v02.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 文件缓存：每个键一个文件，保存值（可序列化）和过期时间。
 * 保存时间以秒计，不给出时永不过期；过期的值读取时删除并返回 null。
 */
public class CacheManager {

    private static final String CACHE_DIR_NAME = "CacheManager";
    /**
     * 永不过期
     */
    private static final long NO_DEADLINE = -1;

    private static CacheManager instance;

    private final File cacheDir;

    private CacheManager(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static synchronized CacheManager get(Context context) {
        if (instance == null) {
            File dir = new File(context.getApplicationContext().getCacheDir(), CACHE_DIR_NAME);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            instance = new CacheManager(dir);
        }
        return instance;
    }

    public static CacheManager getInstance(Context context) {
        return get(context);
    }

    public static CacheManager getCache(Context context) {
        return get(context);
    }

    // ---------------- 保存 ----------------

    public void put(String key, Serializable value) {
        save(key, value, NO_DEADLINE);
    }

    /**
     * @param saveTime 保存时间，单位秒
     */
    public void put(String key, Serializable value, int saveTime) {
        save(key, value, System.currentTimeMillis() + saveTime * 1000L);
    }

    public void putString(String key, String value, int saveTime) {
        put(key, value, saveTime);
    }

    public void putObject(String key, Serializable value, int saveTime) {
        put(key, value, saveTime);
    }

    public void saveCache(String key, String value) {
        put(key, value);
    }

    // ---------------- 读取 ----------------

    /**
     * 取出保存的值，没有或已过期时为 null
     */
    public synchronized Object getAsObject(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        FileInputStream fileIn = null;
        ObjectInputStream in = null;
        try {
            fileIn = new FileInputStream(file);
            in = new ObjectInputStream(fileIn);
            long deadline = in.readLong();
            if (deadline != NO_DEADLINE && deadline < System.currentTimeMillis()) {
                in.close();
                in = null;
                file.delete();
                return null;
            }
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(fileIn);
        }
    }

    public Object getObject(String key) {
        return getAsObject(key);
    }

    public String getAsString(String key) {
        Object value = getAsObject(key);
        return value == null ? null : value.toString();
    }

    public String getString(String key) {
        return getAsString(key);
    }

    public String getCache(String key) {
        return getAsString(key);
    }

    /**
     * 按接收的类型取出保存的值
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        return (T) getAsObject(key);
    }

    /**
     * 清除全部缓存
     */
    public synchronized void clearCache() {
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private synchronized void save(String key, Serializable value, long deadline) {
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(fileOf(key)));
            out.writeLong(deadline);
            out.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
        }
    }

    private File fileOf(String key) {
        try {
            return new File(cacheDir, URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return new File(cacheDir, String.valueOf(key.hashCode()));
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignore) {
            }
        }
    }
}
