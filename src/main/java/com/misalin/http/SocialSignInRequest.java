/*
 * Signs a user in with a social provider's credentials and returns a User built partly from the
 * request and partly from the reply. signIn builds a request, which stores a fresh User and the
 * provider id in static fields, and then runs it. parseUser later fills that same static User from
 * the JSON reply. Because this state is static, the constructor must run before parseUser, and
 * each new request replaces the User of the one before.
 */
package com.misalin.http;

import com.misalin.Config;
import com.misalin.exceptions.CustomHttpException;
import com.misalin.objects.NameValuePair;
import com.misalin.objects.User;
import com.misalin.util.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialSignInRequest extends BasePostRequest {

    private static User user;
    private static String logTag = "TV-SocialSignInRequest";

    @Override
    public final Object parseResponse(final String string) {
        return parseUser(string);
    }

    /*** DATA ***************************************************/

    static String providerId;
    /*** GENERATE REQUEST ****************************************/

    private SocialSignInRequest(
        String providerId,
        String providerUserId,
        String name,
        String profileURL,
        String profilePictureURL,
        String accessToken,
        String secret,
        String expires) {
        // Created here rather than in parseUser so that the picture URL from the request can be
        // stored on it.
        user = new User();

        this.url = Config.URLs.SOCIAL_SIGN_IN;

        params = new ArrayList<>(8);

        // FILL THE REQUEST WITH THE THINGS!
        SocialSignInRequest.providerId = providerId;
        params.add(new NameValuePair("providerId", providerId));
        params.add(new NameValuePair("providerUserId", providerUserId));
        params.add(new NameValuePair("displayName", name));
        params.add(new NameValuePair("profileUrl", profileURL));
        params.add(new NameValuePair("imageUrl", profilePictureURL));
        params.add(new NameValuePair("accessToken", accessToken));
        params.add(new NameValuePair("secret", secret));
        params.add(new NameValuePair("expireTime", expires));
        user.profileImage = profilePictureURL;
    }

    public static User signIn(
        String providerId,
        String providerUserId,
        String name,
        String profileURL,
        String profilePictureURL,
        String accessToken,
        String secret,
        String expires
    ) throws CustomHttpException {

        // GENERATE USER POST REQUEST
        final SocialSignInRequest request = new SocialSignInRequest(providerId, providerUserId, name, profileURL, profilePictureURL, accessToken, secret, expires);

        // POST USER AND SET USER RESPONSE INFO
        return (User) request.run();

    }

    private static User parseUser(String string) {

        // PARSE THINGS
        String message;
        try {
            JSONObject jsonObject = new JSONObject(string);

            message = jsonObject.optString("status");
            // On any status other than "ok", the User is still returned, carrying only the picture
            // URL and possibly the provider.
            if (message.equals("ok")) {
                user.firstName = jsonObject.optString("firstName");
                user.lastName = jsonObject.optString("lastName");
                // token is required: a missing key throws JSONException and the method returns
                // null, unlike the optional name fields.
                user.token = jsonObject.getString("token");
                user.displayName = jsonObject.optString("displayName");
            }

        } catch (JSONException e) {
            Log.logCaller();
            return null;
        }

        // Only "twitter" and "facebook" set provider; any other id leaves it untouched.
        if (providerId.equals("twitter")) {
            user.provider = "twitter";
        } else if (providerId.equals("facebook")) {
            user.provider = "facebook";
        }

        return user;

    }

}
