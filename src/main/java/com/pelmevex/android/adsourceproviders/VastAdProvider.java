package com.pelmevex.android.adsourceproviders;

import com.pelmevex.android.manifest.VastAdSource;
import com.pelmevex.android.utils.Loggy;

/**
 * Strategy for VAST protocol ad network.
 */
public class VastAdProvider extends AdProviderBase<VastAdSource>
{
	/**
	 * Synchronously download or construct ad from given zone.
	 * @param publicId
	 * @param zone
	 * @return
	 */
	@Override
	public String getAd(String publicId, String zone)
	{
		// Without ad source properties no request is attempted and null signals failure to the
		// caller.
		if (props==null)
		{
			Loggy.adprovider("unable to fetch ad for zone " + zone + " ad source properties unset");
			return null;
		}
		
		String url = getUrl(publicId,zone);
		if(url==null){
			return null;
		}
		// getUrl returns null on every path, so this retrieve call is never reached and getAd
		// always returns null.
		return retrieve(url, null);
	}

	/**
	 * Build and return the streamable URL for associated with given zone.
	 * @param code
	 * @param zone
	 * @return
	 */
	@Override
	public String getUrl(String code, String zone)
	{
		
		if (props==null)
		{
			Loggy.adprovider("unable to fetch url for zone " + zone + " ad source properties unset.  returning zone url");
			return null;
		}
		return null;
	}
	
	/**
	 * @see AdProviderBase#getLogicalUrl(String,String)
	 */
	@Override
	public String getLogicalUrl(String code, String zone)
	{
		// Logical and streamable URL are the same for this provider.
		return getUrl(code, zone);
	}

}
