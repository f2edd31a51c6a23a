/*
 * Bridges a WebView page and the native editor. The page calls the annotated methods on the
 * WebView's bridge thread. Each call packs indexes, and for anchors the text and href, into a
 * Bundle and posts it to the supplied Handler as a Message with what 2, 3 or 4. The Handler then
 * handles it on its own looper thread. Scripts the page registers are queued and run once, after
 * the first page load finishes.
 */
package com.dg11185.weposter.make;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WyApi {
	private Context context;
	private WebView webView;
	private Handler myhandler;
	private boolean isloaded=false;
	// added on the bridge thread, read on the main thread
	private List<String> jsToRun=new CopyOnWriteArrayList<String>();

	/**
	 * Sends what 2 with the page and picture indexes to the Handler.
	 */
	@JavascriptInterface
	public void editPic(int pageIndex, int picIndex, String picSrc) {
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putInt("pageIndex", pageIndex);
		b.putInt("picIndex", picIndex);
		msg.what = 2;
		msg.setData(b);
		myhandler.sendMessage(msg);
	}
	
	/**
	 * Sends what 3 with the page and text indexes.
	 */
	@JavascriptInterface
	public void editText(int pageIndex,int textIndex,String Text){
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putInt("pageIndex", pageIndex);
		b.putInt("textIndex", textIndex);
		msg.what = 3;
		msg.setData(b);
		myhandler.sendMessage(msg);
	}

	/**
	 * Sends what 4 with the indexes plus the anchor text and href strings.
	 */
	@JavascriptInterface
	public void editAnchor(int pageIndex, int anchorIndex, String text, String href) {
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putInt("pageIndex", pageIndex);
		b.putInt("anchorIndex", anchorIndex);
		b.putString("text", text);
		b.putString("href", href);
		msg.what = 4;
		msg.setData(b);
		myhandler.sendMessage(msg);
	}

	public void alert(String alert){
		
	}
	@JavascriptInterface
	public void editNew(){
		// Posts what 4 with no Bundle attached, so the handler gets no indexes for this call.
		myhandler.sendEmptyMessage(4);
	}
	@JavascriptInterface
	public void edit(){
		
	}
	@JavascriptInterface
	public void replacePage(){
		
	}
	
	
	/**
	 * Commands are run only by the first onPageFinished, so a command registered after that is
	 * never run by this class.
	 */
	@JavascriptInterface
	public void registerJsFunction(String command) {
		jsToRun.add(command);
	}
	/**
	 * The javascript: prefix runs the command inside the page that is currently loaded.
	 */
	public void callJs(String command) {
		webView.loadUrl("javascript:" + command);
	}
	
	public WyApi(Context context, WebView webview, Handler myhandler) {
		super();
		this.context = context;
		this.webView = webview;
		this.myhandler = myhandler;
		
		 // Installing this client replaces any WebViewClient already set on the view.
		 webView.setWebViewClient(new WebViewClient() {
			 
			 @Override
			 public void onPageFinished(WebView view, String url) {
				 super.onPageFinished(view, url);					
				
				 // run the registered scripts once, after the first page load
				 if (!isloaded){
					 // Iterating a CopyOnWriteArrayList walks a snapshot, so a registration
					 // arriving from the bridge thread during the loop cannot throw.
					 for(String command:jsToRun){
						 callJs(command);
					 }
					 // The flag is set only after every queued command has been sent, and later
					 // reloads or navigations skip the queue.
					 isloaded=true;
				 }
				 
			 }

			
		 });
	}
}
