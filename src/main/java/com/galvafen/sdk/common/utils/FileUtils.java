/*
 * Picks and creates the SDK's working folder and does simple text file I/O. getBasePath tries
 * several storage roots in a fixed order, appends the folder name, and takes the first that exists
 * or can be created, with internal files as the last choice. getSecurityPath and getDownloadDir
 * build and create subfolders from that base. The read and write helpers use the default charset
 * and report failure with null or false instead of throwing.
 */
package com.galvafen.sdk.common.utils;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileUtils {

    //根路径
    private final static String DIR_NAME = "galvafen";

    public static final String SUFFIX = ".cr";

    public static final String PATH_CRASH = "Crash";

    public static final String PATH_CONFIG = "config";

    public static final String PATH_DOWNLOAD = "download";

    public static final String PATH_LOG = "log";

    /**
     * 获取文件描述，如果不存在会产生新文件。
     */
    public static File createFile(String path) throws Exception{
        // A missing file is created empty, but parent folders are not, so a missing parent makes
        // createNewFile throw.
        File file = new File(path);
        if(!file.exists())
            file.createNewFile();
        return file;
    }

    /**
     * 文件读取
     * @return Str 为null 表示异常
     */
    public static String fileReadToStr(String path) {
        try{
            // A path that does not exist is created and read as "", not null. Lines are joined
            // without their breaks, in the default charset.
            File file = createFile(path);
            BufferedReader br = new BufferedReader(new FileReader(file));
            StringBuilder builder = new StringBuilder();
            String str;
            try {
                while ((str = br.readLine()) != null) {
                    builder.append(str);
                }
            } finally {
                br.close();
            }
            return builder.toString();
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * mode true appends and false overwrites. Text is written in the default charset, and any
     * failure, such as a missing parent folder, returns false.
     */
    public static boolean writeStrTOFile(String message, String path, boolean  mode) {
        try {
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path, mode)));
            try {
                bw.write(message);
                bw.flush();
            } finally {
                bw.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     *获取文件夹下的所有文件
     *@param path 文件夹路径
     */
    public static List<File> getAllFiles(String path){
        // A missing path, or one that is not a folder, gives an empty list. Otherwise
        // Arrays.asList wraps the array in a fixed-size list, so callers cannot add or remove
        // entries.
        List<File> result = new ArrayList<>();
        File baseFile = new File(path);
        if(!baseFile.exists())
            return result;
        File[] allFileArr = baseFile.listFiles();
        if (allFileArr == null)
            return result;
        result = Arrays.asList(allFileArr);
        return result;
    }

    //创建并获取文件夹
    public static String getSecurityPath(Context context, String fileName){
        // fileName is created as a folder, not a file, under the base path. The mkdirs result is
        // not checked, so the path is returned either way.
        String dirPath = getBasePath(context);
        String filePath  = dirPath + File.separator + fileName;
        File file = new File(filePath);
        if (!file.exists()){
            file.mkdirs();
        }
        return filePath;
    }

    /**
     * 创建下载目录
     */
    public static String getDownloadDir(Context context){
        // Same as getSecurityPath, with the fixed download subfolder.
        String path = getBasePath(context) + File.separator + PATH_DOWNLOAD;
        File file = new File(path);
        if (!file.exists()){
            file.mkdirs();
        }
        return path;
    }

    //从URL过滤出文件名
    public static String filterUrlGetFileName(String url){
       // Returns everything after the last '/', so "a/b.apk" gives "b.apk". With no '/',
       // lastIndexOf gives -1 and the whole string comes back.
       return url.substring(url.lastIndexOf("/") + 1);
    }

    //按顺序尝试获取可用的文件存储路径
    private static String getBasePath(Context context){
        String extDir = null;
        File file = null;
        //方案一
        file = Environment.getExternalStorageDirectory();
        if (file != null) {
            extDir = file.getAbsolutePath() + File.separator + DIR_NAME;
        }
        if (isAvailable(extDir)) {
            return extDir;
        }
        //方案二
        file = Environment.getExternalStoragePublicDirectory("");
        if (file != null) {
            extDir = file.getAbsolutePath() + File.separator + DIR_NAME;
        }
        if (isAvailable(extDir)) {
            return extDir;
        }
        //方案三，获取路径有可能为null
        file = context.getExternalFilesDir("");
        if (file != null) {
            extDir = file.getAbsolutePath() + File.separator + DIR_NAME;
        }
        if (isAvailable(extDir)) {
            return extDir;
        }
        //方案四
        file = Environment.getDownloadCacheDirectory();
        if (file != null) {
            extDir = file.getAbsolutePath() + File.separator + DIR_NAME;
        }
        if (isAvailable(extDir)) {
            return extDir;
        }
        //方案五
        return context.getFilesDir().getAbsolutePath() + File.separator + DIR_NAME;
    }

    public static boolean isExists(String path){
        // An empty path counts as absent without touching the file system.
        if(StringUtils.isEmpty(path)) return false;
        else if(new File(path).exists()){
            return true;
        }
        else return false;
    }

    //判断指定路径的文件存在情况（是否需创建）
    private static boolean isAvailable(String path){
        // True when the folder already exists or mkdirs creates the whole chain.
        if(StringUtils.isEmpty(path)){
            return false;
        }
        else if(isExists(path)){
            return true;
        }
        else return new File(path).mkdirs();
    }
}
