/*
 * Implements java.net.CookieStore over an in-memory map from domain to cookie names and values,
 * with a private SharedPreferences handle opened by the constructor. Listing and removal work on
 * that map. getCookies flattens every domain's entries into HttpCookie objects, getURIs turns each
 * domain key into a URI, and remove deletes one cookie by name within its domain.
 */
package com.misalin.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TvCookieStore implements CookieStore{

	private final SharedPreferences prefs;
	/**
	 * The outer key is the domain and the inner map goes from cookie name to value, so a name
	 * appears at most once per domain.
	 */
	private Map<String, Map<String, String >> cookies = new HashMap<String, Map<String, String>>();
	
	public TvCookieStore(Context context) {
		super();
		prefs = context.getSharedPreferences("misaLinSharedPreferences", Context.MODE_PRIVATE);
	}
	
	@Override
	public void add(URI uri, HttpCookie cookie) {
	}

	@Override
	public List<HttpCookie> get(URI uri) {
		List<HttpCookie> ret = new ArrayList<HttpCookie>();
		String host = uri.getHost();
		return ret;
	}

	@Override
	public boolean removeAll() {
		// Only the in-memory map is cleared, and true is returned even if it was already empty.
		cookies.clear();
		return true;
	}

	@Override
	public List<HttpCookie> getCookies() {
		Log.logDebug("getCookies()");
		Set<String> urls = cookies.keySet();
		List<HttpCookie> allCookies = new ArrayList<HttpCookie>();
		HttpCookie cookie;
		for (String domain : urls) {
			Map<String, String> domainCookies = this.cookies.get(domain);
			for (Map.Entry<String, String> c : domainCookies.entrySet()) {
				// Only the name and value are rebuilt; domain, path and expiry are not carried
				// over.
				cookie = new HttpCookie(c.getKey(), c.getValue());
				allCookies.add(cookie);
				Log.logDebug("returning cookie: "+ c.getKey()+"="+c.getValue());
			}
		}
		return allCookies;
	}

	@Override
	public List<URI> getURIs() {
		Log.logDebug("getURIs()");
		Set<String> urls = this.cookies.keySet();
		List<URI> ret = new ArrayList<URI>(urls.size());
		URI uri;
		for (String url : urls) {
			try {
				uri = new URI(url);
			} catch (URISyntaxException e1) {
				// A key that is not a valid URI is logged and added as null, so the list always
				// has one entry per key.
				uri = null;
				Log.logCaller();
			}
			ret.add(uri);
		}
		return ret;
	}

	@Override
	public boolean remove(URI uri, HttpCookie cookie) {
		// The lookup uses the cookie's own domain, not the uri argument.
		String host = cookie.getDomain();
		Log.logDebug("remove( "+ host +", "+ cookie.toString());
		boolean ret = true;// assume this
		Map<String, String> myCookies = this.cookies.get(host);
		
		if(myCookies == null){
			ret = false;//no cookies found, return false
		}else{
			// The method returns false when the domain or the name is absent, and true only when a
			// stored value was removed.
			String myCookie = myCookies.remove(cookie.getName());
			if(myCookie == null){//cookie not found, return false
				ret = false;
			}
		}
		
		return ret;
	}
	
}
