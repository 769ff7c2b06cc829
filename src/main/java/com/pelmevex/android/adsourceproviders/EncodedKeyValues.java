package com.pelmevex.android.adsourceproviders;

import com.pelmevex.android.workflow.CharacterMapper;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Provider of storage for data dictionary for capturing ad requests and converting to string for network transmission.
 */
public class EncodedKeyValues
{
	protected EncodedKeyValues(String queryDelimiter, String fieldDelimiter, String valueDelimiter, CharacterMapper mapper)
	{
		this.queryDelimiter=queryDelimiter;
		this.fieldDelimiter=fieldDelimiter;
		this.valueDelimiter=valueDelimiter;
		this.mapper=mapper;
	}
	
	
	/**
	 * Set the server URL.
	 * @param url
	 */
	public void setUrl(String url)
	{
		this.url=url;
	}

	/**
	 * Get the server URL.
	 */
	public String getUrl()
	{
		return url;
	}

	
	/**
	 * Set an item and value in the dictionary with URL encoding.
	 * @param item
	 * @param n
	 */
	public void setItem(String item, long n)
	{
		setItem(item, String.valueOf(n), true);
	}
	
	/**
	 * Set an item and value in the dictionary with character-level
	 * substitution and optional URL encoding.
	 * @param item
	 * @param n
	 * @param escaped
	 */
	public void setItem(String item, long n, boolean escaped)
	{
		setItem(item, String.valueOf(n), escaped);
	}

	/**
	 * Set an item and value in the dictionary with URL encoding.
	 * @param item
	 * @param value
	 */
	public void setItem(String item, String value)
	{
		setItem(item, value, true);
	}
	
	/**
	 * Set an item and value in the dictionary with character-level
	 * substitution and optional URL encoding.
	 * @param item
	 * @param value
	 * @param escaped
	 */
	public void setItem(String item, String value, boolean escaped)
	{
		try
		{
			// The mapper substitution runs before URL encoding, so encoded output reflects the
			// mapped characters; any exception, including a null value, is swallowed and leaves
			// the dictionary unchanged.
			String value2=mapper.replace(value);
			
			// Only a new key is appended to the render order, so re-setting a key replaces its
			// value but keeps its first position.
			if (!items.containsKey(item))
				renderOrder.add(item);

			items.put(item, escaped ? URLEncoder.encode(value2, "UTF-8") : value2);
		}
		catch(Exception e)
		{
		}
	}
	
	/**
	 * Sets a list of items to be included in the string.
	 * @param items
	 */
	public void setItems(Map<String, String> items)
	{
		setItems(items, true);
	}

	
	/**
	 * Sets a list of items to be included in the string.
	 * @param items
	 * @param escaped
	 */
	public void setItems(Map<String, String> items, boolean escaped)
	{
		if (items==null)
			return;
		
		for(Map.Entry<String, String> entry : items.entrySet())
			setItem(entry.getKey(), entry.getValue(), escaped);
	}
	

	public void parseItems(String s)
	{
		if (s==null)
			return;
		
		// Both delimiters are passed to String.split as regular expressions, so a delimiter such
		// as "|" or "." must be escaped by the caller.
		String[] parts=s.split(fieldDelimiter);
		for(String part : parts)
		{
			String[] keyval=part.split(valueDelimiter);
			// Parts without a value delimiter are skipped; anything after a second value delimiter
			// is dropped, and parsed values are URL encoded again.
			if (keyval.length>=2)
				setItem(keyval[0], keyval[1]);
		}
	}

	
	/**
	 * Retrieve the item from the dictionary.
	 * @param item
	 * @return
	 */
	public String getItem(String item)
	{
		return items.get(item);
	}


	/**
	 * Render and return the string as a URL.
	 */
	public URL toURL() throws MalformedURLException
	{
		return new URL(toString());
	}
	
	public URI toURI() throws URISyntaxException
	{
		return new URI(toString());
	}
	
	@Override
	public String toString()
	{
		// Sorting mutates renderOrder itself, so later renders keep the smartclip order even if
		// the URL changes.
		if (url!=null && url.indexOf("smartclip") >= 0)
			Collections.sort(renderOrder, smartClipComparer);
		
		StringBuffer buf=new StringBuffer();

		// put query delimiter only if at least one param is being appended.
		if (url != null)
		{
			buf.append(url);
			if (renderOrder.size()>0)
				buf.append(queryDelimiter);
		}
		
		if (renderOrder.size()>0)
		{
			// The last field is written outside the loop so no trailing field delimiter is
			// appended: a=1&b=2.
			int end=renderOrder.size()-1;
			int i=0;
			for(; i<end; i++)
			{
				String item=renderOrder.get(i);
				buf.append(item);
				buf.append(valueDelimiter);
				buf.append(items.get(item));
				buf.append(fieldDelimiter);
			}
			
			String item=renderOrder.get(end);
			buf.append(item);
			buf.append(valueDelimiter);
			buf.append(items.get(item));
		}
		
		return buf.toString();
	}
	
	
	/**
	 * Keys "t","p","pl","sz","rnd" sort first in that order; all other keys follow alphabetically.
	 */
	static class SmartClipComparer implements Comparator<String>
	{
		@Override
		public int compare(String left, String right)
		{
			// preferred smartclip param ordering
			String[] preferredOrder={"t","p","pl","sz","rnd"};
			
			for(int i=0; i<preferredOrder.length; i++)
			{
				String key=preferredOrder[i];
				
				if (left.equals(key))
					return -1;
				
				// This branch is never reached because a left match already returned; two equal
				// preferred keys therefore compare as -1.
				if (left.equals(key) && right.equals(key))
					return 0;

				if (right.equals(key))
					return 1;
			}
			
			return left.compareTo(right);
		}			
	}
	
	
	private static final Comparator<String> smartClipComparer=new SmartClipComparer();
	
	/**
	 * HashMap gives no order; renderOrder alone fixes the field order in the rendered string.
	 */
	protected Map<String, String> items = new HashMap<String, String>();
	ArrayList<String> fieldReplaceChars = new ArrayList<String>();
	ArrayList<String> renderOrder = new ArrayList<String>();
	final String queryDelimiter;
	protected final String fieldDelimiter;
	protected final String valueDelimiter;
	protected final CharacterMapper mapper;
	protected String url;
}
