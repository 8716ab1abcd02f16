/*
 * Works out a device identifier once per process and keeps it in a static field. It first uses the
 * hardware address of the first wlan or eth interface, as lowercase hex with no separators. If
 * that gives nothing, it falls back to ANDROID_ID, or to a random 64-bit hex value when that ID is
 * unusable.
 */
package com.talsavia.pdk.api;

import android.content.Context;
import android.provider.Settings;

import java.math.BigInteger;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.SecureRandom;
import java.util.Enumeration;

class PtSerial {
	private Context context;
	protected static final String SIGN_TYPE = "rsa";						//签名类型
	/**
	 * Static, so the identifier, even a random one, is computed once and reused for the rest of
	 * the process.
	 */
	private static String mSerial = null;
	private static PtSerial instance;
	
	private PtSerial(Context context) {
		this.context = context;
	}
	
	/**
	 * Only the Context from the first call is kept; later calls get the same instance whatever
	 * they pass.
	 */
	public static PtSerial getInstance(Context context) {
		if (instance == null) {
			instance = new PtSerial(context);
		}
		return instance;
	}
	
	private String getSerial(){
		String serial = null;
        try {  
            // 把当前机器上的访问网络接口的存入 Enumeration集合中  
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();  
            // Stays null only if listing interfaces throws; with no matching interface it stays
            // empty.
            serial = "";
            while (interfaces.hasMoreElements()) {  
                NetworkInterface netWork = interfaces.nextElement();  
                String name = netWork.getName().toLowerCase();
                // Names are lowercased first, so "WLAN0" and "Eth1" both match.
                if (!(name.startsWith("wlan") || name.startsWith("eth"))) {
                	continue;
                }
                
                byte[] by = null;
                try {
					by = netWork.getHardwareAddress();
				} catch (SocketException e) {
					e.printStackTrace();
				}
                if (by == null) {
                	continue;
                }
                
                // 按字节拼接成两位小写十六进制的MAC字符串
                for(int i=0;i<by.length;i++){  

                	// Each byte becomes two hex digits: 0x0a passes the first test and gives "0a",
                	// 0x3c gives "3c", and a negative byte such as 0xab prints as "ffffffab",
                	// whose last two characters "ab" are kept.
                	if ((by[i]&0x0f)==by[i] ) {
                		serial+= "0" + Integer.toHexString( by[i]);
                	}else if((by[i]&0x80)!=0){
						serial+=  Integer.toHexString( by[i]).substring(6,8);
                	}else{
						serial+= Integer.toHexString( by[i]);
                	}

					}
                
                // Stops after the first interface that has an address, so later interfaces are
                // never used.
                break;
            }  
        } catch (SocketException e) {  
            e.printStackTrace();  
        }  
        return serial;	
	}
	
	private String getUDID(){
		String m_szAndroidID;
		m_szAndroidID = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// The ID is replaced when it is null, equals the fixed value, or is shorter than 15
		// characters.
		if(m_szAndroidID == null || m_szAndroidID.equals("9774d56d682e549c") || m_szAndroidID.length() < 15){
			SecureRandom random = new SecureRandom();
			// 64 random bits in hex; leading zeros are dropped, so the result can be shorter than
			// 16 characters.
			m_szAndroidID = new BigInteger(64, random).toString(16);
		}
		return m_szAndroidID;
	}
	
	public String getDeviceSerial(){
		if (mSerial == null) {
			mSerial = getSerial();
		}
		// Falls back both when no interface matched (empty string) and when listing failed (null);
		// the result is then cached.
		if (mSerial == null || "".equals(mSerial) || "" == mSerial) {
			mSerial = getUDID();
		}
		return mSerial;
	}
}
