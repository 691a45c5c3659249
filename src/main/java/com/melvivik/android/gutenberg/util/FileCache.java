package com.melvivik.android.gutenberg.util;

import android.content.Context;
import android.util.LruCache;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Shared cache of text strings holding at most 5 entries; the least recently used entry is evicted
 * first.
 */
public class FileCache {

    private static FileCache instance;

    private LruCache<String, String>  cache;

    private FileCache()
    {
        cache = new LruCache<String, String>(5);
    }

    public static FileCache getInstance()
    {
        if (instance == null)
        {
            instance = new FileCache();
        }
        return instance;
    }

    private void addInCache(String key, String value)
    {
        if (cache != null)
        {
            synchronized (cache)
            {
                cache.put(key, value);
            }
        }
    }

    private String findInCache(String key)
    {
        String item = null;

        if (cache != null)
        {
            synchronized (cache)
            {
                item = cache.get(key);
            }
        }
        return item;
    }


    /**
     * Reads the whole raw resource, decoding all bytes read with the default charset.
     * On error, returns whatever was read before it.
     */
    private String readFromResources(int resourceId, Context ctx)
    {
        InputStream istream = null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try
        {
            istream = ctx.getResources().openRawResource(resourceId);
            byte [] buffer = new byte[1024];

            int bytein;
            while((bytein = istream.read(buffer)) != -1)
            {
                bytes.write(buffer, 0, bytein);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (istream != null)
            {
                try
                {
                    istream.close();
                }
                catch (Throwable t){}
            }
        }

        return bytes.toString();
    }

    public String readFile(int resourceId, Context ctx)
    {
        return readFile(resourceId,ctx, true);
    }

    /**
     * The cache key is only the resource id as a decimal string. The text is cached without the
     * prefix, which is added on return when asked for.
     * readFromResources never returns null, so every read is cached.
     */
    public String readFile(int resourceId, Context ctx, boolean prependJavascriptTag)
    {
        String file = null;
        file = findInCache(Integer.toString(resourceId));

        if (file == null)
        {
            file = readFromResources(resourceId, ctx);
            if (file != null)
            {
                addInCache(Integer.toString(resourceId), file);
            }

        }
        return prependJavascriptTag ? "javascript:" + file : file;
    }

    /**
     * Shares the key space with resource ids, so the key "42" replaces the cached text of resource
     * 42.
     */
    public void addFileToCache(String key, String file)
    {
        addInCache(key, file);
    }

    public String readFileFromCache(String key)
    {
       return findInCache(key);
    }
}
