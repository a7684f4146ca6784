/*
 * Small file-system helpers for making one directory, splitting off a parent path, creating every
 * directory along a path, and reading a UTF-8 text file into one string. createParentDirectories
 * builds each path prefix in turn and calls createDirectory on it, stopping at the first failure.
 */
package com.obbetor.jdd.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtils {
	
	/**
	 * 创建指定路径的目录
	 */
	public static boolean createDirectory(String path){
		boolean result;
		
		if(path == null){
			result = false;
		}
		else{
			File dir = new File(path);
			// An existing path counts as success even when it is a regular file, and mkdir creates
			// only the last level, so the parent must already exist.
			if(dir.exists()){
				result = true;
			}
			else{
				result = dir.mkdir();
			}
		}
		
		return result;
	}
	
	/**
	 * 获取路径中最后一个分隔符之前的部分（没有“/”）
	 */
	public static String parentPath(String path){
		String result = null;
		
		if(path != null){
			// Splits at the last separator, so a/b/c gives a/b; a path with no separator gives
			// null.
			int lastIndex = path.lastIndexOf(File.separatorChar);
			if(lastIndex != -1){
				result = path.substring(0, lastIndex);
			}
		}
		
		return result;
	}
	/**
	 * 逐级创建路径中的所有目录
	 */
	public static boolean createParentDirectories(String path){
		boolean result = false;
		
		if(path != null){
			String partPath = "";
			int nextIndex;
			
			
			
			//遍历分段目录，然后创建
			while((path != null) && ((nextIndex = path.indexOf(File.separatorChar)) != -1) && (nextIndex < path.length() - 1)){
				partPath += path.substring(0, nextIndex + 1);
				
				//创建分段目录
				if(createDirectory(partPath)){
					//更新参数
					path = path.substring(nextIndex + 1);
				}
				else{
					return result;
				}
			}
			
			//剩余路径中的最后的目录
			
			if(path.length() > 0){
				partPath = partPath + path;
				if(!createDirectory(partPath)){
					return result;
				}
			}
			
			result = true;
		}
		
		return result;
	}
	
	public static String readFileToString(String file){
		StringBuilder strBuf = new StringBuilder("");
		InputStreamReader read = null;
		BufferedReader br=null;
		try {
			read = new InputStreamReader(new FileInputStream(file), "UTF-8");
            br= new BufferedReader(read);
            String lineTxt = null;
            while ((lineTxt = br.readLine()) != null) {
            	// Lines are joined with no line breaks, and any read error returns whatever was
            	// read so far, which may be an empty string.
            	strBuf.append(lineTxt);
            }
        }catch (Exception e) {
        }finally{
			try {
				if(br != null){
					br.close();
				}
				if(read != null)
					read.close();
			} catch (IOException e) {
			}
				
		}
		return strBuf.toString();
	}
	
}
