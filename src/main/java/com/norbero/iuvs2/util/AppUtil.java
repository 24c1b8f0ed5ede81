/*
 * Static helpers for an Android app that manages networked video devices. They cover first-run
 * setup, device loading with background login threads, and JSON import and export of device lists.
 * First-run setup reads assets/program.properties into ApplicationAttr, creates storage folders,
 * and copies a bundled SQLite database and an alternate native library out of raw resources. Order
 * matters: the database directory in ApplicationAttr must be set by initProgramName or initDBPath
 * before checkDatabase, copyDatabase or loadAllDevicesFromDB build paths from it. Shared state is
 * static (isTable, mPushServiceCallBack, and fields of ApplicationAttr and Intents). The bit
 * helpers pass binary numbers around as arrays of ASCII '0' and '1' characters, most significant
 * first.
 */
package com.norbero.iuvs2.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.PowerManager;

import com.norbero.iuvs2.CpuFeatureDetect;
import com.norbero.iuvs2.R;
import com.norbero.iuvs2.customwidget.DataUpdater;
import com.norbero.iuvs2.customwidget.Intents;
import com.norbero.iuvs2.db.ApplicationAttr;
import com.norbero.iuvs2.db.DBhelper;
import com.norbero.iuvs2.db.DevicesManager;
import com.norbero.iuvs2.db.EyeHomeDevice;
import com.norbero.iuvs2.network.SCDevice;
import com.norbero.iuvs2.service.PushServiceCallBack;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class AppUtil {
	/**
	 * Appended directly to the ApplicationAttr database directory with no separator, so that
	 * directory value must end with one for the file to land inside it.
	 */
	private static final String dbName = "equipment.db";
	public static PushServiceCallBack mPushServiceCallBack;
	/**
	 * Written only by initTable: true when the screen size class is large or bigger.
	 */
	public static boolean isTable = false;
	
	/**
	 * CheckING IP IS CORRECT
	 * @param ipAddress
	 * @return
	 */
    public static final boolean IPisCorrect(final String ipAddress)
    {
    	String strPattern = "^(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])$";   
		Pattern p = Pattern.compile(strPattern);   
		Matcher m = p.matcher(ipAddress);   
		boolean b = m.matches();   
		return b;
    }
    
    public static final boolean checkNetWorkStatus(Context ctx) 
    {
    	boolean Networkstatus = false;
    	ConnectivityManager  connManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
    	// getActiveNetworkInfo gives null when there is no default network, which leaves the
    	// result false.
    	NetworkInfo  netinfo = connManager.getActiveNetworkInfo();
    	if(netinfo != null) {
    		Networkstatus = netinfo.isAvailable();
    	}
    	return Networkstatus;
    }
    
    public static final boolean checkAllNetWorkConnected(Context ctx) 
    {
        ConnectivityManager connectivityManager = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != connectivityManager)
        {
            // Unlike checkNetWorkStatus, this scans every network type and returns true on the
            // first one in the CONNECTED state, whether or not it is the active one.
            NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
            for(int i = 0; i < networkInfos.length; i++)
            {
                NetworkInfo netInfo = networkInfos[i];
                NetworkInfo.State state = netInfo.getState();
                if (NetworkInfo.State.CONNECTED == state)
                {
                    return true;
                }
            }
        }
        return false;
    }
    
    public static final String getLocaleLanguage() {
    	Locale l = Locale.getDefault();
    	// Yields strings such as "zh-CN"; a locale with no country gives a trailing hyphen, for
    	// example "en-".
    	return String.format("%s-%s", l.getLanguage(),l.getCountry());
    }
    /**
     * wether is Lunar Setting;
     * @return
     */
    public static boolean isLunarSetting() {
    	String language = getLocaleLanguage();
    	// Only these exact language-country pairs count, so a locale such as "zh-HK" returns
    	// false.
    	if(language != null && (language.trim().equals("zh-CN")
    			|| language.trim().equals("zh-TW"))){		
    		return true;
    	}else{
    		return false;
    	}
    }
    
    
    public static String getMediaFileName(String mtype,String ext)
    {
    	Calendar cal = Calendar.getInstance();
    	String year = String.valueOf(cal.get(Calendar.YEAR));
    	// Calendar.MONTH is zero-based, so one is added to get 1-12 before padding.
    	int imonth = cal.get(Calendar.MONTH)+1;
    	String month;
    	int iday = cal.get(Calendar.DAY_OF_MONTH);
    	String day;
    	int ihour = cal.get(Calendar.HOUR_OF_DAY);
    	String hour;
    	int iminute = cal.get(Calendar.MINUTE);
    	String minute;
    	int isecond = cal.get(Calendar.SECOND);
    	String second;
    	if (imonth < 10) {
    		month = "0" + imonth;
    	}else {    		
			month = String.valueOf(imonth);
		}
    	if (iday < 10) {
    		day = "0" + iday;
    	}else {
			day = String.valueOf(iday);
		}
    	if (ihour < 10) {
    		hour = "0" + ihour;
    	}else {
			hour = String.valueOf(ihour);
		}
    	if (iminute < 10) {
    		minute = "0" + iminute;
    	}else {
			minute = String.valueOf(iminute);
		}
    	if (isecond < 10) {
    		second = "0" + isecond;
    	}else {
			second = String.valueOf(isecond);
		}
    	// Every field below 10 was padded to two digits, so the stem reads year_MM_dd_HH_mm_ss;
    	// for example, month 3 becomes "03".
    	String medianame = year + "_" + month + "_" + day + "_" + hour + "_" + minute + "_" + second;
    	String mFile = "";
    	// ext goes between the timestamp and the suffix; an mtype other than VIDEO, IMAGE or TXT
    	// returns an empty string. exportData calls this with "TXT" and an empty ext.
    	if(mtype.equals("VIDEO")){
    		mFile = medianame+ext.trim() + ".264";
    	}
    	else if(mtype.equals("IMAGE")){
    		mFile = medianame+ext.trim() + ".png";
    	}
    	else if(mtype.equals("TXT")){
    		mFile = medianame+ext.trim() + ".txt";
    	}
    	return mFile;
    }
    
    /**
	 * 
	 * @param nDay   
	 * @param day    
	 * @return true/false
	 */
	public static boolean hasDay(int nDay, int day)
	{
		boolean bDay = false;
		// nDay is a bit mask in which bit i means day i+1; for example, nDay 5 (bits 0 and 2)
		// matches days 1 and 3. A mask of -1 skips the scan and returns false.
		if(nDay != -1)
		{
			int i;
			// Only bits 0-30 are examined, so a day outside 1-31 never matches.
			for (i=0; i<31; i++)
			{
				if(((nDay >> i) & 1) != 0)
				{
					if(i + 1 == day)
					{
						bDay = true;
						break;
					}
				}
			}
		}
		return bDay;
	}
	public static void initDBPath(Context context)
	{
		Properties pro = new Properties();
		try {
			// Load failures are only logged; the empty Properties then yields null, and that null
			// is stored as the database directory.
			pro.load(context.getAssets().open("program.properties"));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		ApplicationAttr.setEyehomedbdir(pro.getProperty("dbpath"));
		pro.clear();
	}

	/** A setting of assets/program.properties (e.g. a server's address); null if it has none. */
	public static String getProgramProperty(Context context, String key) {
		Properties pro = new Properties();
		try {
			pro.load(context.getAssets().open("program.properties"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null when the key is absent or the asset could not be read.
		return pro.getProperty(key);
	}
    
    public static String sqliteEscape(String keyWord){
		// Doubling each single quote is the SQL string-literal escape, so it's becomes it''s. A
		// null keyWord throws.
		keyWord = keyWord.replace("'", "''");
		return keyWord;
    }
    /**
     * check string is charactors
     * @param str
     * @return
     */
	public static boolean checkStrIsNumChar(String str) {
		if (str == null)
			return false;
		else
			return str.matches("[0-9a-zA-Z-]+");
	}
	
	public static boolean checkStrIsNum(String str) {
		if (str == null)
			return false;
		else
			return str.matches("[0-9]+");
	}

	/**
	 * In-place ascending sort: each outer pass walks from the end toward i and swaps adjacent
	 * pairs, so the smallest remaining value settles at index i.
	 */
	public static void BubbleSort(int[] nums){
		int temp;
		for (int i = 0; i < nums.length; i++){
			for (int j = nums.length - 1; j > i; j--){
				if (nums[j - 1] > nums[j]){
					temp = nums[j - 1];
					nums[j - 1] = nums[j];
					nums[j] = temp;
				}
			}
		}
	}
	/**
	 * @param ddnsid
	 * @return 0:SN
	 * 1:can't connect
	 * 2:Airlive
	 * 3:N
	 * 4:CH12
	 * -1:Error
	 * 
	 */
	public static int checkDDNSIDType(String ddnsid){
		// Default result 3 covers ids of 5 or more characters that no rule below claims; null or
		// empty gives -1 and ids shorter than 5 also return 3.
		int type = 3;
		String strRSV = "RSV";
		String strCHA = "CHA";
		String strKMC = "KMC";
		String strKOCG = "KOCG";
		String Ddnsidtype = "";
		if(ddnsid == null || ddnsid.equals("")){	
			type = -1;			
		}else{
			if(ddnsid.length() < 5){
				return type;
			}else{
				try{
					Ddnsidtype = ddnsid.substring(0, 2);
					if(Ddnsidtype.equals("ai")){  
						type = 2;
					}else if(Ddnsidtype.equals("sn") || Ddnsidtype.equals("ur")){ 
						type = 0;
					}else if((Ddnsidtype.equals("CH") || Ddnsidtype.equals("RS"))  && ddnsid.length() < 20 ){
						Ddnsidtype = ddnsid.substring(0, 3);
						if(Ddnsidtype.equals(strCHA)){
							type = 5;
						}else{
							type	= 4;
						}
					}else if(Ddnsidtype.equals("RS")){
						if(ddnsid.length() > 2 && ddnsid.substring(0, 3).equals(strRSV)){//RSV
							if(ddnsid.length() == 16 || ddnsid.length() == 17){
								type	= 5;
							}else{
								type = 3;
							}
						}else{
							type = 3;
						}
						
					}else if(Ddnsidtype.equals("KM")){
						// A "KMC" prefix gives 6 unless the id is exactly 20 characters long,
						// which falls back to 3.
						if(ddnsid.length() > 2 && ddnsid.substring(0, 3).equals(strKMC) && ddnsid.length() != 20 ){
							type = 6;
						}else{
							type = 3;
						}
					}else if(Ddnsidtype.equals("KO")){
						if(ddnsid.length() > 2 && ddnsid.substring(0, 4).equals(strKOCG) && ddnsid.length() != 20 ){
							type = 6;
						}else{
							type = 3;
						}
					}else if(ddnsid.length() != 20){
						type = 1;
					}else{
						type = 3;
					}
				}catch (Exception e) {
					type = -1;
				}
			}
		}
		return type;
	}
	
	public static void saveDevicePushServiceStatus(Context context,int usedpush ,int id){
		DBhelper helper = DBhelper.getInstance(context);
		// Both values are ints, so concatenating them cannot inject quotes; the row is updated
		// through the shared DBhelper connection.
		String updateDVRStr = "update dvr_usr set usedpush='" + usedpush + "'  where id='"+id+"'";
		helper.getSqlDB().execSQL(updateDVRStr);
	}
	
	public static boolean isApplicationBroughtToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for only the top task and reports background when that task's top activity belongs
        // to another package.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {            
                return true;
            }
        }
        
        return false;

    }
	
	/**
	 * 判断App处于前台还是后台
	 * @param context
	 * @return false:前台 true:后台
	 */
	public static boolean isBackground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
		.getRunningAppProcesses();
		boolean isInBackground = false;
		// Stops at the first process named like the package. If none is found, the result stays
		// false, which callers read as foreground.
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				// Only IMPORTANCE_BACKGROUND counts as background; visible, service and other
				// importance levels all report foreground.
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					isInBackground = true;
				} else {
					isInBackground = false;
				}
				break;
			}
		}
		return isInBackground;
	}
	
	public static void init(Context context){
    	SCDevice scDevice = SCDevice.getInstance();
 	   	scDevice.setDataUpdater(DataUpdater.getInstance());
 	   	// The data updater is attached before init, and P2P is then initialised for types 4, 5 and
 	   	// 3 in that order with an empty string argument.
 	   	scDevice.init();
 	   	SCDevice.getInstance().initP2P("", 4);
        SCDevice.getInstance().initP2P("", 5);
        SCDevice.getInstance().initP2P("", 3);
 	}
	
	public static void loadAllDevicesFromDB(final Context context){
   		// Loads the database directory lazily when startup has not set it yet, because DBhelper
   		// needs it.
   		if(ApplicationAttr.getEyehomedbdir()==null || ApplicationAttr.getEyehomedbdir().equalsIgnoreCase(""))
   		{
   			//init dbpath
   			AppUtil.initDBPath(context);
   		}
   		
   		final DBhelper dbhelper = DBhelper.getInstance(context);   		
		final DevicesManager devManager = DevicesManager.getInstance(context);
		
		// The in-memory device list is preferred; the database is read only when that list is null
		// or empty, and a null result from the database aborts with no logins.
		EyeHomeDevice[] eyeHomeDevices = devManager.getAllDevices();
		if(eyeHomeDevices == null || eyeHomeDevices.length == 0){
			eyeHomeDevices = dbhelper.getAllDevices();
			if (eyeHomeDevices == null) {
				return;
			}
		}
		final EyeHomeDevice[] devices = eyeHomeDevices;  		
		devManager.insertDevices(devices);		
		final int size = devices.length;
		// The outer thread starts one login thread per device and sleeps a second between starts,
		// so logins are staggered rather than all launched at once.
		new Thread(){
			@Override
			public void run() {		
				for(int i=0; i<size; i++){
					final int index = i;
					new Thread(){
						@Override
						public void run() {
							EyeHomeDevice eyeHomeDevice = devices[index];
							// Stop handshake: the stop flag is raised and polled every second
							// until the device's previous login thread reports it is no longer
							// running. The flag is then cleared so the new login is not told to
							// stop. If the old thread never exits, this loop waits forever.
							while(eyeHomeDevice.isLoginThreadRunning()){
	    						eyeHomeDevice.setLoginThreadStop(true);
	    						try {
	    							Thread.sleep(1000);
	    						} catch (InterruptedException e) {}
	    					}
							eyeHomeDevice.setLoginThreadStop(false);
		   					int loginRes = devManager.deviceLogin(eyeHomeDevice);
		   					// Only a result of -1 explicitly marks the device as not logged in;
		   					// other results leave the flag as deviceLogin set it.
		   					if (loginRes == -1) {
		   						eyeHomeDevice.setLogined(false);
							}
						}	   					
					}.start();
	   					
   					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {}
	   				
   				}
				
			}		
		}.start();
	}
	

    
    public static boolean checkChannelRight(long number,int index) {
    	// Indexes outside 0-80 are rejected.
    	if(index<0 || index>80){
    		return false;
    	}
		// Indexes 33-63 are folded down by 32 before the test; for example, index 40 checks bit 8
		// of number, while index 32 checks bit 32 directly.
		if (index > 32 && index < 64) {
			index = index - 32;
		}
		
		if(((number >> index) & 1) == 1){
			return true;
		}else{
			return false;
		}
	}
	
	
    
	public static void copyP2PAssets(Context context){
		
		// Private app directory; the bundled "install" asset tree is unpacked there only when its
		// "configuration" folder is missing, the same test used by checkLorexP2PExist.
		File current = context.getDir("", Context.MODE_PRIVATE);
		
		File configdir = null;
		
		try {
			configdir = new File(current.getAbsolutePath()+File.separator+"configuration");
		} catch (Exception e) {
			
			e.printStackTrace();
		}

		if(configdir == null || !configdir.exists()){
			copyDirContentsToLocation(context.getAssets(), "install", current, true);			
		}

	}
	
	private static void copyDirContentsToLocation(AssetManager manager, String fileToCopy, File fileLocation, boolean overwrite) {
	    
		try {
	        // AssetManager.list returns an empty array for a plain file, which ends the recursion
	        // and copies it. For example, asset install/x/y.dat ends up as <target>/x/y.dat.
	        String[] filesInDir = manager.list(fileToCopy);
	        if(filesInDir.length==0) {
	            copyFromAssets(manager, fileToCopy, fileLocation, overwrite);
	        } else {
	            for(String fileInDir : filesInDir) {
	                copyDirContentsToLocation(manager, fileToCopy+"/"+fileInDir, new File(fileLocation+"/"+fileInDir), overwrite);
	            }
	        }
	    } catch (IOException e) {
	        // IO errors are rethrown unchecked, so they propagate out of copyP2PAssets instead of
	        // being logged.
	        throw new IllegalArgumentException("Could not get assets from directory " + fileToCopy, e);
	    }

	}
	private static void copyFromAssets(AssetManager manager, String asset, File fileLocation, boolean overwrite) {
	    
		// With overwrite true, the file is always rewritten; the parent folders are created first
		// so the FileOutputStream can open it.
		if(!fileLocation.exists() || overwrite) {
			
	        fileLocation.getParentFile().mkdirs();
	        try {
	        	InputStream inStream = new BufferedInputStream(manager.open(asset,AssetManager.ACCESS_STREAMING));//将asset包下面的文件open处理，然后将指针设值为输入流，最后将asset目录中的文件输入到特定位置
		        OutputStream outStream = new BufferedOutputStream(new FileOutputStream(fileLocation));//将目标拷贝到特定目录下
		        byte[] buffer = new byte[10240];
		        int length;
		        // read returns -1 only at end of stream, so the >= 0 test copies until then.
		        while((length = inStream.read(buffer)) >= 0) {
		        	outStream.write(buffer, 0, length);
		        }
		        outStream.close();
		        inStream.close();
	        } catch (IOException e) {
	            throw new IllegalArgumentException("Could not write file to " + fileLocation, e);
	        }

	        
	    }

	    
	}
	
	public static String byteToUTF8Str(byte[] bytes){
		String s = "";
		if(bytes == null || bytes.length == 0){
			return s;
		}
		try{
			// trim also strips NUL characters, so a zero-padded fixed-size field from a device
			// decodes to just its text. Decoding errors leave the result as an empty string.
			s = new String(bytes, "UTF-8").trim();
		}catch (Exception e){
		}
		return s;
	}
	
	public static String byteToIPStr(byte[] bytes){
		String ip = "";
		if(bytes == null || bytes.length == 0){
			return ip;
		}
		try {
			// Accepts a 4-byte (IPv4) or 16-byte (IPv6) array; any other length raises
			// UnknownHostException, which is logged and leaves "".
			ip = InetAddress.getByAddress(bytes).getHostAddress();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
    	return ip;
    }
	
	public static byte[] IPStrToByte(String ip){
		byte[] bs = null;
		try{
			if(ip == null || ip.equals("")){
				return bs;
			}
			// A literal address is parsed without a lookup, but a host name triggers a DNS
			// resolution. The result is 4 or 16 bytes, or null when the input is empty or cannot
			// be resolved.
			InetAddress add = InetAddress.getByName(ip);
			bs = add.getAddress();
		}catch(UnknownHostException e){
			e.printStackTrace();
		}
		return bs;
	}	
	public static byte[] int2Bytes(int num) {
	byte[] bytes = null;
	
	// The result is 32 ASCII digits, most significant first; for example, 5 becomes 29 '0'
	// characters followed by '1','0','1'.
	String str = Integer.toBinaryString(num);
	bytes = new byte[32];
	int len = str.length();
	if(len<32) {//若二进制字符串小于32位，则在前面补'0'
		int addlen = 32 - len;
		for(int i=0; i<addlen; i++) {
			bytes[i] = '0';
		}
		byte[] temps = str.getBytes();
		for(int i=0; i<len; i++) {
			bytes[addlen] = temps[i];
			addlen ++;
		}
	}else if(len == 32) {//重截取32位，那就把后24位给返回
		int addlen = 8;
		for(int i=0; i<addlen; i++) {
			bytes[i] = '0';
		}
		byte[] temps = str.getBytes();
		for(int i=addlen; i<len; i++) {
			bytes[addlen] = temps[i];
			addlen ++;
		}
	}
	
	return bytes;
}

public static byte[] long2Bytes(long num) {
	byte[] bytes = null;

	// Values up to 32 bits are left-padded with '0' characters to 32 entries, or taken as-is when
	// they are exactly 32 bits long.
	String str = Long.toBinaryString(num);
	bytes = new byte[32];
	int len = str.length();
	if(len<32) {//若二进制字符串小于32位，则在前面补'0'
		int addlen = 32 - len;
		for(int i=0; i<addlen; i++) {
			bytes[i] = '0';
		}
		for(int i=0; i<len; i++) {
			byte[] temps = str.getBytes();
			bytes[addlen] = temps[i];
			addlen ++;
		}
	}else if(len == 32) {
	
		bytes = str.getBytes();
	}
	
	return bytes;
}
	
public static byte[] int2Bytes(int num, int channlNum) {
	byte[] bytes = null;
	
	// Same encoding with a caller-chosen width; for example, num 6 with channlNum 8 gives
	// "00000110".
	String str = Integer.toBinaryString(num);
	bytes = new byte[channlNum];
	int len = str.length();
	if(len<channlNum) {//若二进制字符串小于channlNum位，则在前面补'0'
		int addlen = channlNum - len;
		for(int i=0; i<addlen; i++) {
			bytes[i] = '0';
		}
		byte[] temps = str.getBytes();
		for(int i=0; i<len; i++) {
			bytes[addlen] = temps[i];
			addlen ++;
		}
	}else if(len == channlNum) {//只保留后24位
		int addlen = Math.max(channlNum - 24, 0);
		for(int i=0; i<addlen; i++) {
			bytes[i] = '0';
		}
		byte[] temps = str.getBytes();
		for(int i=addlen; i<len; i++) {
			bytes[addlen] = temps[i];
			addlen ++;
		}
	}
	
	return bytes;
}

public static String[] String2StringsArr(String source, String separator) {
	
	// Every character of separator acts as a delimiter and empty tokens are dropped, so "a,,b"
	// with "," gives ["a","b"].
	StringTokenizer tokenizer = new StringTokenizer(source, separator);
	String[] str = new String[tokenizer.countTokens()];
	int i=0;
	while(tokenizer.hasMoreTokens()) {
		str[i] = new String();
		str[i] = tokenizer.nextToken();
		i++;
	}
	return str;
	
}


/**
 * Expects at least 32 entries in the int2Bytes layout. If positions 8-31 are all '1', the value is
 * -1, matching how int2Bytes encodes negatives; otherwise the whole array is parsed as base 2.
 */
public static Integer bytes2Int(byte[] bytes) {
	
	int addlen = 8;
	int count = 0;
	for(int i=addlen; i<32; i++) {
		if(bytes[i] == '1') count++;
	}
	Integer integer;
	if(count == 24) integer = -1;
	else {
		String chStr = new String(bytes);
		int res = Integer.valueOf(chStr, 2);
		Long.valueOf(chStr, 2);
		integer = res;
	}
	return integer;
}

public static Long bytes2Long(byte[] bytes) {
	String chStr = new String(bytes) ;  
	// Parses the whole array as one binary number, so it reverses long2Bytes for values up to 32
	// bits.
	return Long.valueOf(chStr, 2);
}

public static Integer bytes2Int(byte[] bytes, int channlNum) {
	
	// Checks the last 24 positions for the all-ones marker written by int2Bytes(num, channlNum);
	// channlNum must be at least 24 to keep this start index non-negative.
	int addlen = channlNum - 24;
	int count = 0;
	for(int i=addlen; i<channlNum; i++) {
		if(bytes[i] == '1') count++;
	}
	return count==  24 ? -1 : Integer.valueOf(new String(bytes), 2);
}
	
/**
 * Expects a JSON object whose "devices" array holds the keys written by exportData. Returns null
 * for a null name, an empty file, an empty array or any parse or IO error, never an empty list.
 */
public static List<EyeHomeDevice> importData(String fileName) {
		
		if(fileName != null){
			try {
				FileInputStream fin = new FileInputStream(fileName);     
				int length = fin.available();    
				byte [] buffer = new byte[length];     
				fin.read(buffer);      
				String data = EncodingUtils.getString(buffer, "UTF-8"); 
				fin.close();        
				if(data != null && !data.equals("")){
					JSONObject jsonObject = new JSONObject(data);
					JSONArray jsonArray = jsonObject.getJSONArray("devices");
				if(jsonArray != null && jsonArray.length() >0){
						EyeHomeDevice eyeHomeDevice;
						List<EyeHomeDevice> eyeHomeDevices = new ArrayList<EyeHomeDevice>();
						int size = jsonArray.length();
						for(int i=0;i<size;i++){
							JSONObject jsonObj = jsonArray.getJSONObject(i);
							eyeHomeDevice = new EyeHomeDevice();
							eyeHomeDevice.setDeviceName(jsonObj.getString("deviceName"));
							eyeHomeDevice.setDeviceIP(jsonObj.getString("deviceIP"));
							eyeHomeDevice.setDevicePort(jsonObj.getInt("devicePort"));
							eyeHomeDevice.setUsrName(jsonObj.getString("usrName"));
							eyeHomeDevice.setUsrPassword(jsonObj.getString("usrPassword"));
							eyeHomeDevice.setChannelNum(jsonObj.getInt("channelNum"));
							eyeHomeDevice.setDdnsid(jsonObj.getString("ddnsid"));
							eyeHomeDevice.setUseDDNSid(jsonObj.getBoolean("isUseDDNSid"));
							eyeHomeDevice.setPushId(jsonObj.getString("pushId"));
							// The p2p type is classified from the push id, not from the ddnsid
							// field.
							int p2pType = AppUtil.checkDDNSIDType(eyeHomeDevice.getPushId());
							eyeHomeDevice.setP2pType(p2pType);
							eyeHomeDevice.setUsedPush(jsonObj.getBoolean("isUsedPush"));
							eyeHomeDevices.add(eyeHomeDevice);
						}
						return eyeHomeDevices; 				
					}
				}			 
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}else{
			return null;
		}
			
}
	
	public static void loginDevices(final EyeHomeDevice eyeHomeDevice, Context context){
		final DevicesManager devManager = DevicesManager.getInstance(context);
		// Registers the device with the manager first, then runs the same stop-and-wait login
		// handshake as loadAllDevicesFromDB on a single new thread.
		devManager.insertDevice(eyeHomeDevice);		
		new Thread(){
			@Override
			public void run() {
				while(eyeHomeDevice.isLoginThreadRunning()){
					eyeHomeDevice.setLoginThreadStop(true);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {}
				}
				eyeHomeDevice.setLoginThreadStop(false);
				int loginRes = devManager.deviceLogin(eyeHomeDevice);
				if (loginRes == -1) {
					eyeHomeDevice.setLogined(false);
				}
			}	   					
		}.start();
	}
	
	public static int exportData(List<EyeHomeDevice> eyeHomeDevices, String filePath) {
		// Result codes: 1 means written; 0 means the file could not be opened
		// (FileNotFoundException); 2 means a null or empty list or any other failure.
		int exportFlag = 2;		
		if(eyeHomeDevices != null && eyeHomeDevices.size() > 0){
			int size =  eyeHomeDevices.size();
			try{
				JSONArray array= new JSONArray();
				JSONObject jsonObject = new JSONObject();
				for(int i=0; i<size; i++){
					EyeHomeDevice eyeHomeDevice = eyeHomeDevices.get(i);
						JSONObject devObject = new JSONObject();
						devObject.put("deviceName", eyeHomeDevice.getDeviceName());
						devObject.put("deviceIP", eyeHomeDevice.getDeviceIP());
						devObject.put("devicePort", eyeHomeDevice.getDevicePort());
						devObject.put("usrName", eyeHomeDevice.getUsrName()); 
						devObject.put("usrPassword", eyeHomeDevice.getUsrPassword());
						devObject.put("channelNum", eyeHomeDevice.getChannelNum());
						devObject.put("ddnsid", eyeHomeDevice.getDdnsid());
						devObject.put("isUseDDNSid", eyeHomeDevice.isUseDDNSid());
						devObject.put("pushId", eyeHomeDevice.getPushId());
						devObject.put("isUsedPush", eyeHomeDevice.isUsedPush());
						array.put(devObject);
				}
				jsonObject.put("devices", array);				
				// The output file is named by timestamp with a .txt suffix inside filePath, which
				// must already exist.
				String fileName = filePath + "/" + getMediaFileName("TXT","");
				File saveFile = new File(fileName);
				String data = jsonObject.toString();
				BufferedReader reader = new BufferedReader(new StringReader(data));
				BufferedWriter writer = new BufferedWriter(new FileWriter(saveFile));
				int len = 0;
				char[] buffer = new char[1024];
				while((len = reader.read(buffer)) != -1){
					writer.write(buffer,0,len);
				}
				writer.flush();
				writer.close();
				reader.close();
				exportFlag = 1;
			}catch (FileNotFoundException e) {
				e.printStackTrace();
				exportFlag = 0;
			}catch (Exception e) {
				e.printStackTrace();
				exportFlag = 2;
			}
		}
		return exportFlag;
		
	}
	/**
	 * 初始化动作
	 * get Cpu feature ,and then choose to copy the right lib.
	 */
	public static void startInit(Context context) {
		// The static flag limits this to once per process; it is set before the work starts, so a
		// failure partway through is not retried.
		if(!Intents.isStartInit){
			Intents.isStartInit = true;
			getCpuFeature(context);
			initProgramName(context);
			// checkDatabase depends on initProgramName having just set the database directory.
			boolean isDBExist = checkDatabase();
			if (!isDBExist) {
				copyDatabase(context,false);
			}
			boolean isDBTableExist = DBhelper.getInstance(context).checkDBTableExist();
			// A database file without the expected tables is treated as bad: the helper is closed
			// before its file is deleted and replaced with a fresh copy of the bundled one.
			if(!isDBTableExist){
				DBhelper.getInstance(context).destroy();
				deleteFile(ApplicationAttr.getEyehomedbdir() + dbName);
				copyDatabase(context,false);
			}
		}
	}
	public static void getCpuFeature(Context context){
		CpuFeatureDetect cpu = new CpuFeatureDetect();
		// The check runs only when the native library loaded; a negative result from
		// cpuSupportNeon switches the app to the alternate library.
		if(CpuFeatureDetect.isLoadLib ==true){
			int ret = cpu.cpuSupportNeon();
			if (ret < 0) {
				ApplicationAttr.CPU_ENABLED_NEON = false;
				copyFFmpegDisabledNeonLib(context);
			}		
		}
	}
	public static void copyFFmpegDisabledNeonLib(Context context){
		File database = null;
		OutputStream myOutput = null;
		InputStream in = null ;
		String des = Environment.getDataDirectory().getAbsolutePath() + "/data/"+context.getPackageName()+"/libffmpeg.so";
		// The path is recorded even when the file already exists; an existing file is never
		// refreshed from the resource.
		ApplicationAttr.DisabledNeonLibraryPath = des;
		database = new File(des);
		if(!database.exists()){
			//如果文件不存在， 就创建一个文件，并得到文件传递过来的数据，然后写入指定的目录下面
			try {
				database.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			myOutput = null;
			try {
				myOutput = new FileOutputStream(database);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			in =  context.getResources().openRawResource(R.raw.libffmpeg);	
			byte[] buffer = new byte[8192];
			int len = 0;
			try {
				while((len = in.read(buffer))!=-1){
					myOutput.write(buffer, 0, len);
					myOutput.flush();  
				}
				in.close();
				myOutput.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	public static boolean checkDatabase(){
		// Joined without a separator, so the configured directory must end with one.
		String checkDatabasePath = ApplicationAttr.getEyehomedbdir() + dbName;
		File dbFile = new File(checkDatabasePath);
		return dbFile.exists();	
	}
	
	public static boolean checkLorexP2PExist(Context context){
		File current = context.getDir("", Context.MODE_PRIVATE);
		String path = current.getAbsolutePath() + File.separator + "configuration";
		File dbFile = new File(path);
		return dbFile.exists();	
	}
	
	/**
	 * 读取program.properties，设置数据库目录并创建数据存储目录
	 */
	public static void initProgramName(Context context) {
		Properties pro = new Properties();
		try {
			pro.load(context.getAssets().open("program.properties"));
			
		} catch (FileNotFoundException e) {
			
			e.printStackTrace();
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		
		// datapath is passed to each storage directory setter; initProgramName also sets the
		// database directory, as initDBPath does.
		String dataPath = pro.getProperty("datapath");
		ApplicationAttr.setEyehomedbdir(pro.getProperty("dbpath"));
		makeDirOfVideoData(dataPath);
		pro.clear();
	}
	
	public static void makeDirOfVideoData(String dataPath)
	{
		// When external storage is not mounted, the directories in ApplicationAttr are left
		// unchanged and nothing is created.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			ApplicationAttr.setRecordVideoDir(dataPath);
			ApplicationAttr.setSnapshotImageDir(dataPath);
			ApplicationAttr.setCrashLogSaveDir(dataPath);
			
			// Folders are created from what the getters return, after any handling the setters
			// apply.
			String recordVideo = ApplicationAttr.getRecordVideoDir();
			String snapshotImage = ApplicationAttr.getSnapshotImageDir();
			String crashDir = ApplicationAttr.getCrashLogSaveDir();
			File recordVideoFile = new File(recordVideo);
			if (!recordVideoFile.exists()) {
				recordVideoFile.mkdirs();
			}
			File snapshotImageFile = new File(snapshotImage);
			if (!snapshotImageFile.exists()) {
				snapshotImageFile.mkdirs();
			}
			File crashFile = new File(crashDir);
			if (!crashFile.exists()) {
				crashFile.mkdirs();
			}
		}
	}
	
	
	public static void copyDatabase(Context context,boolean isReset){
		File database = null;
		OutputStream myOutput = null;
		InputStream in = null;
		String dbDir = ApplicationAttr.getEyehomedbdir();
		String copyDatabasePath = dbDir + dbName;
		File dir = new File(dbDir);
		database = new File(copyDatabasePath);
		// A reset deletes the whole database directory, so the copy below always runs afterward.
		if(isReset && dir.exists()){
			deleteDir(dir);
		}
		if(!dir.exists() || !database.exists()){
			// mkdir creates only the last path level, so the parent of the database directory must
			// already exist.
			dir.mkdir();
			if(!database.exists())
			{
				//如果文件不存在， 就创建一个文件，并得到文件传递过来的数据，然后写入指定的目录下面
				try {
					database.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			myOutput = null;
			try {
				myOutput = new FileOutputStream(database);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			in =  context.getResources().openRawResource(R.raw.equipment);				
			byte[] buffer = new byte[8192];
			int len = 0;
			try {
				while((len = in.read(buffer))!=-1){
					myOutput.write(buffer, 0, len);
					myOutput.flush();  
				}
				in.close();
				myOutput.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	public static  boolean existSDCard() {
		 return Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());

	     }
	
	public static void deleteFile(String path) {
		File file = new File(path);
		// A missing path is ignored; the result of delete is not checked.
		if (file.exists()) {
			file.delete();
		}
	}
	
	private static boolean deleteDir(File dir) {
	    // Depth-first delete that stops at the first child it cannot remove and returns false,
	    // leaving the rest in place.
	    if (dir.isDirectory()) {
	        String[] children = dir.list();
	        for (int i=0; i<children.length; i++) {
	            boolean success = deleteDir(new File(dir, children[i]));
	            if (!success) {
	                return false;
	            }
	        }
	    }
	    return dir.delete();
	}
	
	/**
	 * get whether screen is on 
	 * @param c
	 * @return
	 */
	public static boolean isScreenOn(Context c) {
		PowerManager manager = (PowerManager) c.getSystemService(Context.POWER_SERVICE);
		boolean isScreenOn = manager.isScreenOn();
		return isScreenOn;
	}
	
	public static void initTable(Context context) {
		
		int screenlayout = context.getResources().getConfiguration().screenLayout;
		// Masks out the size class; both LARGE and XLARGE set isTable.
		int s = screenlayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		if(s >= Configuration.SCREENLAYOUT_SIZE_LARGE ){
			isTable = true;
		}else{
			isTable = false;
		}
		
	}
	
	/**
	 * check email 
	 * @param email
	 * @return
	 */
	public static boolean isEmail(String email) {
		// The local part allows letters, digits, underscore, hyphen and dot; the domain is either
		// a bracketed numeric prefix or dotted labels. The final part must be 2-4 letters or 1-3
		// digits, so a 6-letter top-level domain fails.
		String str ="^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);
		return m.matches();	
	}
	
	public static int getDeviceType(EyeHomeDevice eyeHomeDevice){
		
		int deviceType = -1;
		if(eyeHomeDevice != null && eyeHomeDevice.getLoginRsp() != null){
			// A hybrid flag of 1 wins over the type bits and yields 6.
			if (eyeHomeDevice.getLoginRsp().getHybirdDVRFlag() == 1) {
				deviceType = 6;
			} else {
				long devType = eyeHomeDevice.getLoginRsp().getDevType();
				long deviceSeriesType;
				// Bits 40-43 of devType select the series; for example, series 3 maps to 1. A
				// series other than 0, 3 or 4 leaves -1.
				deviceSeriesType = (devType >> 40) & 0xF;
				deviceType = -1;
				switch ((int) deviceSeriesType) {
				case 0:
					deviceType = 0;
					break;
				case 3:
					deviceType = 1;
					break;
				case 4:
					// Series 4 is split further by comparing the upper 32 bits of devType with two
					// fixed codes, giving 3 or 4, with 2 as the fallback.
					long pdt = devType >> 32;
					if (pdt == 1381172230L) {
						deviceType = 3;
					} else if (pdt == 1381172229L) {
						deviceType = 4;
					} else {
						deviceType = 2;
					}
					break;
				}
			}
		}
		return deviceType;
	}
	
	public static int getShowViews(int count) {
		int showViews = 0;
		// Picks a grid size: 0-4 give 4, 5-6 give 6, 7-8 give 8, 9 gives 9, above 9 gives 16, and
		// negatives give 0.
		if (count >= 0 && count < 5) {
			showViews = 4;
		} else if (4 < count && count < 7) {
			showViews = 6;
		} else if (6 < count && count <= 8) {
			showViews = 8;
		} else if (8 < count && count <= 9) {
			showViews = 9;
		} else if (count > 9) {

			showViews = 16;
		}

		return showViews;
	}
	
	/**
	 * 获取通道名称，模拟通道之后的通道按IP通道命名
	 * @param context
	 * @param loopIndex
	 * @param AnalogChNum
	 * @return
	 */
	public static String getChannelName(Context context,int loopIndex,int AnalogChNum){
		String name_index;
		int indexExceptAnalogChNum;
		String chIndex;
		// loopIndex is zero-based; past the analog channels, IP channels are numbered from 01.
		// With AnalogChNum 4, loopIndex 5 gives "<ip_channel> 02" and loopIndex 2 gives "<channel>
		// 03".
		if(AnalogChNum !=0 && loopIndex >= AnalogChNum){
			indexExceptAnalogChNum = (loopIndex + 1) - AnalogChNum;
			chIndex = String.valueOf(indexExceptAnalogChNum);
			if(indexExceptAnalogChNum < 10){
				chIndex = "0" + indexExceptAnalogChNum;
			}
			name_index = context.getResources().getString(R.string.ip_channel) + " " + chIndex;
		}else{
			indexExceptAnalogChNum = loopIndex + 1;
			chIndex = String.valueOf(indexExceptAnalogChNum);
			if(indexExceptAnalogChNum < 10){
				chIndex = "0" + indexExceptAnalogChNum;
			}
			name_index = context.getResources().getString(R.string.channel) + " " + chIndex;
		}
		return name_index;
	}
	

	public static String getChannelName(Context context,int loopIndex,
			EyeHomeDevice eyeHomeDevice, int AnalogChNum) {
		StringBuffer channelName = new StringBuffer();
		int channel = loopIndex;
		// Without a login response no label is added, so the result is just the padded number,
		// such as " 03".
		if (eyeHomeDevice.getLoginRsp() != null) {
			if (AnalogChNum > 0) {
				if (loopIndex >= AnalogChNum) {
					channelName.append(context.getString(R.string.ip_channel));
					channel = loopIndex - AnalogChNum;
				}else {
					channelName.append(context.getString(R.string.channel));
				}
			}else {
				channelName.append(context.getString(R.string.channel));
			}

		}
		// channel is zero-based, so padding when it is below 9 keeps displayed numbers 1-9 two
		// digits wide; channel 9 shows as " 10".
		if(channel < 9){
			channelName.append(" 0");
		}else {
			channelName.append(" ");
		}
		channelName.append((channel+1));
		return channelName.toString();
	}
	
	/**
	 * 字节数组，截取部分字节
	 * @param b
	 * @param startIndex
	 * @param endIndex
	 * @return
	 */
	public static byte[] cutOutByte(byte[] b,int startIndex,int endIndex) {
		byte[] cut;
		// Both bounds are inclusive. Returns null for an empty array, a start past the end, or an
		// end beyond the last index; a negative start throws. For example, indexes 2-4 of a
		// 10-byte array give 3 bytes.
		if(b.length == 0 || startIndex - endIndex > 0 || endIndex > b.length-1){
			return null;
		}
		int j = 0;
		cut = new byte[endIndex - startIndex + 1];
		for(int i=startIndex; i<=endIndex; i++, j++) {
			cut[j] = b[i]; 
		}
		return cut;
	}
	
	public static byte[] reverse(byte[] array) {
		int length = array.length;
		// Returns a new reversed array and leaves the input untouched.
		byte[] re = new byte[length];
		for(int i=0; i<length;i++) {
			re[length-i-1] = array[i];
		}
		return re;
	}
	
	/**
	 * 补字节
	 * @param aray
	 * @return
	 */
	public static byte[] addByte(byte[] aray) {
		// Left-pads with '0' characters to the 32-entry layout bytes2Int expects; for example,
		// "101" becomes 29 zeros then 101. Input longer than 32 keeps only its first 32 entries.
		byte[] result = new byte[32];
		int j=0;
		for(int i=0; i<32; i++) {
			if(i >= 32 - aray.length) {
				result[i] = aray[j++];
			}else {
				result[i] = '0';
			}
		}
		return result;
	}
	
	/**
	 * 合并字节
	 * @param byte_1
	 * @param byte_2
	 * @return
	 */
	public static byte[] byteMerger(byte[] byte_1, byte[] byte_2){  
	    // Concatenates into a new array with byte_1 first; a null argument throws.
	    byte[] byte_3 = new byte[byte_1.length+byte_2.length];  
	    System.arraycopy(byte_1, 0, byte_3, 0, byte_1.length);  
	    System.arraycopy(byte_2, 0, byte_3, byte_1.length, byte_2.length);  
	    return byte_3;  
	}  
	
	/**
	 * 设备login登录的username和password加密，目前原样返回
	 * @param info 要加密的内容
	 */
	public static String encodeDevInfo(String info){
		
		if(info!=null && info.length() >0){
			
		}
		return info;
	}
	
	/**
	 * 设备login登录的username和password解密，目前原样返回
	 * @param info 要解密的内容
	 */
	public static String decodeDevInfo(String info){
		
		if(info!=null && info.length() >0){
			
		}
		return info;
	}
	
	/**
	 * 设备login登录的端口加密，目前总是返回0
	 * @param port 要加密的端口
	 */
	public static int encodeDevProt(int port){
		return 0;
	}
	
	/**
	 * 设备login登录的端口解密，目前总是返回0
	 * @param port 要解密的端口
	 */
	public static int decodeDevProt(int port){
		return 0;
		
	}
 

}
