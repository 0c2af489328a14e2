/*
 * Bridges purchases between native game code and the Activity. pay turns a product index into a
 * SKU and starts the purchase on the UI thread, and paidOk hands a confirmed index and order id
 * back to native code on the GL thread through nPaidOk. Both rely on the static references that
 * init sets.
 */
package com.solrolix.pay.util;

import android.opengl.GLSurfaceView;
import android.util.Log;

import com.solrolix.ph.GameActivity;

public class PaymentUtil {
	private static GameActivity _gameActivity = null;
	private static GLSurfaceView _glSurfaceView = null;
	public static void init(GameActivity gameActivity,GLSurfaceView glSurfaceView){
		Log.i("cd", "init");
		_gameActivity = gameActivity;
		_glSurfaceView = glSurfaceView;
	}
	/**
	 * Requires init first. An index outside productIds throws inside the UI-thread runnable, not
	 * in the caller. The developer payload passed is always empty.
	 */
	public static void pay(final int index){
		Log.e("be", "pay index="+index);
		_gameActivity.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				_gameActivity.buyItemInMainThread(productIds[index], "");
			}
		});
	}
	
	/**
	 * The surface given here is used only when init stored none; once one is stored, it wins.
	 * queueEvent makes nPaidOk run on the GL rendering thread rather than on the caller's thread.
	 */
	public static void paidOk(final int index,final String orderId,GLSurfaceView glSurfaceView){
		Log.i("cd", "paidOk:"+index);
		if(_glSurfaceView==null){
			_glSurfaceView = glSurfaceView;
		}
		_glSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				nPaidOk(index,orderId);
			}
		});
	}
	
	private static native void nPaidOk(int index,String orderId);
	
	/**
	 * Position in this array is the index shared with native code: pay reads a SKU by index, and
	 * GameActivity.buyItemFinished searches a SKU back to its index. Reordering or inserting
	 * entries therefore changes what every later index means.
	 */
	public static String[] productIds =  new String[]{
		"com.solrolix.ph.gtoken.pidrookie0",	//0
		"com.solrolix.ph.gtoken.pidrookie1",	//1
		"com.solrolix.ph.gtoken.pidrookie2",	//2
		"com.solrolix.ph.gtoken.pidinfinitelife",	//3
		"com.solrolix.ph.gtoken.piddiscountinfinitelife",	//4

		"com.solrolix.ph.gtoken.pidcoin0",	//5
		"com.solrolix.ph.gtoken.pidcoin1",	//6
		"com.solrolix.ph.gtoken.pidcoin2",	//7
		"com.solrolix.ph.gtoken.pidcoin3",	//8
		"com.solrolix.ph.gtoken.pidcoin4",	//9
		"com.solrolix.ph.gtoken.pidcoin5",	//10
		
		"com.solrolix.ph.gtoken.pidcrazydiscountcoin0",	//11
		"com.solrolix.ph.gtoken.pidcrazydiscountcoin1",	//12
		"com.solrolix.ph.gtoken.pidcrazydiscountcoin2",	//13
		"com.solrolix.ph.gtoken.pidcrazydiscountcoin3",	//14
		"com.solrolix.ph.gtoken.pidcrazydiscountcoin4",	//15
		"com.solrolix.ph.gtoken.pidcrazydiscountcoin5",	//16

		"com.solrolix.ph.gtoken.pidcrystals0",	//17
		"com.solrolix.ph.gtoken.pidcrystals1",	//18
		"com.solrolix.ph.gtoken.pidcrystals2",	//19
		"com.solrolix.ph.gtoken.pidcrystals3",	//20
		"com.solrolix.ph.gtoken.pidcrystals4",	//21
		"com.solrolix.ph.gtoken.pidcrystals5",	//22

		"com.solrolix.ph.gtoken.pidcrazydiscountcrystals0",	//23
		"com.solrolix.ph.gtoken.pidcrazydiscountcrystals1",	//24
		"com.solrolix.ph.gtoken.pidcrazydiscountcrystals2",	//25
		"com.solrolix.ph.gtoken.pidcrazydiscountcrystals3",	//26
		"com.solrolix.ph.gtoken.pidcrazydiscountcrystals4",	//27
		"com.solrolix.ph.gtoken.pidcrazydiscountcrystals5",	//28

		"com.solrolix.ph.gtoken.pidunlockhero0",	//29
		"com.solrolix.ph.gtoken.pidunlockhero1",	//30
		"com.solrolix.ph.gtoken.pidunlockhero2",	//31

		"com.solrolix.ph.gtoken.piddiscountunlockhero0",	//32
		"com.solrolix.ph.gtoken.piddiscountunlockhero1",	//33
		"com.solrolix.ph.gtoken.piddiscountunlockhero2",	//34
	
		"com.solrolix.ph.gtoken.soffer0",	//35
	
		"com.solrolix.ph.gtoken.ticket0",	//36
	
		"com.solrolix.ph.gtoken.revive",	//37
		"com.solrolix.ph.gtoken.christmas0",	//38
		"com.solrolix.ph.gtoken.christmas1",	//39
	};
}
