package com.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class MaSystemUtil {
	/**
	 * total and idle hold the previous sample. Each call measures usage since the last call, and
	 * all callers share this one baseline.
	 */
	private static long total=0, idle=0;
	private static double usage = 0;

	/* 1.1. CPU 사용량 계산 */
	public static double readCpuUsage() { 
	    try {
	        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 1000);
	        String load = reader.readLine();
	        reader.close();
	        
	        // The first line reads "cpu  user nice system idle ...". The double space leaves
	        // toks[1] empty, so toks[2..4] are user, nice and system, and toks[5] is idle.
	        String[] toks = load.split(" ");
	        long currTotal = Long.parseLong(toks[2]) + Long.parseLong(toks[3]) + Long.parseLong(toks[4]);
	        long currIdle = Long.parseLong(toks[5]);                    
	        // Example: the previous sample is 1000 busy and 4000 idle, the current one 1100 and
	        // 4300, giving 100*100/(100+300) = 25. With no ticks between calls this is 0/0 = NaN,
	        // and Math.round returns 0.
	        usage = ((float)(currTotal-total) * 100/((currTotal-total)+(currIdle-idle)));
	        total = currTotal;
	        idle = currIdle;
	        return Math.round(usage);
	                    
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    
	    return 0;
	}	 
	
	/** 
	 *  1.2. Hardware 사용량 계산 
	 */
	public static double readRawUsage(Context context) {
	    long lastUsed = MaSystemUtil.getAvailMemory(context);
		long sum = MaSystemUtil.getTotalMemory();
	    double percentage = 0;
	    
	    if (sum != 0) {
	        // The numerator is the memory not available, so this is the share of memory used. Long
	        // division truncates before widening: 1000 of 3000 gives 33, not 33.33.
	        percentage = ((sum - lastUsed) * 100 / sum);
	    }
	    
	    return percentage;
	}
	
	/** 사용가능한 메모리 구하기 */
	public static long getAvailMemory(Context context) {
		// mi.availMem; 당시 안드로이드 시스템에서 사용가능한 메모리 사이즈
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return mi.availMem;
	}
	
	/** 총 메모리 구하기 */
	public static long getTotalMemory() {
		long total = 0;
		try {
			FileReader fr = new FileReader("/proc/meminfo");
			BufferedReader br = new BufferedReader(fr, 8192);
			// The first line is "MemTotal:  N kB", split into [MemTotal:, N, kB].
			String[] rLineArr = br.readLine().split("\\s+");
			
			// kB 단위 값을 byte 로 변환
			total = Integer.valueOf(rLineArr[1]).intValue() * 1024L;

			br.close();
			
		} catch(IOException ie) {
			
		}
		// Returns 0 when the file can't be read, which readRawUsage guards against.
		return total;
	}
	
	/** 
	 * 내부 메모리 사용 가능한 용량 알아내는 방법 
	 * */
	public static long getAvailableInternalMemorySize() {
		
	    File path = Environment.getDataDirectory();
	    StatFs stat = new StatFs(path.getPath());
	    long blockSize = stat.getBlockSize();
	    long availableBlocks = stat.getAvailableBlocks();
	    // Both factors are long, so large volumes do not overflow int.
	    return availableBlocks * blockSize;
	}
	
	/** 내부 메모리 총용량  =전체 공간 크기 */
	public static long getTotalInternalMemorySize() {
	    File path = Environment.getDataDirectory();
	    StatFs stat = new StatFs(path.getPath());
	    long blockSize = stat.getBlockSize();
	    long totalBlocks = stat.getBlockCount();
	    return totalBlocks * blockSize;
	}
	
	/**	외부메모리를 사용 가능한지 여부 확인하기 */
	public static boolean externalMemoryAvailable() {
		return android.os.Environment.getExternalStorageState().equals( android.os.Environment.MEDIA_MOUNTED );
	}
	
	/** 외부메모리 사용 가능한 용량 알아내기 */
	public static long getAvailableExternalMemorySize() {
		if ( externalMemoryAvailable() ) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs( path.getPath() );
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			return availableBlocks * blockSize;
		} else {
			// -1 means the volume is not mounted, which keeps it distinct from a full volume (0).
			return -1;
		}
	}
	
	/** 외부메모리 총용량 알아내기 */
	public static long getTotalExternalMemorySize() {
		if ( externalMemoryAvailable() ) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs( path.getPath() );
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			return totalBlocks * blockSize;
		} else {
			return -1;
		}
	}
	
	
}
