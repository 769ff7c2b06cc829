package com.pelmevex.android.core;

import com.pelmevex.android.adsourceproviders.AdSourceManagerImpl;
import com.pelmevex.android.manifest.Manifest;
import com.pelmevex.android.manifest.MediationSource;
import com.pelmevex.android.network.AdServerService;
import com.pelmevex.android.network.AdSourceProvider;
import com.pelmevex.android.trackers.Macros;
import com.pelmevex.android.trackers.TrackerManager;
import com.pelmevex.android.utils.Loggy;
import com.pelmevex.android.utils.Utils;
import com.pelmevex.android.workflow.AdLoadRequestEvent;
import com.pelmevex.android.workflow.AdState;
import com.pelmevex.android.workflow.AdStateFactory;
import com.pelmevex.android.workflow.Workflow;
import com.pelmevex.android.workflow.WorkflowRegistry;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Run the ad loading and processing on the loader's worker thread after
 * receiving a download request. Download is done synchronously on this thread,
 * and macro based ids are placed into the Macros class. If mediation 
 * source is present, this class will run the mediation ad loading workflow, 
 * else it runs the default workflow.
 *
 */
public class Adloader 
{
	Adloader(Manifest manifest)
	{
		this.manifest=manifest;
	}
	
	public void downloadAd(final String zone)
	{
		// All requests write the same instance fields, so they run one after another on a single
		// thread and no download sees another one's response data.
		executorService.execute(new Runnable(){
			public void run()
			{
				AdLoadRequestEvent evt = new AdLoadRequestEvent(zone);
				try
				{
					AdSourceProvider provider = getAdSourceProvider();		
					// The URL is built before the request so the zone and property macros are set
					// first.
					String url = createAdServerURL(provider, evt,zone);
					String html=getResponseFromAdServer(zone,provider);
					// A JSON response with "url_route" is replaced by the response fetched from
					// that route; on failure the original response is kept.
					html=getRedirectResponse(html);
					checkIfResponseIsHTMLorJSON(html);
					getAndputIDsFromResponse();
					mediateElseProcessAd(evt, url);
				}
				catch(Exception e)
				{
					// Any exception in the pipeline reports failure with a null ad state built
					// from the current HTML.
					adfailed(null, evt);
				}
			}
		});
	}

	private AdSourceProvider getAdSourceProvider() {
		AdSourceManagerImpl manager = AdSourceManagerImpl.getInstance();
		return manager.getDefaultProvider();
	}

	private String createAdServerURL(AdSourceProvider provider, AdLoadRequestEvent evt,String zone) {
		String cpid=manifest.getDeveloper().getCode();
		evt.setCode(cpid);

		macro.put("%ZONE%", zone);
		macro.put("%PROPERTY%", cpid);
		
		String url = provider.getUrl(cpid, zone);
		return url;
	}

	private String getResponseFromAdServer(String zone, AdSourceProvider provider) {
		TrackerManager.getInstance().postEvent("OnAdRequested", "", null);
		String html = provider.getAd(manifest.getDeveloper().getCode(), zone);
		return html;
	}

	private String getRedirectResponse(String html) {
		JSONObject responseJSON = Utils.isReponseJSON(html);
		if(responseJSON!=null){
			String urlRoute=null;
			try
			{
				if(responseJSON.has("url_route")){
					urlRoute=responseJSON.getString("url_route");
				}
				if(urlRoute!=null){
					html=AdServerService.getAdFromAdServer(urlRoute);
				}
			}
			catch(Exception e){
				Loggy.adsource("Unable to redirect to url_route ",e);
			}					
		}
		return html;
	}

	private void checkIfResponseIsHTMLorJSON(String html) {
		if(Utils.isReponseJSON(html)==null)
		{
			// Exactly one of HTML and adJSON is non-null after this, which later steps rely on to
			// choose between HTML and JSON handling.
			HTML=html;
			adJSON=null;
		}
		else{
			HTML=null;
			adJSON=Utils.isReponseJSON(html);
		}	
	}

	private void getAndputIDsFromResponse() {
		getIDsFromResponse();
		putIDsInMacros();
	}


	/**
	 * Extracts the ad type and IDs from the HTML or the JSON payload.
	 */
	private void getIDsFromResponse()
	{
		JSONObject payloadJSON=getPayloadFromAdJSON();
		// The type is read from the top-level JSON, while the IDs come from its "payload" object.
		adType = Utils.getStringFromAdResponse(HTML,adJSON,AD_TYPE_REGEX,"sdkType");
		creativeID = Utils.getStringFromAdResponse(HTML,payloadJSON,CREATIVE_ID_MATCHER_PATTERN,"adsvrCreativeID");
		orderID = Utils.getStringFromAdResponse(HTML,payloadJSON,ORDER_ID_MATCHER_PATTERN,"adsvrOrderID");		
		lineItemID = Utils.getStringFromAdResponse(HTML,payloadJSON,LINE_ID_MATCHER_PATTERN,"adsvrLineItemID");
		advertisingID = Utils.getStringFromAdResponse(HTML,payloadJSON,ADVERTISER_ID_PATTERN,"adsvrAdvertiserID");
	}

	private JSONObject getPayloadFromAdJSON() {
		JSONObject payloadJSON=null;
		if(adJSON!=null)
		{
			try
			{
				if(adJSON.has("payload")){
					payloadJSON=adJSON.getJSONObject("payload");	
				}
			}catch(JSONException je){//Do nothing
			}
		}
		return payloadJSON;
	}

	private void putIDsInMacros() {
		if(creativeID==null){
			// Missing IDs become "0" so macros are always replaced with a value.
			macro.put("%CRID%", "0");
		}else{
			macro.put("%CRID%", creativeID);
		}
		if(lineItemID==null){
			macro.put("%LINE_ITEM_ID%", "0");
		}else{
			macro.put("%LINE_ITEM_ID%", lineItemID);
		}
		if(orderID==null){
			macro.put("%ORDID%", "0");
		}else{
			macro.put("%ORDID%", orderID);
		}
		if(advertisingID==null){
			macro.put("%ADVERTISER_ID%", "0");
		}else{
			macro.put("%ADVERTISER_ID%", advertisingID);
		}
	}


	/**
	 * If network mediation needs to be done, this method does it
	 * else it processes the ad
	 * @param evt
	 * @param url
	 */
	private void mediateElseProcessAd(AdLoadRequestEvent evt, String url) {
		if(willMediate()){
			try {
				getMediationAd(evt, url);
			} catch (Exception e) {
				// A failed mediation attempt falls back to normal processing of the same response.
				processAd(evt, url);
			}
		}else{
			processAd(evt, url);
		}
	}
	
	private boolean willMediate() {
		MediationSource mediationSource = manifest.getMediationSource();
		return mediationSource!=null;
	}
	
	private void getMediationAd(AdLoadRequestEvent evt, String url) throws Exception {
		MediationSource ms =manifest.getMediationSource();
		if(ms!=null){
			AdState adState = getAdState(MediationSource.TYPE, evt, url);
			MediationAdLoader mediationAdLoader = new MediationAdLoader(manifest,this);
			mediationAdLoader.getMediationAd(ms, adState);
		}		
	}

	/**
	 * This method does the required processing for the ad
	 * 
	 */
	public void processAd(AdLoadRequestEvent evt, String url)
	{
		if(isValidAd(evt))
		{
			AdState adState=getAdState(adType,evt, url);
			if(adState!=null){
				// A null workflow for an unknown type throws inside the try and is reported as a
				// failure.
				Workflow workflow = WorkflowRegistry.getInstance().retrieve(adType);
				try
				{
					workflow.process(adState,manifest);
				}
				catch(Exception e)
				{
					adfailed(null, evt);
					return;
				}
			}
			else
			{
				adfailed(null, evt);
			}
		}
		else
		{
			adfailed(null, evt);
		}
	}

	private boolean isValidAd(AdLoadRequestEvent evt)
	{	
		//Slightly backward compatible, default for missing type field is to use pelmevex workflow.

		if (adType==null)
		{
			Loggy.service("warning... type field is null... will check for id field assuming old style pelmevex ad...");
			// A response with no type but a creative ID is treated as a pelmevex ad.
			if (creativeID!=null)
			{
				adType="pelmevex";
				Loggy.service("id found invoking pelmevex workflow for creative: "+creativeID);
			}	
		}
		

		// no type could be determined
		if (adType==null)
		{
			AdStateFactory.getInstance().createNull(evt).setHtml(HTML);
			return false;
		}


		// backfill type
		if (DEFAULT_TYPE.equals(adType))
		{
			Loggy.service("default ad detected using type field. invoking backfill workflow.");
			// The default type builds a backfill state and returns false, so processAd also
			// reports failure for it.
			AdStateFactory.getInstance().createDefault(evt).setHtml(HTML);
			return false;
		}


		// a creative id is required
		if (creativeID==null)
		{
			Loggy.service("could not extract creative id");
			AdStateFactory.getInstance().createNull(evt).setHtml(HTML);
			return false;
		}


		return true;
	}

	private AdState getAdState(String type,AdLoadRequestEvent evt,String url){
		// The state is registered with Macros for its zone before any workflow sees it.
		AdState adState=AdStateFactory.getInstance().create(type, evt);	
		adState.adId=advertisingID;
		adState.lineItemId=lineItemID;
		adState.orderId=orderID;
		adState.creativeId=creativeID;
		adState.localUrl=url;
		if(adJSON==null){
			adState.setHtml(HTML);	
		}else{
			adState.setDfpJSON(adJSON);
		}
		Macros.getInstance().addStateforZone(adState);
		return adState;
	}

	private void adfailed(AdState adState, AdLoadRequestEvent evt) 
	{
		if (adState==null)
		{
			adState=AdStateFactory.getInstance().createNull(evt);
			adState.setHtml(HTML);
		}

		adState.notifyFailed();
	}
	
	/**
	 * Private instance vars
	 */
	private Manifest manifest;
	private ExecutorService executorService = Executors.newSingleThreadExecutor();
	private Map<String, Object> macro = Macros.getInstance().macros;
	private JSONObject adJSON;
	private String advertisingID;
	private String orderID;
	private String lineItemID;
	private String creativeID;
	private String HTML;
	private String adType;

	

	/**
	 * Constants
	 */
	private static final String ORDER_ID_MATCHER_PATTERN = "euui\"\\s*:\\s*\"(.*?)\"";
	private static final String LINE_ID_MATCHER_PATTERN = "adid\"\\s*:\\s*\"(.*?)\"";
	private static final String ADVERTISER_ID_PATTERN = "advertiserID\"\\s*:\\s*\"(.*?)\"";
	private static final String CREATIVE_ID_MATCHER_PATTERN = "crid\"\\s*:\\s*\"(.*?)\"";
	/**
	 * Like the ID patterns the capture is lazy, so it ends at the first quote that the closing
	 * marker follows.
	 */
	private static final String AD_TYPE_REGEX="<!--\\s*type\\s*=\\s*\"(.*?)\"\\s*-->";
	private static final String DEFAULT_TYPE="default";
}
