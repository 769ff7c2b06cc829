/*
 * Forwards session, social, reward, URL and player calls to one static display host shared by
 * every instance; before setDisplayHost supplies one, getters return null and the rest do nothing.
 */
package com.pelmevex.android.adviewfuncs;

import com.pelmevex.android.utils.Loggy;

import java.util.HashMap;

/**
 * Delegate functions; each call is forwarded to the current display host.
 *
 */
public class DelegateFuncs {
	private static DisplayHost _host;
	
	public static void setDisplayHost(DisplayHost host){
		_host=host;	
	}
	
	public static DisplayHost getDisplayHost(){
		return _host;
	}
	
	public HashMap<String,String> getSession(){
		if(_host==null){
			return null;
		}
		// The host's getSession runs twice, once for the log and once for the result.
		Loggy.delegate("getSessionCalled ="+_host.getSession());
		return _host.getSession();
	}

	public HashMap<String,String> getSocialVars(){
		if(_host!=null)
			return _host.getSocialVars();
		return null; 
	}
	public void rewardConfirmation() {  
		if(_host!=null){
			_host.rewardConfirmation();
		}
	}
	
	public void openURL(String url){
		if(_host!=null)
		_host.openURL(url);
	}
	
	public void newPlayer(String str){
		if(_host!=null)
		_host.newPlayer(str);
	}
}
