/*
 * Computes an MD5 fingerprint of an installed package's signing certificates, looked up through
 * Unity's current activity. Each certificate is hashed on its own and the hashes are joined with
 * "|". When there is more than one, the joined string is hashed again, so a result is either empty
 * or 32 lowercase hex characters.
 */
package com.wg;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.unity3d.player.UnityPlayer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class WgSignature {

	/**
	 * 取得 Apk 的簽章 MD5
	 * @param strPackageName 該 App 的 package name
	 */
	public String GetSignatureMd5(String strPackageName) {
		StringBuilder builder = new StringBuilder();
	
        String strSignatureMd5 = "";
        try {
            PackageInfo myInfo = UnityPlayer.currentActivity.getApplicationContext().getPackageManager().getPackageInfo( strPackageName, 
                                             PackageManager.GET_SIGNATURES);
                                             
        	// 先把每個 signature 的 Md5 以 "|" 串接成字串
    		// 若超過 32 字元 (多個 signatures), 再對整串取 Md5
        	Signature[] sourceSignature = myInfo.signatures;
    		// Null entries are skipped so they add neither a hash nor a separator.
    		for (int i = 0; i < sourceSignature.length; i++) {
    			if (sourceSignature[i] == null) {
    				continue;
    			}
    				
    			if (builder.length() > 0) {
    				builder.append("|");
    			}
    			builder.append(MakeMd5(sourceSignature[i].toByteArray()));
    		}
 
    		// A single MD5 is exactly 32 characters, so this branch runs only for two or more
    		// signatures. For example, two give 32+1+32=65 characters, which are hashed down to
    		// 32.
    		if (builder.length() > 32) {
    			strSignatureMd5 = MakeMd5(builder.toString().getBytes());
    		} else {
    			strSignatureMd5 = builder.toString();
    		}
                                             
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
    		e.printStackTrace();
    	}
        
		// Stays empty when the package is not found or has no non-null signatures.
		return strSignatureMd5;
	}
	
	/**
	 * 計算 byte array 的 MD5 (小寫 16 進位字串)
	 * @param bySrc 要轉出 Md5 的 byte array
	 */
	private String MakeMd5(byte[] bySrc) throws NoSuchAlgorithmException {
		StringBuilder sbResult = new StringBuilder();
		
		MessageDigest messageDigest = MessageDigest.getInstance("MD5");
		messageDigest.update(bySrc);
		byte[] byteData = messageDigest.digest();
		
		for (byte b : byteData) {
			// %02x turns each signed byte into two digits, so 0x0f gives "0f" and -1 gives "ff".
			// The 16 digest bytes become 32 characters.
			sbResult.append(String.format("%02x", b));
		}
			
		return sbResult.toString();
	}
}
