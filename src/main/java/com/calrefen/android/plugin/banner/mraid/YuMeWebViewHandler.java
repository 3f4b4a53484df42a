package com.calrefen.android.plugin.banner.mraid;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web view of an MRAID (or image) ad: it keeps the ad's MRAID state and hands its page events and the
 * urls the ad opens (mraid://command?params from the MRAID script, links) to its Handler.
 */
public class YuMeWebViewHandler extends WebView {

	/** the page events of the web view */
	public interface Handler {
		void webViewPageStarted(YuMeWebViewHandler view);

		void webViewPageFinished(YuMeWebViewHandler view);

		void webViewReceivedError(YuMeWebViewHandler view, int errorCode, String description, String failingUrl);

		boolean webViewshouldOverrideUrlLoading(YuMeWebViewHandler view, String urlString);
	}

	/** the MRAID script the ad's page is given: its calls come back as mraid:// urls, its state from fire* */
	public static final String MRAID_JS = "(function(){if(window.mraid)return;var l={},s='loading',p='inline';"
			+ "function f(e,a){(l[e]||[]).slice().forEach(function(c){c.apply(null,a);});}"
			+ "function c(n,q){window.location='mraid://'+n+(q?'?'+q:'');}"
			+ "window.mraid={getVersion:function(){return '2.0';},getState:function(){return s;},"
			+ "getPlacementType:function(){return p;},isViewable:function(){return s!='hidden';},"
			+ "addEventListener:function(e,cb){(l[e]=l[e]||[]).push(cb);},"
			+ "removeEventListener:function(e,cb){l[e]=(l[e]||[]).filter(function(x){return x!==cb;});},"
			+ "open:function(u){c('open','url='+encodeURIComponent(u));},"
			+ "expand:function(u){c('expand',u?'url='+encodeURIComponent(u):'');},close:function(){c('close');},"
			+ "playVideo:function(u){c('playVideo','url='+encodeURIComponent(u));},"
			+ "fireChange:function(st,pl){p=pl;if(st!=s){s=st;f('stateChange',[s]);}},fireReady:function(){f('ready',[]);}};})();";

	private YuMeConsts.State state = YuMeConsts.State.Loading;

	public YuMeWebViewHandler(Context context, final Handler handler) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				handler.webViewPageStarted(YuMeWebViewHandler.this);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				handler.webViewPageFinished(YuMeWebViewHandler.this);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				handler.webViewReceivedError(YuMeWebViewHandler.this, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return handler.webViewshouldOverrideUrlLoading(YuMeWebViewHandler.this, url);
			}
		});
	}

	public YuMeConsts.State getState() {
		return state;
	}

	public void setState(YuMeConsts.State state) {
		this.state = state;
	}
}
