/*
 * Drives Facebook login, app invites and link sharing for one activity. The constructor
 * initializes the Facebook SDK and routes login, invite-dialog and share-dialog results through
 * one CallbackManager. Those results reach their callbacks only if the host activity forwards
 * onActivityResult to this object. Invite and share first fetch their content from a server
 * request keyed by the app and channel ids in the global config. They then show a dialog, or show
 * the server's message in a message box if the request failed. Login, invite and share results are
 * only logged.
 */
package com.solrelor.msdk.widgets.facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.solrelor.msdk.framework.WorkContext;
import com.solrelor.msdk.framework.configs.GlobelConfig;
import com.solrelor.msdk.framework.core.IResponse;
import com.solrelor.msdk.framework.ui.MessageBox;

import java.util.Arrays;

public class FacebookClient {
    private static final String TAG = "FacebookClient_Tag";
    private Activity activity;
    private CallbackManager callbackManager;
    private FacebookCallback<AppInviteDialog.Result> appInviteCallback;
    private FacebookCallback<Sharer.Result> shareCallback;
    private AppInviteDialog appInviteDialog;
    private ShareDialog shareDialog;
    private WorkContext workContext;
    /**
     * The publish permission that connect requests at login and that isConnected requires.
     */
    private static final String PERMISSION = "publish_actions";

    public FacebookClient(Activity activity) {
        workContext = WorkContext.getInstance();
        this.activity = activity;
        // The Facebook SDK is initialized with the application context before any Facebook object
        // below is created.
        FacebookSdk.sdkInitialize(activity.getApplicationContext());

        // Login, invite and share all share this one CallbackManager, so onActivityResult only has
        // to forward to it.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d(TAG, "LoginResult onSuccess, getAccessToken is " + loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "LoginResult onCancel");
            }

            @Override
            public void onError(FacebookException error) {
                Log.d(TAG, "LoginResult onError，error is " + error.getMessage());
            }
        });

        appInviteCallback = new FacebookCallback<AppInviteDialog.Result>() {
            @Override
            public void onSuccess(AppInviteDialog.Result result) {
                Log.d(TAG, "AppInviteDialog.Result onSuccess, result is " + result.toString());
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "AppInviteDialog.Result onCancel");
            }

            @Override
            public void onError(FacebookException error) {
                Log.d(TAG, "AppInviteDialog.Result onError, error is " + error.getMessage());
            }
        };
        appInviteDialog = new AppInviteDialog(activity);
        appInviteDialog.registerCallback(callbackManager, appInviteCallback);

        shareCallback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onCancel() {
                Log.d(TAG, "Sharer.Result onCancel");
            }

            @Override
            public void onError(FacebookException error) {
                Log.d(TAG, "Sharer.Result onError, error is " + error.getMessage());
            }

            @Override
            public void onSuccess(Sharer.Result result) {
                Log.d(TAG, "Sharer.Result onSuccess, getPostId is " + result.getPostId());
            }
        };
        shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, shareCallback);
    }

    /**
     * Starts a Facebook login that asks for the publish permission; the outcome arrives later
     * through onActivityResult and is only logged. The isConnected call here only logs the current
     * token state; login starts even when already connected.
     */
    public void connect() {
        Log.d(TAG,"isConnected is "+isConnected());
        LoginManager.getInstance().logInWithPublishPermissions(activity, Arrays.asList(PERMISSION));
    }

    /**
     * True only when a current access token exists and grants publish_actions; a token without
     * that permission counts as not connected.
     */
    public Boolean isConnected() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            Log.d(TAG, "accessToken.getApplicationId is " + accessToken.getApplicationId());
            Log.d(TAG, "accessToken.getUserId is " + accessToken.getUserId());
            Log.d(TAG, "permissions has " + accessToken.getPermissions().contains(PERMISSION));
            Log.d(TAG, "permissions is " + accessToken.getPermissions());
        } else {
            Log.d(TAG, "accessToken is null");
        }
        return accessToken != null && accessToken.getPermissions().contains(PERMISSION);
    }

    public void inviteFriends() {
        // Type 0 means no extra id, which sends an empty ext_id.
        inviteFriends(0);
    }

    /**
     * Fetches invite content for the given type and shows the app invite dialog on success. Type 0
     * is sent as an empty ext_id and any other value as its decimal string, e.g. 3 becomes "3". A
     * null type throws when it is unboxed for the comparison.
     */
    public void inviteFriends(Integer type) {
        GlobelConfig globelConfig = workContext.getConfig();
        GetAppInviteContentRequest.RequestParams params = new GetAppInviteContentRequest.RequestParams(
                globelConfig.getAppId(),
                globelConfig.getChannelId(),
                (type == 0) ? "" : String.valueOf(type)
        );

        new GetAppInviteContentRequest(params, new IResponse<GetAppInviteContentRequest.RequestResult>() {
            @Override
            public void onResponse(int responseCode, String responseMessage, GetAppInviteContentRequest.RequestResult result) {
                if (result.isSuccess()) {
                    AppInviteContent content = new AppInviteContent.Builder()
                            .setApplinkUrl(result.getApplinkUrl())
                            .setPreviewImageUrl(result.getPreviewImageUrl())
                            .build();
                    if (AppInviteDialog.canShow()) {
                        AppInviteDialog.show(activity, content);
                    } else {
                        AppInviteDialog.show(activity, content);
                    }
                } else {
                    // On a failed result the server's decoded message is shown to the user
                    // instead.
                    MessageBox.show(activity, result.getMessage());
                }
            }
        });
    }

    public void shareLink() {
        shareLink(0);
    }

    /**
     * Fetches link content for the given type and shares it. The type is encoded as in
     * inviteFriends, so 0 sends an empty ext_id and 5 sends "5".
     */
    public void shareLink(Integer type) {
        GlobelConfig globelConfig = workContext.getConfig();
        GetLinkContentRequest.RequestParams params = new GetLinkContentRequest.RequestParams(
                globelConfig.getAppId(),
                globelConfig.getChannelId(),
                (type == 0) ? "" : String.valueOf(type)
        );
        new GetLinkContentRequest(params, new IResponse<GetLinkContentRequest.RequestResult>() {
            @Override
            public void onResponse(int responseCode, String responseMessage, GetLinkContentRequest.RequestResult result) {
                if (result.isSuccess()) {
                    Profile.getCurrentProfile();
                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                            .setContentTitle(result.getTitle())
                            .setContentDescription(result.getDescription())
                            .setContentUrl(Uri.parse(result.getUrl()))
                            .setImageUrl(Uri.parse(result.getImageUrl()))
                            .build();
                    // Shows the share dialog when it can display link content; otherwise the link
                    // is posted directly through ShareApi, whose result goes to shareCallback.
                    if (ShareDialog.canShow(ShareLinkContent.class)) {
                        ShareDialog.show(activity,linkContent);
                    } else {
                        ShareApi.share(linkContent, shareCallback);
                    }
                } else {
                    MessageBox.show(activity, result.getMessage());
                }
            }
        });
    }

    /**
     * Shares one fixed photo with a caption and a content link. It uses the instance share dialog
     * when link content can be shown and ShareApi otherwise.
     */
    private void sharePhoto() {
        SharePhoto photo = new SharePhoto.Builder()
                .setCaption("demo image title")
                .setImageUrl(Uri.parse("http://cdn.example/images/2560-1440-3.jpg"))
                .build();
        SharePhotoContent photoContent = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .setContentUrl(Uri.parse("https://baidu.com"))
                .build();
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            shareDialog.show(photoContent);
        }else{
            ShareApi.share(photoContent, shareCallback);
        }

    }

    /**
     * Must be called from the host activity's onActivityResult. It hands the result to the shared
     * CallbackManager, which dispatches it to the login, invite or share callback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "requestCode is " + requestCode);
        Log.d(TAG, "resultCode is " + resultCode);
        this.callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
