/*
 * Forwards playback, control-style and frame calls to one static display host shared by every
 * instance; with none set, actions are ignored.
 */
package com.pelmevex.android.adviewfuncs;

/**
 * Video functions; each call is forwarded to the current display host.
 *
 */
public class VideoFuncs {
	
	private static DisplayHost _host;
	
	
	public  static void setDisplayHost(DisplayHost host){
		_host=host;
	}
	
	public static DisplayHost getDisplayHost(){
		return _host;
	}
	
	public  float currentPlaybackTime() {
		if(_host!=null)
			return _host.getCurrentPlaybackTime();
		// With no host set, playback time reads 0.0 instead of failing.
		return 0.0f;
    }
	
	public void controlStyle(int controlStyle){
		if(_host!=null)
			_host.setControlStyle(controlStyle);
	}
	
	
	public int getControlStyle(){
		if(_host!=null)
			return _host.getControlStyle();
		// Returns 0 when no host is set.
		return 0;
	}

	
	public void play() {
		if(_host!=null)
			_host.play();
	}
	
	public void pause() {
		if(_host!=null)
			_host.pause();
	}
	
	 public void stop() {	
		 if(_host!=null)
			 _host.stop();
	 }
	 
	 /**
	  * Position and size pass to the host unchanged.
	  */
	 public void setFrame(int x, int y, int w, int h) {
		 if(_host!=null)
			 _host.setFrame(x,y,w,h);
	 }

}
