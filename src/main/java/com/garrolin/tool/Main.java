/*
 * Builds md5.properties in the program directory by deleting any old copy, walking the directory
 * tree to record a FileMD5 value for each file and each folder, and then writing those entries
 * out. main owns the map and hands it to getFileList, which fills it recursively. The old file is
 * deleted before the walk so that it is not listed and hashed itself.
 */
package com.garrolin.tool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

public class Main {

	private static Properties mProperties;
	
	private static String assets="assets";

	
	public static void main(String[] args) {
		 
		String path=PathUtil.getProgramPath();
		HashMap<String,String> hashMapFile=new HashMap<String, String>();
		
		final File file =new File(path+"//md5.properties");
        // File.delete also returns false when no file exists yet, so the message appears on a
        // first run as well.
        final boolean delete = file.delete();
        if (!delete) {
            System.out.print("delete fail!");
        }
        
		getFileList(hashMapFile, path, true);
		mProperties = new Properties();
		Iterator iterator = hashMapFile.keySet().iterator();
		while (iterator.hasNext())
		{
			String key=(String) iterator.next(); 
			String key1=key;
			// Keys keep only the part after the first "assets"; paths without it keep the whole path.
			int start_pos=key.indexOf(assets);
			if(start_pos!=-1)
			{
				// For example, "/opt/app/assets/img/a.png" becomes "/img/a.png".
				key1=key.substring(start_pos+assets.length(),key.length());

			}
			// Paths that trim to the same key overwrite each other, and HashMap iteration order
			// decides which value remains.
			mProperties.put(key1, hashMapFile.get(key));
		}
		try (FileOutputStream out = new FileOutputStream(path + "//md5.properties")) {
			mProperties.store(out, "");
		} catch (FileNotFoundException e) {
			throw new UncheckedIOException(e);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		System.out.println("OK");
	}
	  
	 /**
     * 获取文件或文件夹的MD5
     */
	  
	public static boolean getFileList(HashMap<String,String>outFileMap,String filePath,boolean subFolderFlag)
	{
		// Reassigning only changes the local reference, so the caller cannot see entries collected
		// into a map created here.
		if(outFileMap==null)
		{
			outFileMap=new HashMap<String,String>();
		}
	    File f=null;  
	    f = new File(filePath);   
	    if(f.exists()==true)
	    {
		    File[] arr=f.listFiles();  
		    // listFiles returns null when the path is not a directory or cannot be read.
		    if(arr==null)
		    	return false;
		    if(subFolderFlag==true){  
		        for(int i=0;i<arr.length;i++){  
		            if(arr[i].isFile()){  
		            	String md5=null;
						try {
							md5 = FileMD5.getFileMD5String(arr[i]);
						} catch (IOException e) {
							throw new UncheckedIOException(e);
						}   
				        outFileMap.put(arr[i].getPath(), md5);
		            }else if(arr[i].isDirectory()){
		            	 
		            	String name=arr[i].getName();
		            	if(name.equals(".svn")) {
		            		// File.delete removes only empty directories, and .svn folders are
		            		// never descended into.
		            		arr[i].delete();
		            	}else {
		            		String md5FileFolder=FileMD5.getFolderMD5(arr[i]);
				            outFileMap.put(arr[i].getPath(), md5FileFolder);
			            	// Each folder's own entry is added before its contents.
			            	getFileList(outFileMap,filePath+"//"+arr[i].getName(),subFolderFlag);
		            	}  
		            }  
		        }  
		        return true;
		    }else{  
		        for(int i=0;i<arr.length;i++){  
		            if(arr[i].isFile()){  
		                // In this mode the value is the name, not a hash.
		                outFileMap.put(arr[i].getPath(), arr[i].getName());
		            }  
		        }  
		        return true;
		    }  
	    }else  
	        return false;  
	}
}
