/*
 * Measures and prunes log files on local storage. Size lookups walk directories recursively and
 * add up each file's byte count, then format it either as a double in a chosen unit or as a string
 * whose unit is picked from the size. Both formatters round to two decimals with DecimalFormat and
 * parse the text back through the shared NumberFormat to drop trailing zeros. Deletion helpers
 * clear a log folder except one named file, keep only the newest of today's timestamped files, and
 * remove files past an age or size limit; getSDCardSpace supplies free external space in MB.
 */
package com.tencent.midas.comm.util;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.tencent.midas.comm.APLogFileInfo;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class APFileUtil {
	
	//文件大小的单位
	public static final int SIZETYPE_B = 1;//获取文件大小单位为B的double值
	public static final int SIZETYPE_KB = 2;//获取文件大小单位为KB的double值
	public static final int SIZETYPE_MB = 3;//获取文件大小单位为MB的double值
	public static final int SIZETYPE_GB = 4;//获取文件大小单位为GB的double值
	
    /**
     * Shared by both formatFileSize methods to parse their rounded text back into a Number; it
     * uses the default locale, as the DecimalFormat output does.
     */
    public static NumberFormat numberFormat =  NumberFormat.getInstance();
	
    //递归获取文件或文件夹的大小返回大小
    public static double getFileOrFilesSize( String filePath, int sizeType)
    {  
    	// A missing path goes through getFileSize, which creates an empty file and reports 0; any
    	// exception while measuring also leaves the size at 0.
    	File file = new File( filePath);  
        long blockSize = 0;  
        try {  
            if( file.isDirectory()){  
                blockSize = getFileSizes( file);  
            }else{  
                blockSize = getFileSize( file);  
            }  
        } catch (Exception e) { 
        	e.printStackTrace(); 
        }
        
        return formatFileSize( blockSize, sizeType);  
    }
    
    /**
     * Picks the unit from the size itself and gives the number with its unit, such as "1.5KB".
     */
    public static String getAutoFileOrFilesSize( String filePath)
    {  
    	File file = new File( filePath);  
        long blockSize = 0;  
        try {  
            if( file.isDirectory()){  
                blockSize = getFileSizes( file);  
            }else{  
                blockSize = getFileSize( file);  
            }  
        } catch (Exception e) { 
        	e.printStackTrace(); 
        }
    	
    	return formatFileSize( blockSize);
    }
    
    /** 
     * 获取指定文件大小，文件不存在时创建该文件
     * @param file 文件对象
     * @return long类型的文件大小 
     * @throws Exception 
     */  
    private static long getFileSize( File file) throws Exception
    {  
        long size = 0;  
        if( file.exists()){  
            FileInputStream fis = new FileInputStream( file);  
            try{
                // available() on a freshly opened stream is taken as the file's byte count.
                size = fis.available();  
            }finally{
                fis.close();
            }
        }else{  
            // Measuring a path that does not exist creates it as an empty file, so this read has a
            // side effect on disk.
            file.createNewFile();   
        }  
        return size;  
    }  
    
    /** 
     * 获取指定文件夹的大小 
     * @param f 文件夹对象 
     * @return long类型表示的文件夹大小 
     * @throws Exception 
     */  
    private static long getFileSizes( File f) throws Exception
    {
    	long size = 0;   
        File flist[] = f.listFiles();
        // Subdirectories recurse, so the total covers every nested file, not only direct children.
        for (int i = 0; i < flist.length; i++)
        {   
            if( flist[i].isDirectory()){   
                size = size + getFileSizes( flist[i]);   
            }else{  
                size = size + getFileSize( flist[i]);
            }   
        }   
        return size;   
    }  
    
    /**
     * 自动格式化文件大小(B、KB、MB、GB决定单位) 
     * @param fileS 文件大小，long类型
     * @return 字符串文件大小
     */
    private static String formatFileSize( long fileS)
    {
    	// "#.00" always prints two decimals, so 1536 bytes becomes "1.50KB" before the trailing
    	// zeros are removed below.
    	DecimalFormat df = new DecimalFormat( "#.00");   
        String fileSizeString = "0B";
        if( fileS == 0){
            return fileSizeString;
        }
        
        // Thresholds are powers of 1024: below 2^10 bytes stays B, below 2^20 is KB, below 2^30 is
        // MB, and anything larger is GB.
        if( fileS < 1024){  
            fileSizeString = df.format( (double) fileS) + "B";   	  
        }else if( fileS < 1048576){  
            fileSizeString = df.format( (double) fileS / 1024) + "KB";  	  
        }else if( fileS < 1073741824){  
        	fileSizeString = df.format( (double) fileS / 1048576) + "MB";  
        }else{
        	fileSizeString = df.format( (double) fileS / 1073741824) + "GB";
        }
        
        try{
        	// Parsing stops at the unit letters and the Number drops trailing zeros, while
        	// replaceAll keeps only the capital letters: "1.50KB" becomes "1.5" + "KB", and
        	// "512.00B" becomes "512B".
        	return numberFormat.parse( fileSizeString).toString() + fileSizeString.replaceAll( "[^A-Z]", "");
        }catch( Exception e){
        	// On a parse failure the two-decimal string is returned as is, for example "1.50KB".
        	Log.i( "TencentPayLog", "formatFileSize(long):" + e.toString());
        	return fileSizeString;
        }
        
    } 
    
    /**
     * 按指定单位格式化文件大小
     * @param fileS 文件大小，long类型
     * @param sizeType 获取文件大小的单位
     * @return double类型文件大小
     */
    private static double formatFileSize( long fileS, int sizeType)
    {   
    	double fileSize = 0;
    	DecimalFormat df = new DecimalFormat( "#.00" ); 
    	  
        // Each case divides by the unit's power of 1024, rounds to two decimals and parses back:
        // 3145728 bytes in MB gives "3.00", then 3.0. An unknown sizeType falls through to default
        // and returns 0, and a parse failure returns the raw byte count without unit conversion.
        switch ( sizeType)
        {
        case SIZETYPE_B:
        	try{
        		fileSize = Double.valueOf( numberFormat.parse( df.format( (double) fileS)).toString());
        	}catch( Exception e){
        		Log.i( "TencentPayLog", "formatFileSize(long, int):" + e.toString());
        		fileSize = fileS;
        	}
        	break;
        case SIZETYPE_KB:
        	try{
        		fileSize = Double.valueOf( numberFormat.parse( df.format( (double) fileS / 1024)).toString());
        	}catch( Exception e){
        		Log.i( "TencentPayLog", "formatFileSize(long, int):" + e.toString());
        		fileSize = fileS;
        	}
            break;
        case SIZETYPE_MB:
        	try{
        		fileSize = Double.valueOf( numberFormat.parse( df.format( (double) fileS / 1048576)).toString());
        	}catch( Exception e){
        		Log.i( "TencentPayLog", "formatFileSize(long, int):" + e.toString());
        		fileSize = fileS;
        	}
            break;
        case SIZETYPE_GB:
        	try{
        		fileSize = Double.valueOf( numberFormat.parse( df.format( (double) fileS / 1073741824)).toString());
        	}catch( Exception e){
        		Log.i( "TencentPayLog", "formatFileSize(long, int):" + e.toString());
        		fileSize = fileS;
        	}
            break;
        default:
            break;
        }
        
        return fileSize;  
    }
    
    /**
     * 删除日志文件夹下的所有日志文件，除了正在写日志的文件
     * @param file 日志文件夹
     * @param exceptFileName 当天存在的日志文件
     */
    public static void deleteFile( File file, String exceptFileName)
    {
    	try{
        	if( !file.exists()){			//判断文件是否存在
    			return;        			
    		}
    		
    		// A plain file is deleted outright; exceptFileName only matters when a directory is
    		// given.
    		if( file.isFile()){				//判断是否是文件
    			file.delete();				//删除文件
    		}else if( file.isDirectory()){	//否则如果它是一个目录
    			File[] childFile = file.listFiles();//声明目录下所有的文件
    			if( childFile == null || childFile.length == 0){
    				return;
    			}
    			
    			for ( int i = 0; i < childFile.length; i++){
    				String currentFileName = childFile[i].getName();
    				// A child is kept when exceptFileName ends with its name, so a full path
    				// works: "/logs/20140701_x" keeps the child "20140701_x". Only direct children
    				// are visited, and File.delete removes a subdirectory only if it is empty.
    				if( !exceptFileName.endsWith( currentFileName)){
    					childFile[i].delete();
    				}
    			}	
    		}
    	}catch( Exception e){}
    }
    
    /**
     * 获取 SD卡剩余空间
     * @return double 剩余空间，单位MB
     */  
    public static double getSDCardSpace(){
    	long size = 0;
    	try{
    		File path = Environment.getExternalStorageDirectory(); 
    	    StatFs sf = new StatFs( path.getPath());
    	    //获取单个数据块的大小(Byte)
    	    long blockSize = sf.getBlockSize();
    	    //空闲的数据块的数量
    	    long freeBlocks = sf.getAvailableBlocks();
    	    // Free blocks times block size in bytes, then divided by 1024 twice with long
    	    // division: 1000 blocks of 4096 bytes gives 4096000 bytes, then 4000, then 3 MB after
    	    // truncation. Any failure returns 0.
    	    size = freeBlocks * blockSize/1024/1024; //单位MB
    	}catch( Exception e){
    		Log.i( "TencentPayLog", "getSDCardSpace: " + e.toString());
    	}
    	
    	return size;
    }
    
    /**
     * 删除当天的旧日志文件，只保留时间戳最新的一个
     */
    public static void deleteOldFileToday( String dirName)
    {
        Log.d( "TencentPayLog", "deleteOldFileToday");
    	StringBuilder fileName = new StringBuilder();
    	// Today's files start with "yyyyMMdd_", so files from other days never match and are never
    	// touched here.
    	SimpleDateFormat formatter = new SimpleDateFormat( "yyyyMMdd", Locale.CHINA);
        Date curDate = new Date( System.currentTimeMillis());
        String curDateStr = formatter.format( curDate);
        fileName.append( curDateStr);
        fileName.append( "_");
        String todayFilePrefix = fileName.toString();
    	
        File dir = new File( dirName);
    	// A path that is not a directory makes this a no-op.
    	if( dir.isDirectory()){
        	File[] files = dir.listFiles(); //该文件目录下文件全部放入数组
        	long lastTimeStamp = 0;
            File lastFile = null;
        	// lastFile is the newest matching file so far. A newer timestamp deletes it and
        	// takes its place, and an older or equal one deletes the current file.
        	for ( File file : files){
        		Log.d( "TencentPayLog", "file: " + file.getName());
                String name = file.getName();
                if( name.startsWith( todayFilePrefix)){
                    try{
                        // name = 20140701_1411990336906_0impr
                        String timeStampStr = name.substring( todayFilePrefix.length(), todayFilePrefix.length() + 13);
                        long timeStamp = Long.parseLong( timeStampStr);
                        if( timeStamp > lastTimeStamp){
                            lastTimeStamp = timeStamp;
                            if( lastFile != null){
                                Log.d( "TencentPayLog", "delete: " + lastFile.getName());
                                lastFile.delete();
                            }
                            lastFile = file;
                        }else{
                            Log.d( "TencentPayLog", "delete: " + file.getName());
                            file.delete();	
                        }
                    }catch( Exception e){
                        file.delete();
                        e.printStackTrace();
                    }
                }
        	}
        }
    }
    
    /**
     * 删除某文件夹下超过大小或时间上限的文件
     * @param dirName 需要删除的目录
     * @param maxSize 单个文件最大的大小（单位MB）
     * @param maxTime 文件最大的保存时间（单位毫秒）
     */
    public static void deleteFileUpMaxInDir( String dirName, int maxSize, int maxTime)
    {     
    	try{
    		File dir = new File( dirName);
        	if( !dir.exists() || dir.isFile()){	//判断文件夹是否存在
        		return;        			
        	}
        	
        	// The size checked here is taken from APLogFileInfo.dirName in MB; a failed
        	// measurement yields 0.
        	double dirSize = getFileOrFilesSize( APLogFileInfo.dirName, SIZETYPE_MB);//获取目录的大小（单位是MB）
        	double sdCardSpace = getSDCardSpace();//获取sd剩余空间
        	
        	// File.delete removes only an empty directory, so a directory that still has files
        	// stays, and its files are checked one by one below.
        	if( dirSize >= 10 || dirSize/sdCardSpace > 0){
        		dir.delete();
        	}        	
        	
        	File[] childFile = dir.listFiles();//声明目录下所有的文件
   			if( childFile == null || childFile.length == 0){
   				return;
   			}
   			
   			long currTime = System.currentTimeMillis();//获取当前时间  		
   			for ( File f : childFile){
   				long lastModif = f.lastModified();//获取文件上次修改日期	
   				long dvalue = currTime - lastModif;//文件修改时间与当前时间的差值
   				// maxTime is widened to long for the comparison; with maxTime 86400000 a file last
   				// modified more than a day ago is deleted.
   				if( dvalue > maxTime){//如果两个时间的差值大于设定值的话，删除掉该文件
   					f.delete();
   				}else{
   					// The size is rounded to two decimals in MB before comparing, so a
   					// 5242880-byte file gives 5.0 and is deleted when maxSize is 5.
   					if( formatFileSize( getFileSize( f), SIZETYPE_MB) >= maxSize){
   						f.delete();
   					}
   				}
   			}		
    	}catch( Exception e){}
    }
}
