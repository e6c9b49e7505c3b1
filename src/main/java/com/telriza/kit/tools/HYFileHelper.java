/*
 * Builds a gallery folder list from the MediaStore. One query returns image paths ordered by
 * newest modification. Each path whose file still exists is added to a group keyed by its parent
 * directory. Groups keep the order in which they were first seen, so the folder holding the most
 * recently modified image comes first.
 */
package com.telriza.kit.tools;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;

import com.telriza.kit.entity.FileTraversal;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地文件帮助类
 */
public class HYFileHelper {

    /**
     * 媒体库里的图片按所在文件夹分组，最新的在前；每组 filename 为文件夹名，filecontent 为图片绝对路径。
     * 已不存在的文件跳过；读不到媒体库时返回空列表。
     */
    public static List<FileTraversal> LocalImgFileList(Activity activity) {
        // Keys are absolute parent paths, so two folders that share a name but sit in different
        // places stay separate.
        Map<String, FileTraversal> folders = new LinkedHashMap<>();
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Skips rows with a null path or no regular file on disk, such as stale media
                // entries.
                if (path == null || !new File(path).isFile()) {
                    continue;
                }
                File parent = new File(path).getParentFile();
                String key = parent.getAbsolutePath();
                FileTraversal folder = folders.get(key);
                if (folder == null) {
                    folder = new FileTraversal();
                    folder.filename = parent.getName();
                    folders.put(key, folder);
                }
                folder.filecontent.add(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new ArrayList<>(folders.values());
    }
}
