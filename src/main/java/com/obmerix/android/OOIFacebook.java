/*
 * Connects the game to the Facebook Android SDK. Static entry points open, close and query the
 * active Session, fetch the player's profile and friends, post scores, feed stories and Open Graph
 * actions, and send app requests. Most outcomes are reported back through static callbacks on
 * OOIFacebookDelegate. The first instance built is kept in mOOIFacebook, and the static methods
 * reach through it for the shared callbacks, the cached friends, the player's id and the app
 * namespace, so an instance must exist before any of them runs. Requests and dialogs start inside
 * runOnUiThread on Game.gActivity and answer asynchronously, and the host activity must forward
 * its lifecycle and activity-result events to the instance methods.
 */
package com.obmerix.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.LoggingBehavior;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.model.OpenGraphAction;
import com.facebook.model.OpenGraphObject;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.obmerix.android.Game.Game;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Apart from the lifecycle forwards and makeMeRequest, every method here is static and works
 * through the singleton.
 */
public class OOIFacebook{

 	/**
 	 * Set only by the first constructor call; later instances build their own helper but the
 	 * static methods never reach them. Until then it is null, so static methods that dereference
 	 * it fail with a NullPointerException.
 	 */
 	public static OOIFacebook mOOIFacebook=null;
 	
 	/**
 	 * The native share dialog in makeOpenGraphStoryDialogPost is tracked on the singleton's
 	 * helper, so onActivityResult on that same instance is what routes its result to the
 	 * FacebookDialog.Callback.
 	 */
 	public UiLifecycleHelper uiHelper;
 	
	/**
	 * Attached to sessions built, opened or found open here; it turns each session state change
	 * into an onSessionStateChanged call.
	 */
	private Session.StatusCallback statusCallback = new SessionStatusCallback();
	/**
	 * Kept apart from statusCallback so the result of a publish permission request goes to
	 * onPublishingPermissionsChanged instead of the session-state delegate.
	 */
	private Session.StatusCallback publishCallback = new PublishPermissionsCallback();
	/**
	 * Raw JSON of each friend from the last successful retrieveFriends, in response order;
	 * retrivePictureInfo and retrieveUser search it linearly by id.
	 */
	private List<JSONObject> mFriends = new ArrayList<JSONObject>();
	/**
	 * Replaced by a successful makeMeRequest; read as the from id of wall posts and feed dialogs,
	 * and as the to id of posts on the player's own wall.
	 */
	private String meId = " ";
	private String meUsername = " ";
	/**
	 * Set through setAppNamespace and joined with a colon to the object type in the Open Graph
	 * methods, e.g. namespace game and object level give game:level.
	 */
	private String namespace = " ";
	
	/**
	 * Reads Game.gActivity and Game.gSavedInstanceState, so both must be set before construction,
	 * and uiHelper.onCreate runs here before any lifecycle forward below can be used.
	 */
	public OOIFacebook() {
		if (mOOIFacebook==null)
		{
			mOOIFacebook=this;
		}

		// Facebook lifecycle helper
		uiHelper = new UiLifecycleHelper(Game.gActivity, null);
		uiHelper.onCreate(Game.gSavedInstanceState);
	}

	// Reactivate Facebook's UI helper
	public void onResume() {
		uiHelper.onResume();
	}
	
	// Pause Facebook's UI helper
	public void onPause() {
		uiHelper.onPause();
	}
	
	/**
	 * Forwarded from the host activity's onDestroy so the helper can release what it holds.
	 */
	public void onDestroy() {
		uiHelper.onDestroy();
	}
	
	/**
	 * Writes to the singleton, so it must run after construction and before any Open Graph post
	 * whose object type it prefixes.
	 */
	public static void setAppNamespace(String p_strNamespace)
	{
		mOOIFacebook.namespace = p_strNamespace;
		System.out.println("[Facebook] App namespace set to: " + p_strNamespace);
	}
 	
    /**
     * Called from the host activity's onActivityResult. Login and permission screens report back
     * through session.onActivityResult, and native share dialogs report through uiHelper. With no
     * active session nothing is forwarded, so a share result then produces no delegate call.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	Session session = Session.getActiveSession();
        if (session != null) {
        	if (data != null)
        		System.out.println("[Facebook] onActivityResult called: " + data.toString());
        	else
        		System.out.println("[Facebook] onActivityResult called (no data)");
        	
            // The session takes login and permission results first; the helper then matches the
            // result against a tracked pending dialog call, which invokes one of the two callbacks
            // below.
            session.onActivityResult(Game.gActivity, requestCode, resultCode, data);
            uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
            	    @Override
            	    public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
            	        System.out.println("[Facebook] Share dialog error: " + error.toString());
            	        Toast.makeText(Game.gActivity.getApplicationContext(), "Share error", Toast.LENGTH_SHORT).show();
            	        // onFacebookShareComplete(false) on error and true on completion are the
            	        // only share outcomes the game hears from the native dialog; the toasts
            	        // are just user feedback.
            	        OOIFacebookDelegate.onFacebookShareComplete(false);
            	    }
            	    
            	    @Override
            	    public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
            	        System.out.println("[Facebook] Share dialog posted successfully");
            	        Toast.makeText(Game.gActivity.getApplicationContext(), "Share complete", Toast.LENGTH_SHORT).show();
            	        OOIFacebookDelegate.onFacebookShareComplete(true);
            	    }
            	});
        }
    }
	
    /**
     * Maps SDK session states to delegate calls: open states report true with a code, closed
     * states report false.
     */
    private class SessionStatusCallback implements Session.StatusCallback {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
           try 
           {
        	   System.out.println("[Facebook] SessionStatusCallback " + state.toString());
  
        	   if (session.isOpened())
        	   {
        		   // Session is open
        		   // Only OPENED and OPENED_TOKEN_UPDATED reach the delegate while the session is
        		   // open, with codes 513 and 514 telling them apart. Other open states are not
        		   // reported.
        		   if (state.equals(SessionState.OPENED))
        		   {
        			   OOIFacebookDelegate.onSessionStateChanged(true, 513, 0);
        		   }
        		   else if (state.equals(SessionState.OPENED_TOKEN_UPDATED))
        		   {
        			   // Fires when the session token is updated
        			   OOIFacebookDelegate.onSessionStateChanged(true, 514, 0);
        		   }

        	   }

        	   // A session in CREATED or OPENING state is neither opened nor closed, so neither
        	   // branch fires and the delegate hears nothing for it.
        	   if (session.isClosed())
        	   {
    			   // Closed states pass identity hash codes of the state enum and of the
    			   // exception, 0 when there is no exception; these numbers tell cases apart only
    			   // within one process run.
    			   OOIFacebookDelegate.onSessionStateChanged(false, state.hashCode(), exception != null ? exception.hashCode() : 0);
        	   }
           }
           catch(Exception e)
           {
               // Exceptions, including any thrown by the delegate, are printed and swallowed
               // instead of reaching the SDK.
               e.printStackTrace();
           }
        }
    }
    
    /**
     * Reports whether publish_actions is granted after a permission request; a session that is not
     * open reports nothing.
     */
    private class PublishPermissionsCallback implements Session.StatusCallback {
        @Override
        public void call(Session session, SessionState state, Exception exception) 
        {
           try {
               System.out.println("[Facebook] PublishPermissionsCallback " + state.toString());

        	   if (session.isOpened()) 
        	   {
        		   System.out.println("[Facebook] Session is open");
        		   
        		   // Start by checking the permissions
        		   List<String> perms = session.getPermissions();
        		   System.out.println("[Facebook] Permissions: " + perms.toString());
        		   
        		   if (perms.contains("publish_actions"))
        		   {
        			   OOIFacebookDelegate.onPublishingPermissionsChanged(true);
        		   }
        		   else
        		   {
        			   OOIFacebookDelegate.onPublishingPermissionsChanged(false);
        		   }
        	   }
               
           } catch(Exception e) {
              e.printStackTrace();
           }
        }
    }
	
	/**
	 * Besides answering, it attaches statusCallback to an open active session, so later state
	 * changes of a session opened elsewhere still reach the delegate. Each true answer adds the
	 * callback again.
	 */
	public static boolean isFacebookSessionOpen() 
	{
		boolean res = false;
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened())
		{
			session.addCallback(mOOIFacebook.statusCallback);
			res = true;
		}
		System.out.println("com.obmerix.android.OOIFacebook.java isFacebookSessionOpen returns " + Boolean.toString(res) );
		return res;
	}
 	
	private static void startNewSession(boolean p_bAllowLoginUI) 
	{

		Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
		Session session = Session.getActiveSession();
		try {
			System.out.println("[Facebook] startNewSession called");
			// A new session is built only when none exists or the last one is closed, by a logout
			// or a failed login. An open or opening session is left alone and reported to the
			// delegate as false with codes 0 and 0.
			if (session==null ||session.isClosed())
			{
				String appId = "YOUR_FACEBOOK_APP_ID";
				
				// The new session uses Game.gActivity and this app id and picks up any token
				// cached by an earlier login; that token decides the branch below.
				session = new Session.Builder(Game.gActivity).setApplicationId(appId).build();
				
				session.addCallback(mOOIFacebook.statusCallback);
				// Made active before opening so Login and every later getActiveSession call find
				// this session.
				Session.setActiveSession(session);
				
				// CREATED_TOKEN_LOADED means a cached token was found, so openForRead opens the
				// session without a login screen. Otherwise Login sees a session that is neither
				// opened nor closed and opens it for read through the login flow.
				if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED))
				{
					System.out.println("[Facebook] startNewSession token loaded");
					Session.OpenRequest openRequest = new Session.OpenRequest(Game.gActivity);
					openRequest.setCallback(mOOIFacebook.statusCallback);
					session.openForRead(openRequest);
				}
				else
				{
					System.out.println("[Facebook] startNewSession token not loaded");
					Login();
					
				}
			}
			else
			{
				System.out.println("[Facebook] startNewSession -- session not found: " + session.toString());
				OOIFacebookDelegate.onSessionStateChanged(false, 0, 0);		   
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Opens a session from the SDK's token cache only, with no login UI, and makes it active when
	 * found. It returns true for any cached session, even one not yet OPENED; only an already
	 * OPENED one is reported, with the same 513 code as the status callback. It returns false when
	 * nothing is cached or an exception is thrown.
	 */
	private static boolean reOpenSession() {
		 Session session = Session.openActiveSessionFromCache(Game.gActivity);
		 
		 try {
			 if (session != null)
			 {
				 System.out.println("[Facebook] reOpenSession -- session found");
				 System.out.println("[Facebook] state is: " + session.getState().toString());
				 if (session.getState().equals(SessionState.OPENED))
				 {
					OOIFacebookDelegate.onSessionStateChanged(true, 513, 0);
		        }					
			 }
			 else
			 {
				 System.out.println("[Facebook] reOpenSession -- session not found");
				 return false;
				 
			 }				
			
			return true;		 
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		
	}
 	
	/**
	 * A created, not yet opened session is opened in place. With no session, or one that is open
	 * or closed, openActiveSession builds a fresh active session with login UI allowed (second
	 * argument true). Both routes report through statusCallback.
	 */
	private static void Login()
	{
		System.out.println("[Facebook] Starting login");
		Session session = Session.getActiveSession();
		try {
			if (session != null && session.isOpened() == false 
	        	   	&& session.isClosed() == false )
	        {
				   Session.OpenRequest openRequest = new Session.OpenRequest(Game.gActivity);
				   openRequest.setCallback(mOOIFacebook.statusCallback);
				   System.out.println("[Facebook] Opening read session");
				   session.openForRead(openRequest);
	        }
	        else
	        {
	     		Session.openActiveSession(Game.gActivity, true, mOOIFacebook.statusCallback);

	        }
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

	}
	
 	/**
 	 * Requests the player's profile on the UI thread and stores id and name on this instance
 	 * before passing them to onGotPersonalInfo. A missing or unopened session sends nothing, and
 	 * the delegate is not called.
 	 */
 	private void makeMeRequest(final Session session) {
 	    // Make an API call to get user data and define a 
 	    // new callback to handle the response.
 		
 		if (session != null && session.isOpened())
 		{
 			Game.gActivity.runOnUiThread(new Runnable() {
		        public void run() {
		     	    Request.executeMeRequestAsync(session,  new Request.GraphUserCallback()  {
		     	      // callback after Graph API response with user object
		     	    	public void onCompleted(GraphUser user, Response response) {
		     	    		
		     	    		System.out.println("[Facebook] MakeMeRequest completed");
		     	    		// Answers for a session that is no longer active are dropped, so a
		     	    		// logout or relogin during the request cannot store a previous user's
		     	    		// data. Errors are only logged, and no failure reaches the delegate.
		     	    		if (session == Session.getActiveSession()) {
		     	    			if (user != null) 
		     	    			{
	     	        				System.out.println("[Facebook] MakeMeRequest success");
		     	    				OOIFacebook.this.meId = user.getId();
		     	    				OOIFacebook.this.meUsername = user.getName();
		     	    		
		     	        			OOIFacebookDelegate.onGotPersonalInfo(OOIFacebook.this.meId, OOIFacebook.this.meUsername);
		     	    	        }
		     	    	    }
		     	    		if (response.getError() != null) {
     	        				System.out.println("[Facebook] MakeMeRequest error: " + response.getError());
		     	    		}
		     	    	}
		     	    });
		        }
		    });

 		}
 	}
 	
	// Check publish permissions. 
	private static void checkPublishPermissions()
	{
		// Synchronous counterpart of PublishPermissionsCallback: it reads the granted list of the
		// open active session and reports it. With no open session nothing is reported.
		System.out.println("[Facebook] Checking for publishing permissions");
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened())
		{
			List<String> permissions = session.getPermissions();
			if (permissions.contains("publish_actions")) 
			{
				OOIFacebookDelegate.onPublishingPermissionsChanged(true);
			} 
			else 
			{
				OOIFacebookDelegate.onPublishingPermissionsChanged(false);
			}
		}
	}
	
	/**
	 * Asks the active session to add publish_actions, which needs an open active session. The SDK
	 * shows the permission screen, the result returns through onActivityResult, and
	 * publishCallback reports whether it was granted.
	 */
	private static void requestPublishPermissions()
	{
		System.out.println("[Facebook] Requesting publishing permissions");
	    Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(Game.gActivity, Arrays.asList("publish_actions"));
		newPermissionsRequest.setCallback(mOOIFacebook.publishCallback);
		Session session = Session.getActiveSession();
		session.requestNewPublishPermissions(newPermissionsRequest);
	}
 	
	/**
	 * Returns only whether an attempt was started: true whenever Game.gActivity exists, whatever
	 * the login outcome. That outcome arrives later through onSessionStateChanged.
	 */
	public static boolean openSession(boolean p_bAllowLoginUI)
	{
		boolean res=false;
		System.out.println("[Facebook] openSession start");
		if (Game.gActivity!= null)
		{
			startNewSession(p_bAllowLoginUI);
			res=true;
		}
		else
		{
			System.out.println("[Facebook] gActivity is null");
			res=false;
		}
		System.out.println("in com.obmerix.android.OOIFacebook.java openSession.--return " + Boolean.toString(res) );
		return res ;
	}
	
	/**
	 * With p_bClearToken true the cached token is wiped too, so the next startNewSession finds
	 * none and goes through Login; false keeps it for a silent reopen. A missing or already closed
	 * session is left alone.
	 */
	public static void closeSession(boolean p_bClearToken)
	{
		Session session = Session.getActiveSession();
		if (session != null && !session.isClosed()) {
			if (p_bClearToken)
				session.closeAndClearTokenInformation();
			else
				session.close();
		}
	}
	
	/**
	 * Sends DELETE /me/permissions for the active session on the UI thread. The local session is
	 * not closed here, and the outcome only prints a line, with no delegate call.
	 */
	public static void deauthorize()
	{
		Session session = Session.getActiveSession();
		
    	// Permission DELETE goes here
		if (session != null)
		{
			try {
					Game.gActivity.runOnUiThread(new Runnable() {
						public void run() {
							  new Request(
									  session,
						    		  "/me/permissions",
						    		  null,
						    		  HttpMethod.DELETE,
						    		  new Request.Callback() {
						    		    @Override
										public void onCompleted(Response response) {
						    				System.out.println("[Facebook] Permissions deleted!");
						    		    }
						    		}
						    		).executeAsync();							
					     }
				});
			} catch (Exception e) {
			    	e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Something happens only when the session is open; the answer arrives later through
	 * onGotPersonalInfo.
	 */
	public static void getPersonalInfo()
	{
		Session session = Session.getActiveSession();
		
		if (session != null)
			mOOIFacebook.makeMeRequest(session);
		System.out.println("in com.obmerix.android.OOIFacebook.java getPersonalInfo.");
	}
	
	/**
	 * Only logs; nothing else is done when the app becomes active.
	 */
	public static void handleDidBecomeActive()
	{
		System.out.println("in com.obmerix.android.OOIFacebook.java handleDidBecomeActive.");
	}
	
	/**
	 * Queries /me/likes/ followed by the page id; the data array in the answer lists the page when
	 * it is liked. Without an open session no request is made and the delegate is not called.
	 */
	public static void checkIfPageIsLiked(final String p_strPageId)
	{
	    // Only make the request if we are connected
	    final Session session = Session.getActiveSession();
		if (session != null)
		{
			try {
			    if(session.isOpened())
			    {
	
			     Game.gActivity.runOnUiThread(new Runnable() {
			        	public void run() {
			        		String path = "/me/likes/" + p_strPageId;
			        		
			        		    
			        	    Request.newGraphPathRequest(session, path, new Request.Callback() {
			        	        @Override
								public void onCompleted(Response response) {
			        	        	System.out.println("[Facebook] checkIfPageIsLiked response: " + response.toString());
			        	        	// A failed request, e.g. no network, has no graph object: not liked.
			        	        	if (response.getGraphObject() == null) {
			        	        		OOIFacebookDelegate.onCheckLikeComplete(false);
			        	        		return;
			        	        	}
			        	        	// need to check if there are any elements in the array. If not, no
			        	        	// "likes"
			        	        	String res = response.getGraphObject().asMap().get("data").toString();
			        	            if(!res.equals("[]"))
			        	            {
			        	            	// Something at the data array. Same as isLiked
			        	            	OOIFacebookDelegate.onCheckLikeComplete(true);
			        	            }
			        	            else
			        	            {
			        	            	OOIFacebookDelegate.onCheckLikeComplete(false);
			        	            }
			        	        }
			        	    }).executeAsync();
			        	}
			     });
			    }
			} catch (Exception e) {
			    e.printStackTrace();
			}
		}
	}

	/**
	 * POSTs the score as the score parameter to /me/scores on the UI thread. The result is only
	 * logged and no delegate is called; without an open session nothing is sent.
	 */
	public static void postScore(final int p_iScore)
	{
		Session session = Session.getActiveSession();
		
		if (session != null)
		{
			try {
				if (session.isOpened())
				{
				    
				     Game.gActivity.runOnUiThread(new Runnable() {
				        	public void run() {
				        	    Bundle params = new Bundle();
				        	    params.putInt("score", p_iScore);
				        	    new Request(
				        	    		session,
				        	    		"/me/scores",
				        	    		params,
				        	    		HttpMethod.POST,
				        	    		new Request.Callback() {
				  		        	        @Override
											public void onCompleted(Response response) {
				  		        	            // Check for errors
				  		        	        	if (response.getError() != null)
				  		        	        	{
				  		        	            	// Something went wrong
				  		        	                System.out.println("[Facebook] Score post error: " + response.toString());
				  		        	        	}
				  		        	        	else
				  		        	            {
				  		        	           		System.out.println("[Facebook] Score posted successfully");
				  		        	            }
				  		        	        }
				  		        	    }
				  		        	).executeAsync();
				        	}
				     });
				}					
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}	
	
	/**
	 * Posts straight to the player's own feed with no dialog. onFacebookWallPostComplete gets
	 * false on a Graph error and true otherwise. The ids come from meId, set by a successful
	 * makeMeRequest.
	 */
	public static void makeAutomaticWallPost(final String p_strMessage, final String p_strLinkURL, 
											 final String p_strLinkName, final String p_strLinkCaption,
											 final String p_strLinkDescription, final String p_strLinkPictureURL)
	{
		final Session session = Session.getActiveSession();
		
		if (session != null && session.isOpened())
		{
			// Always on the UI thread
		     Game.gActivity.runOnUiThread(new Runnable() {
	        	public void run() {
	        		GraphObject graphObject = null;
	        		String graphPath = "me/feed";
					// The request starts with a null graph object; setParameters below supplies
					// the Bundle that is actually sent.
					Request rqst = Request.newPostRequest(session, graphPath, graphObject, new Request.Callback() {
					    @Override
	        		    public void onCompleted(Response response) {
					        if (response.getError() != null) 
					        {
					        	System.out.println("[Facebook] Posted wall response " + response.toString());
					        	OOIFacebookDelegate.onFacebookWallPostComplete(false);
					        } 
					        else 
					        {
					        	OOIFacebookDelegate.onFacebookWallPostComplete(true);
					        }
					    }
					});
							        
					// Create and format the post 
					Bundle para = new Bundle();						        
					// The post goes to the user's own feed; from and to both carry the user's own id.
					para.putString("from", mOOIFacebook.meId);
					para.putString("to", mOOIFacebook.meId);
					para.putString("message", p_strMessage);
					para.putString("link", p_strLinkURL); //Use it to autolink wall post
					para.putString("name", p_strLinkName); //Title of the link post
					para.putString("caption", p_strLinkCaption); //caption of the link post
					para.putString("description", p_strLinkDescription); //description of the link post 
					para.putString("picture", p_strLinkPictureURL); //picture of the link post 
					
					rqst.setParameters(para);
					rqst.executeAsync();
	        	}
	     });
			
		}
		System.out.println("in com.obmerix.android.OOIFacebook.java makeAutomaticWallPost.");

	}
	
	/**
	 * Same flow as makeAutomaticWallPost, but the friend's id names both the feed path and the to
	 * field, e.g. friend 1234 posts to 1234/feed.
	 */
	public static void makeAutomaticWallPostToFriendWall(final String p_strFriendID, final String p_strMessage, final String p_strLinkURL, 
			 final String p_strLinkName, final String p_strLinkCaption,
			 final String p_strLinkDescription, final String p_strLinkPictureURL)
	{
		final Session session = Session.getActiveSession();
		
		if (session != null && session.isOpened())
		{
			// Always on the UI thread
		     Game.gActivity.runOnUiThread(new Runnable() {
	        	public void run() {
	        		GraphObject graphObject = null;
	        		String graphPath = p_strFriendID + "/feed";
					Request rqst = Request.newPostRequest(session, graphPath, graphObject, new Request.Callback() {
					    @Override
	        		    public void onCompleted(Response response) {
					        if (response.getError() != null) 
					        {
	     	        			System.out.println("[Facebook] Posted wall response " + response.toString());
	    					    OOIFacebookDelegate.onFacebookWallPostComplete(false);
					        } 
					        else 
					        {
	    						OOIFacebookDelegate.onFacebookWallPostComplete(true);
					        }
					    }
					});
							        
					// Create and format the post 
					Bundle para = new Bundle();						        
					para.putString("from", mOOIFacebook.meId);
					// The post goes to the friend's feed, named by graphPath; to carries the friend's id.
					para.putString("to", p_strFriendID);
					para.putString("message", p_strMessage);
					para.putString("link", p_strLinkURL); //Use it to autolink wall post
					para.putString("name", p_strLinkName); //Title of the link post
					para.putString("caption", p_strLinkCaption); //caption of the link post
					para.putString("description", p_strLinkDescription); //description of the link post 
					para.putString("picture", p_strLinkPictureURL); //picture of the link post 
					
					rqst.setParameters(para);
					rqst.executeAsync();
	        	}
	     });
			
		}
		System.out.println("in com.obmerix.android.OOIFacebook.java makeAutomaticWallPostToFriendWall.");

	}
	
	/**
	 * Shows the SDK feed dialog for the player's own wall, where the player can edit or cancel.
	 * onFacebookWallPostComplete gets true only when the dialog returns a post_id.
	 */
	public static void makeDialogWallPost(final String p_strName, final String p_strCaption, final String p_strDescription, final String p_strPictureURL, final String p_strLink)
	{
		final Session session = Session.getActiveSession();
		
		if (session != null && session.isOpened())
		{
			// Always on the UI thread
		     Game.gActivity.runOnUiThread(new Runnable() {
	        	public void run() {
					        // Create dialog
					        WebDialog.FeedDialogBuilder builder = new WebDialog.FeedDialogBuilder(Game.gActivity, session);
					        
					        // Set message parameter
							builder.setFrom(mOOIFacebook.meId);
							builder.setTo(mOOIFacebook.meId);
							builder.setLink(p_strLink);
							builder.setName(p_strName); //Title of the link post
							builder.setCaption(p_strCaption); //caption of the link post
							builder.setDescription(p_strDescription); //description of the link post 
							builder.setPicture(p_strPictureURL); //picture of the link post 
							
							// Set the onCompleted Listener
							builder.setOnCompleteListener(new WebDialog.OnCompleteListener() {
							    @Override
							    public void onComplete(Bundle values, FacebookException error) {
							        // An error, whether a cancel by the x button or a network
							        // failure, reports false after the matching toast.
							        if (error != null) {
							            if (error instanceof FacebookOperationCanceledException) {
											Toast.makeText(Game.gActivity.getApplicationContext(), "Request cancelled", Toast.LENGTH_SHORT).show();
							            } else {
											 Toast.makeText(Game.gActivity.getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
							            }
					    				OOIFacebookDelegate.onFacebookWallPostComplete(false);
							        } else {
							            // A feed dialog answers the new post's id; the Cancel button gives none.
							            final String requestId = values.getString("post_id");
							            if (requestId != null) {
											 Toast.makeText(Game.gActivity.getApplicationContext(), "Request sent", Toast.LENGTH_SHORT).show();
							            } else {
										     Toast.makeText(Game.gActivity.getApplicationContext(), "Request cancelled", Toast.LENGTH_SHORT).show();
							            }
							            OOIFacebookDelegate.onFacebookWallPostComplete(requestId != null);
							        }
							    }
							});
							        
							WebDialog requestDialog = builder.build();
							requestDialog.show();
	        	}
	     });
			
		}
		System.out.println("in com.obmerix.android.OOIFacebook.java makeDialogWallPost.");

	}
	
	/**
	 * Same dialog flow as makeDialogWallPost, addressed to p_strFriendID through setTo.
	 */
	public static void makeDialogWallPostToFriendWall(final String p_strFriendID, final String p_strName, final String p_strCaption, final String p_strDescription, final String p_strPictureURL, final String p_strLink)
	{
		final Session session = Session.getActiveSession();
		
		if (session != null && session.isOpened())
		{
			// Always on the UI thread
		     Game.gActivity.runOnUiThread(new Runnable() {
	        	public void run() {
					        // Create dialog
					        WebDialog.FeedDialogBuilder builder = new WebDialog.FeedDialogBuilder(Game.gActivity, session);
					        
					        // Set message parameter
							builder.setFrom(mOOIFacebook.meId);
							builder.setTo(p_strFriendID);
							builder.setLink(p_strLink);
							builder.setName(p_strName); //Title of the link post
							builder.setCaption(p_strCaption); //caption of the link post
							builder.setDescription(p_strDescription); //description of the link post 
							builder.setPicture(p_strPictureURL); //picture of the link post 
							
							// Set the onCompleted Listener
							builder.setOnCompleteListener(new WebDialog.OnCompleteListener() {
							    @Override
							    public void onComplete(Bundle values, FacebookException error) {
							        if (error != null) {
							            if (error instanceof FacebookOperationCanceledException) {
											Toast.makeText(Game.gActivity.getApplicationContext(), "Request cancelled", Toast.LENGTH_SHORT).show();
							            } else {
											 Toast.makeText(Game.gActivity.getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
							            }
					    				OOIFacebookDelegate.onFacebookWallPostComplete(false);
							        } else {
							            // A feed dialog answers the new post's id; the Cancel button gives none.
							            final String requestId = values.getString("post_id");
							            if (requestId != null) {
											 Toast.makeText(Game.gActivity.getApplicationContext(), "Request sent", Toast.LENGTH_SHORT).show();
							            } else {
										     Toast.makeText(Game.gActivity.getApplicationContext(), "Request cancelled", Toast.LENGTH_SHORT).show();
							            }
					    				OOIFacebookDelegate.onFacebookWallPostComplete(requestId != null);
							        }
							    }
							});
							        
							WebDialog requestDialog = builder.build();
							requestDialog.show();
	        	}
	     });
			
		}
		System.out.println("in com.obmerix.android.OOIFacebook.java makeDialogWallPostToFriendWall.");

	}
	
	/**
	 * Publishes an Open Graph action directly with no dialog, and the result is only logged. The
	 * object type is namespace:object, and the action type is p_strAction with every /me/ removed.
	 * For example, namespace game, object level and action /me/game:complete give object
	 * game:level and action game:complete. The object is attached to the action under a property
	 * named p_strObject.
	 */
	public static void makeOpenGraphStoryPost(final String p_strObject, final String p_strAction, final String p_strTitle, final String p_strDescription, final String p_strUrl, final String p_strPicture)
	{
		Session session = Session.getActiveSession();
		
		if (session != null && session.isOpened())
		{
			// Always on the UI thread
			List<String> permissions = session.getPermissions();
			System.out.println("[Facebook] Current permissions: " + permissions.toString());
			
			
		     Game.gActivity.runOnUiThread(new Runnable() {
	        	public void run() {
	        		String title = p_strTitle;
	        		// A null or empty title becomes a single space before it is set on the object.
	        		if (title == null || title.equals("")) title = " ";
	        		
	        		String object = mOOIFacebook.namespace + ":" + p_strObject;
	        		String action = p_strAction;
	        		if (p_strAction.contains("/me/"))
	        			action = p_strAction.replace("/me/", "");
	        		
	        		// A one-entry image list built from p_strPicture.
	        		List<String> pictures = new ArrayList<String>();
	        		pictures.add(p_strPicture);
	        		System.out.println("[Facebook] Picture: " + pictures.toString());

	        		OpenGraphObject ogObject = OpenGraphObject.Factory.createForPost(object);
	        		ogObject.setTitle(title);
	        		ogObject.setDescription(p_strDescription);
	        		ogObject.setImageUrls(pictures);
	        		
	        		OpenGraphAction ogAction = OpenGraphAction.Factory.createForPost(action);
	        		ogAction.setProperty(p_strObject, ogObject);
	        		
	                
	                Request rqst = Request.newPostOpenGraphActionRequest(session, ogAction, new Request.Callback() {
	                    @Override
	                    public void onCompleted(Response response) {
	                        if (response.getError() != null) {
	                        	System.out.println("[Facebook] Error posting graph object: " + response.toString());
	                        } else {
	                        	System.out.println("[Facebook] Graph object posted successfuly");
	                        }
	                    }
	                });  
	                
	                rqst.executeAsync();
	                
	        	}
	     });
			
		}
	}
	
	/**
	 * Builds the same object and action as makeOpenGraphStoryPost but shows them to the player. It
	 * uses the native Open Graph share dialog when the installed app supports it, and a web feed
	 * dialog otherwise. Native results return through onActivityResult to onFacebookShareComplete;
	 * the web fallback shows toasts only and calls no delegate.
	 */
	public static void makeOpenGraphStoryDialogPost(final String p_strObject, final String p_strAction, final String p_strTitle, final String p_strDescription, final String p_strUrl, final String p_strPicture)
	{
		final Session session = Session.getActiveSession();

		if (session != null && session.isOpened())
		{
			List<String> permissions = session.getPermissions();
			System.out.println("[Facebook] Current permissions: " + permissions.toString());

			// Always on the UI thread
		     Game.gActivity.runOnUiThread(new Runnable() {
	        	public void run() {
	        		String title = p_strTitle;
	        		if (title == null || title.equals("")) title = " ";
	        		
	        		String object = mOOIFacebook.namespace + ":" + p_strObject;
	        		String action = p_strAction;
	        		if (p_strAction.contains("/me/"))
	        			action = p_strAction.replace("/me/", "");
	        		
	        		List<String> pictures = new ArrayList<String>();
	        		pictures.add(p_strPicture);

	        		if (FacebookDialog.canPresentOpenGraphActionDialog(Game.gActivity.getApplicationContext(), FacebookDialog.OpenGraphActionDialogFeature.OG_ACTION_DIALOG)) {
	        			OpenGraphObject ogObject = OpenGraphObject.Factory.createForPost(object);
		        		ogObject.setTitle(title);
		        		ogObject.setDescription(p_strDescription);
		        		ogObject.setImageUrls(pictures);
		        		
		        		OpenGraphAction ogAction = OpenGraphAction.Factory.createForPost(action);
		        		ogAction.setProperty(p_strObject, ogObject);
		        		
	        			FacebookDialog shareDialog = new FacebookDialog.OpenGraphActionDialogBuilder(Game.gActivity, ogAction, p_strObject).build();
	        			// present() launches the native dialog; tracking the pending call on the
	        			// singleton's helper lets onActivityResult match the returned result to
	        			// it.
	        			mOOIFacebook.uiHelper.trackPendingDialogCall(shareDialog.present());
	        		} else {
	        			 // The fallback posts a plain link story from the same title, description
	        			 // and picture plus p_strUrl as the link, with the caption fixed to a
	        			 // single space.
	        			 Bundle params = new Bundle();
	        		        params.putString("name", title);
	        		        params.putString("caption", " ");
	        		        params.putString("description", p_strDescription);
	        		        params.putString("link", p_strUrl);
	        		        params.putString("picture", p_strPicture);

	        		        WebDialog feedDialog = (
	        		            new WebDialog.FeedDialogBuilder(Game.gActivity,
	        		                session,
	        		                params))
	        		            .setOnCompleteListener(new WebDialog.OnCompleteListener() {

	        		                @Override
	        		                public void onComplete(Bundle values,
	        		                    FacebookException error) {
	        		                    if (error == null) {
	        		                        // When the story is posted, echo the success.
	        		                        final String postId = values.getString("post_id");
	        		                        if (postId != null) {
	        		                            Toast.makeText(Game.gActivity.getApplicationContext(),
	        		                                "Share complete",
	        		                                Toast.LENGTH_SHORT).show();
	        		                        } else {
	        		                            // User clicked the Cancel button
	        		                            Toast.makeText(Game.gActivity.getApplicationContext(), 
	        		                                "Share cancelled", 
	        		                                Toast.LENGTH_SHORT).show();
	        		                        }
	        		                    } else if (error instanceof FacebookOperationCanceledException) {
	        		                        // User clicked the "x" button
	        		                        Toast.makeText(Game.gActivity.getApplicationContext(), 
	        		                            "Share cancelled", 
	        		                            Toast.LENGTH_SHORT).show();
	        		                    } else {
	        		                        // Generic, ex: network error
	        		                        Toast.makeText(Game.gActivity.getApplicationContext(), 
	        		                            "Share error", 
	        		                            Toast.LENGTH_SHORT).show();
	        		                    }
	        		                }

	        		            })
	        		            .build();
	        		        feedDialog.show();
	        		}
	        	}
	     });
			
		}
	}
	
	/**
	 * Shows the SDK requests dialog prefilled with message, title and recipient.
	 * onFacebookRequestComplete gets true only when the dialog returns a request id.
	 */
	public static void sendRequest(final String p_strFacebookID, final String p_strMessage, final String p_strTitle)
	{

		final Session session = Session.getActiveSession();
		
		if (session != null && session.isOpened())
		{
			// Always on the UI thread
		     Game.gActivity.runOnUiThread(new Runnable() {
	        	public void run() {

							// Create dialog
							WebDialog.RequestsDialogBuilder requestsBuilder = new WebDialog.RequestsDialogBuilder(Game.gActivity, Session.getActiveSession());
							requestsBuilder.setMessage(p_strMessage);
							requestsBuilder.setTitle(p_strTitle);
							requestsBuilder.setTo(p_strFacebookID);
							
							// Set the onCompleted Listener
							requestsBuilder.setOnCompleteListener(new WebDialog.OnCompleteListener() {
							    @Override
							    public void onComplete(Bundle values, FacebookException error) {
							        if (error != null) {
							            if (error instanceof FacebookOperationCanceledException) {
											Toast.makeText(Game.gActivity.getApplicationContext(), "Request cancelled", Toast.LENGTH_SHORT).show();
							            } else {
											 Toast.makeText(Game.gActivity.getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
							            }
	     	        			OOIFacebookDelegate.onFacebookRequestComplete(false);
							        } else {
							            // The Cancel button gives no request id.
							            final String requestId = values.getString("request");
							            if (requestId != null) {
											 Toast.makeText(Game.gActivity.getApplicationContext(), "Request sent " + requestId, Toast.LENGTH_SHORT).show();
							            } else {
										     Toast.makeText(Game.gActivity.getApplicationContext(), "Request cancelled", Toast.LENGTH_SHORT).show();
							            }
	     	        			OOIFacebookDelegate.onFacebookRequestComplete(requestId != null);
							        }
							    }
							});
							        
							WebDialog requestsDialog = requestsBuilder.build();
							requestsDialog.show();
	        	}
	     });
			
		}
		System.out.println("in com.obmerix.android.OOIFacebook.java sendRequest.");
	}
	
	public static void retrieveFriends()
	{
		final Session session = Session.getActiveSession();
		
		if (session != null && session.isOpened())
		{
			// Always on the UI thread
		     Game.gActivity.runOnUiThread(new Runnable() {
	        	public void run() {
	     	    	System.out.println("[Facebook] Starting friends request");
			        final Request request = Request.newMyFriendsRequest(session, new Request.GraphUserListCallback()  {
					    @Override
					    public void onCompleted(List<GraphUser> users, Response response) {
					        	

		        			// onFriendListStart and onFriendListEnd bracket every response, failed
		        			// or not, so the game can reset and close its own list each time.
		        			OOIFacebookDelegate.onFriendListStart();
		        			// The cache is rebuilt from scratch on each successful response, so
		        			// retrivePictureInfo and retrieveUser only see friends from the last
		        			// successful retrieveFriends and find nothing before one has finished.
		        			// A failed request, e.g. no network, has no users: the list is empty
		        			// and the cache stays.
		        			if (users != null) {
			        			mOOIFacebook.mFriends.clear();
						        for (GraphUser i : users)
						        {
			        				OOIFacebookDelegate.onFriendListAdd(i.getInnerJSONObject().toString());
						        	JSONObject friend = i.getInnerJSONObject();
						        	mOOIFacebook.mFriends.add(friend);
						        }
		        			}
				
		        			OOIFacebookDelegate.onFriendListEnd();
					            
					    }
					}
			        );
			        
					Bundle para = new Bundle();
					// Asks for id, name, installed, devices and a 180 by 180 square picture;
					// retrivePictureInfo later returns that picture's data object.
					para.putString("fields", "id,name,installed,devices,picture.type(square).width(180).height(180)");
					para.putString("accesstoken", session.getAccessToken());
					request.setParameters(para);
				    request.executeAsync();
	        	}
	     });
			
		}
		System.out.println("in com.obmerix.android.OOIFacebook.java retrieveFriends.");
	}

	/**
	 * Looks up a cached friend by id and sends that friend's picture.data JSON. No callback is
	 * made when nothing matches, unlike retrieveUser. An entry missing id or picture.data is
	 * printed and skipped, and the search goes on.
	 */
	public static void retrivePictureInfo(final String p_strFacebookID, final int p_iWidth, final int p_iHeight)
	{
		JSONObject j;
        for(int i = 0; i < mOOIFacebook.mFriends.size(); i++)
        {
        	j = mOOIFacebook.mFriends.get(i);
            try
            {
                String id = j.getString("id");
                if(id.equals(p_strFacebookID))
                {
                    JSONObject jsonData = j.getJSONObject("picture").getJSONObject("data");
                    OOIFacebookDelegate.onPictureInfoReady(jsonData.toString());
                    break;
                }
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }
        }
        
		System.out.println("in com.obmerix.android.OOIFacebook.java retrievePictureInfo.");
	}
	
	/**
	 * Sends the whole cached JSON of the first friend with a matching id. When none matches,
	 * including before any retrieveFriends has finished, it sends the string null. Entries without
	 * an id are printed and skipped.
	 */
	public static void retrieveUser(String p_strFacebookID)
	{
		boolean found = false;
		JSONObject j;
        for(int i = 0; i < mOOIFacebook.mFriends.size(); i++)
        {
        	j = mOOIFacebook.mFriends.get(i);
            try
            {
                String id = j.getString("id");
                if(id.equals(p_strFacebookID))
                {
                    found = true;
        			OOIFacebookDelegate.onUserInfoReady(j.toString());	                	
                	break;
                }
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }
        }
        
        if (!found)
			OOIFacebookDelegate.onUserInfoReady("null");
		System.out.println("in com.obmerix.android.OOIFacebook.java retrieveUser.");
	}
	
	public static void openPage(String p_strURL)
	{
		System.out.println("in com.obmerix.android.OOIFacebook.java openPage.");		
		String url = p_strURL;
		
		if (!p_strURL.startsWith("http://") && !p_strURL.startsWith("https://"))
			url = "http://" + p_strURL;
		
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		Game.gActivity.startActivity(browserIntent);
	}

}
