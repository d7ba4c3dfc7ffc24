/*
 * Exposes static entry points that the Lua side of a Cocos2d-x game calls to reach Android
 * services: clipboard, device and app info, network state, browser and web view, sharing,
 * vibration, and the login, push, payment and install calls handled by PlatformMgr. Almost every
 * method reads the current Activity from PlatformMgr.getCtx(), so PlatformMgr must hold it before
 * these are called. Results go back to Lua either as return values or through the toLuaFunC
 * family, which posts calls to the GL thread by numeric function id or by global function name. A
 * lazily created GameConfig, kept in a static field, supplies channel, version and extra info.
 */
package com.wellerex.platform;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformBridge {
	/**
	 * Name of the Lua global function that ringerModeChange invokes with the new mode string.
	 */
	public static final String g_LuaRingerModeChangeFun = "g_LuaRingerModeChangeFun";
	/**
	 * The Lua global that showNativeToast calls is g_NativeToast, not the field's own name.
	 */
	public static final String g_LuaToastFun = "g_NativeToast";
	/**
	 * Created on first use by createConfig and shared by findChannel, findVersion and findExtInfo;
	 * it stays null if construction throws, and those methods then return their defaults.
	 */
	private static GameConfig config;
	public static boolean copyToClipboard(String value){
		// Without an Activity nothing is posted and false is returned.
		if(PlatformMgr.getCtx() == null) return false;

		try {
			// The clip is set later on the UI thread, so true only means the task was posted, not
			// that the clipboard was already written.
			PlatformMgr.getCtx().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// 得到剪贴板管理器
					ClipboardManager cmb = (ClipboardManager) PlatformMgr
							.getCtx().getSystemService(Context.CLIPBOARD_SERVICE);
					// "1" is just the clip label; readers such as getPasteboard only look at the
					// text.
					cmb.setPrimaryClip(ClipData.newPlainText("1", value));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	public static String supportFunctions(){
		return "";
	}
	
	/**
	 * Builds GameConfig at most once; an exception is logged and leaves config null, which callers
	 * treat as the fallback case.
	 */
	private static void createConfig(){
		try {
			if(config==null)
			{
				config = new GameConfig();
			}
		} catch (Exception ex) {
			Log.e("PlatformBridge", "config className exception");
			ex.printStackTrace();
		}
	}
	
	public static String findChannel(){
		
		createConfig();
		if(config==null||PlatformMgr.getCtx()==null)
			return GameConfig.DEFAULT_CHANNEL;
		return config.findChannle(PlatformMgr.getCtx());
	}
	
	public static String findVersion(){
		
		createConfig();
		if(config==null||PlatformMgr.getCtx()==null)
			return GameConfig.DEFAULT_VERSION;
		return config.findVersion(PlatformMgr.getCtx());
	}
	
	/**
	 * Turns the extra info map into a JSON object string, e.g. a map {a=1} becomes {"a":"1"}; a
	 * null or empty map, or a missing config or Activity, yields "{}".
	 */
	public static String findExtInfo(){
		createConfig();
		if(config==null||PlatformMgr.getCtx()==null)
			return "{}";
		Map<String, String> objMap = config.findExternInfo(PlatformMgr.getCtx());
		if(objMap != null && objMap.size() > 0) {
			JSONObject obj  = new JSONObject(objMap);
			return obj.toString();
		}
		return "{}";
	}
	
	public static String getDeviceName(){
		return Utils.getDeviceName();
	}
	
	public static String getHostAdress(){
		return Utils.getHostIpAddress(PlatformMgr.getCtx());
	}
	
	public static String getDeviceInfo(){
		return Utils.getDeviceInfo(PlatformMgr.getCtx());
	}
	
	public static String getUUID(){
		return Utils.getUUID(PlatformMgr.getCtx());
	}
	
	public static String getIMEI(){
		return Utils.getIMEI(PlatformMgr.getCtx());
	}
	
	public static String getIMSI(){
		return Utils.getIMSI(PlatformMgr.getCtx());
	}
	
	/**
	 * Returns the type constant of the active network, e.g. ConnectivityManager.TYPE_WIFI, or -1
	 * when there is no active network or it is not available.
	 */
	public static int getConnectedType(){
	    ConnectivityManager connMgr = (ConnectivityManager)  PlatformMgr.getCtx().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isAvailable()) {
        	return activeNetwork.getType();
        }
        else
        {
        	return -1;
        }
	}

	public static String getAppName(){
		try {
			String pkName = PlatformMgr.getCtx().getPackageName();
			// Reads the label's string resource id from application info; if the label is not a
			// resource, getString throws and the catch returns "".
			int labelRes = PlatformMgr.getCtx().getPackageManager().getPackageInfo(pkName, 0).applicationInfo.labelRes;
			return PlatformMgr.getCtx().getResources().getString(labelRes);
		} catch (Exception ex){
			Log.e("PlatformBridge", ex.getMessage());
			return "";
		}
	}

	public static String getPackageName(){
		return PlatformMgr.getCtx().getPackageName();
	}
	
	public static String getMetaData(String key){
		return Utils.getMetaData(PlatformMgr.getCtx(), key);
	}
	
	public static void installNewApk(String name){
		Utils.installNewApk(PlatformMgr.getCtx(), name);
	}
	
	public static void openBrowser(String url){
		Log.e("openBrowser===",url);
		// Skips empty URLs and a missing Activity; if no app can handle the URI, startActivity
		// throws ActivityNotFoundException to the caller.
		if (!"".equals(url)&&PlatformMgr.getCtx() != null) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			PlatformMgr.getCtx().startActivity(intent);
		}
	}
	
	public static boolean saveImgToSystemGallery(String dirName,String imgName){
		return Utils.saveImgToSystemGallery(PlatformMgr.getCtx(), dirName,imgName);
	}
	
	/**
	 * Linear scan of every installed package comparing exact names; an empty list gives false.
	 */
	public static boolean isPackageInstalled(String pkgName){
		List<PackageInfo> packages = PlatformMgr.getCtx().getPackageManager().getInstalledPackages(0);
	    if (packages != null) {
	        for (int i = 0; i < packages.size(); i++) {
	            PackageInfo info = packages.get(i);
	            if(info.packageName.equals(pkgName)){
	            	return true;
	            }
	        }
	    }
	    return false;
	}
	
	public static boolean vibrate(){
		Vibrator vibrator = (Vibrator) PlatformMgr.getCtx().getSystemService(Context.VIBRATOR_SERVICE);  
		// Vibrates for 500 milliseconds; the method always reports true.
		vibrator.vibrate(500);
		return true;
	}
	
	/**
	 * Opens WebViewActivity with the URL in the "url" extra and no transition animation.
	 */
	public static void openWebView(String url){
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);	
		intent.setClass(PlatformMgr.getCtx(), WebViewActivity.class);
		intent.putExtra("url", url);
		PlatformMgr.getCtx().startActivity(intent);
	}
	
	/**
	 * On the UI thread, reads the first clip item and, if it matches the invite pattern, stores it
	 * under clipBoardKey in the private CLIP_TEXT preferences. Non-matching text returns early, an
	 * empty clipboard only logs, and nothing is sent back to Lua.
	 */
	public static void initClipBoard(){
		PlatformMgr.getCtx().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				ClipboardManager clipboard = (ClipboardManager) PlatformMgr.getCtx().getSystemService(Context.CLIPBOARD_SERVICE);  
				try{
					ClipData clip = clipboard.getPrimaryClip();
					String result = "Error";
					if (clip != null && clip.getItemCount() > 0) {  
						ClipData.Item item = clip.getItemAt(0);
						// getText can be null for non-text items; the resulting exception is
						// caught below.
						String text = item.getText().toString().trim();
						Log.e("initClipBoard0", text);
						// startsWith already implies contains("ch="), so a match means starting
						// with "ch=" and including "uid=", e.g. "ch=12&uid=34".
						if(text.startsWith("ch=")&&text.contains("ch=")&&text.contains("uid="))
						{
							Activity act = PlatformMgr.getCtx();
							SharedPreferences sp = act.getSharedPreferences("CLIP_TEXT",Activity.MODE_PRIVATE);
							SharedPreferences.Editor editor=sp.edit();
							editor.putString("clipBoardKey",text);
							// commit writes synchronously, so the read just after sees the new
							// value.
							editor.commit();
							Log.e("initClipBoard1", text);
							result = sp.getString("clipBoardKey", "");
						}
						else
						{
							return;
						}
					}else{
						if(clip!=null)
							Log.e("initClipBoard", "count:"+clip.getItemCount());
					}  
					Log.e("initClipBoard", result);
				}catch(Exception e){
					e.printStackTrace();
				}
			}  
		});
	}
	/**
	 * Runs on the caller's thread and returns the trimmed first clip text, storing it like
	 * initClipBoard when it matches; any failure in the chain (no clip, no items, non-text item)
	 * is caught and leaves "" as the result.
	 */
	public static String getPasteboard(){
		String text = "";
		try
		{
			ClipboardManager clipboard = (ClipboardManager) PlatformMgr.getCtx().getSystemService(Context.CLIPBOARD_SERVICE);
			text = clipboard.getPrimaryClip().getItemAt(0).getText().toString().trim();
			if(text.startsWith("ch=")&&text.contains("ch=")&&text.contains("uid="))
			{
				Activity act = PlatformMgr.getCtx();
				SharedPreferences sp = act.getSharedPreferences("CLIP_TEXT",Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor=sp.edit();
				editor.putString("clipBoardKey",text);
				editor.commit();
				Log.e("initClipBoard1", text);
				Log.e("initClipBoard", sp.getString("clipBoardKey", ""));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return text;
	}
	/**
	 * Returns the stored clipBoardKey value rather than the current clipboard text, so a match
	 * saved earlier is still returned after the clipboard changes; "" if nothing was ever saved.
	 */
	public static String saveClipBoard(){
		try{
			String text = getPasteboard();
			if(text.startsWith("ch=")&&text.contains("ch=")&&text.contains("uid="))
			{
				Activity act = PlatformMgr.getCtx();
				SharedPreferences sp = act.getSharedPreferences("CLIP_TEXT",Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor=sp.edit();
				editor.putString("clipBoardKey",text);
				editor.commit();
				Log.e("initClipBoard1", text);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// Read outside the try so the stored value is still returned when the clipboard read
		// fails.
		Activity act = PlatformMgr.getCtx();
		SharedPreferences sp = act.getSharedPreferences("CLIP_TEXT",Activity.MODE_PRIVATE);
		String result = sp.getString("clipBoardKey", "");
		Log.e("initClipBoard", result);
		return result;
	}
	
	public static int getRingerMode(){
		return Utils.getRingerMode(PlatformMgr.getCtx());
	}
	
	public static void ringerModeChange(String mode){
		toLuaGlobalFunC(g_LuaRingerModeChangeFun,mode);
	}
	
	public static void showNativeToast(String msg){
		toLuaGlobalFunC(g_LuaToastFun,msg);//方式一：调全局函数
	}
	
	//社交分享，同api
	public static void share(String params){
        // Expects JSON with "url" and "title"; a missing key or bad JSON throws JSONException,
        // which is logged, and nothing is shared.
        try {

            Log.e("facebookShare：", params);
            JSONObject jsonObject = new JSONObject(params);
            String strUrl = jsonObject.getString("url");
            String strTitle = jsonObject.getString("title");

            Utils.share(PlatformMgr.getCtx(), strUrl, strTitle);
        } catch (Exception e) {
            Log.e("facebookShare", "facebookShare:"+e);
        }
	}
	
	/**
	 * Same JSON input but text comes from "content"; the send targets one fixed app package, and
	 * if it is not installed startActivity throws and the catch logs it.
	 */
	public static void facebookShare(String params){
		//facebook分享
		try {
			Log.e("facebookShare：", params);
			JSONObject jsonObject = new JSONObject(params);
			String strUrl = jsonObject.getString("url");
			String strTitle = jsonObject.getString("content");

			Intent shareIntent = new Intent(
					android.content.Intent.ACTION_SEND);
			shareIntent.setPackage("com.facebook.orca");
			shareIntent.setType("text/plain");
			// Content "Join me" and url "abc" produce the shared text "Join me abc".
			shareIntent.putExtra(Intent.EXTRA_TEXT, strTitle + " " + strUrl);
			PlatformMgr.getCtx().startActivity(shareIntent);
		} catch (Exception e) {
			Log.e("facebookShare", "facebookShare:"+e);
		}
	}
	
	/**
	 * Same flow as facebookShare, aimed at a different app package.
	 */
	public static void telegramShare(String params){
		//telegram分享
		try {
			Log.e("telegramShare：", params);
			JSONObject jsonObject = new JSONObject(params);
			String strUrl = jsonObject.getString("url");
			String strTitle = jsonObject.getString("content");

			Intent shareIntent = new Intent(
					android.content.Intent.ACTION_SEND);
			shareIntent.setPackage("org.telegram.messenger");
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_TEXT, strTitle + " " + strUrl);
			PlatformMgr.getCtx().startActivity(shareIntent);
		} catch (Exception e) {
			Log.e("telegramShare", "telegramShare:"+e);
		}
	}
	
	/**
	 * Same flow as facebookShare, aimed at a different app package.
	 */
	public static void whatsAppShare(String params){
		//WhatsApp分享
		try {
			Log.e("whatsAppShare：", params);
			JSONObject jsonObject = new JSONObject(params);
			String strUrl = jsonObject.getString("url");
			String strTitle = jsonObject.getString("content");

			Intent shareIntent = new Intent(
					android.content.Intent.ACTION_SEND);
			shareIntent.setPackage("com.whatsapp");
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_TEXT, strTitle + " " + strUrl);
			PlatformMgr.getCtx().startActivity(shareIntent);
		} catch (Exception e) {
			Log.e("whatsAppShare", "whatsAppShare:"+e);
		}
	}
	
	/**
	 * Copies every map entry into a JSON object and sends it to Lua without releasing funId, so
	 * the same callback can receive many events.
	 */
	public static void notifyEventByObject(int funId,HashMap<String,Object> params){
		try {
			JSONObject object = new JSONObject();
			
			for(String key : params.keySet()){
				object.put(key, params.get(key));
			}
			// JSONObject escapes "/" as "\/"; the replace undoes that, so "a/b" reaches Lua as
			// "a/b" rather than "a\/b".
			toLuaFunCWithOutRelease(funId,object.toString().replace("\\/","/"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The third* methods pass straight to the PlatformMgr singleton; the int argument is the Lua
	 * callback id it will answer on.
	 */
	public static void thirdAddPushTag(String params)
	{
		PlatformMgr.getInstance().thirdAddPushTag(params);
	}

	public static void thirdAddPushAlias(String params)
	{
		PlatformMgr.getInstance().thirdAddPushAlias(params);
	}

	public static void thirdLogin(String params, int nFunc)
	{
		PlatformMgr.getInstance().thirdLogin(params, nFunc);
	}

	public static void thirdShare(String params,int nFunc)
	{
		PlatformMgr.getInstance().thirdShare(params, nFunc);
	}
	
	public static void thirdPay(String params,int nFun)
	{
		PlatformMgr.getInstance().thirdPay(params, nFun);
	}

	//相机相册
	public static void openCamera(String name,int nFun)
	{
		// The callback id is set before opening so the photo result is routed to the right Lua
		// function.
		sdk_photo.setFunc(nFun);
		sdk_photo.openCamera(name);
	}
	public static void pickImg(String name,int nFun)
	{
		sdk_photo.setFunc(nFun);
		sdk_photo.pickImg(name);
	}

	//广告
	public static void getInstallParams(String params, int nFunc)
	{
		PlatformMgr.getInstance().getInstallParams(params, nFunc);
	}
	public static int getToLeftW(){
		return PlatformMgr.getInstance().getToLeftW();
	}
	public static int getToRightW(){
		return PlatformMgr.getInstance().getToRightW();
	}
	public static void registerWakeupCallback(String params, int nFunc)
	{
		PlatformMgr.getInstance().registerWakeupCallback(params, nFunc);
	}


	//lua回调
	public static void toLuaFunC(final int funcID, final String param){
		// -1 means no callback; Lua may only be called on the GL thread, so the call is posted
		// there.
		if (-1 != funcID){
			((Cocos2dxActivity) PlatformMgr.getCtx()).runOnGLThread(new Runnable() {
				
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(funcID,param);
					// Released right after the single call, so this id cannot be called again; use
					// toLuaFunCWithOutRelease for repeated callbacks.
					Cocos2dxLuaJavaBridge.releaseLuaFunction(funcID);
				}
			});
		}
	}
	/**
	 * Keeps the Lua function reference, so the same funcID can be called any number of times.
	 */
	public static void toLuaFunCWithOutRelease(final int funcID, final String param){
		if (-1 != funcID){
			((Cocos2dxActivity) PlatformMgr.getCtx()).runOnGLThread(new Runnable() {

				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(funcID,param);
				}
			});
		}
	}
	/**
	 * Calls a Lua global by name, so no id is kept or released; still posted to the GL thread.
	 */
	public static void toLuaGlobalFunC(final String funName, final String param)
	{
		((Cocos2dxActivity) PlatformMgr.getCtx()).runOnGLThread(new Runnable() {
			
			@Override
			public void run() {
				//方式二：调全局函数
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(funName,param);
			}
		});
	}
}
