package com.calrefen.android.plugin.sdk;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The slates of an ad by id, in the order the VAST response gives them.
 */
final class SlateGraph
{
	private ArrayList<String> sequence = new ArrayList<String>();
	private HashMap<String, Slate> slates = new HashMap<String, Slate>();

	final void addSlateId( String slateId )
	{
		sequence.add( slateId );
	}

	final void addSlate( Slate slate, String slateId )
	{
		slates.put( slateId, slate );
	}

	final ArrayList<String> getSequence()
	{
		return sequence;
	}

	final HashMap<String, Slate> getSlates()
	{
		return slates;
	}
}
