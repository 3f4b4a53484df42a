package com.calrefen.android.plugin.sdk;

import java.util.HashMap;

/**
 * The custom overlay elements of an ad without slates, by id.
 */
final class CustomElements
{
	private HashMap<Integer, Overlay> elements;

	final void addElement( int id, Overlay element )
	{
		if ( elements == null )
			elements = new HashMap<Integer, Overlay>();
		elements.put( id, element );
	}

	final HashMap<Integer, Overlay> getElements()
	{
		return elements;
	}
}
