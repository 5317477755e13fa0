/*
 * Runs a sign-in screen built on the Amazon authorization library: tapping the login button starts
 * an authorization-code request with a PKCE challenge. A successful result is forwarded to the
 * connected speaker as a SetSignIn CPM command carrying the code, redirect URI and client id.
 * While the speaker handles that command the screen stays locked. Between onResume and onPause the
 * fragment observes CPM responses and pops itself off the back stack when the speaker reports an
 * OK SignInStatus or SelectCpService. Authorization callbacks post their view changes to the UI
 * thread. Further helpers can exchange a code for tokens over HTTP and fetch a user profile.
 */
package com.samsung.roomspeaker.settings.amazon;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;
import com.amazon.identity.auth.device.api.authorization.AuthCancellation;
import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;
import com.amazon.identity.auth.device.api.authorization.AuthorizeRequest;
import com.amazon.identity.auth.device.api.authorization.AuthorizeResult;
import com.amazon.identity.auth.device.api.authorization.ProfileScope;
import com.amazon.identity.auth.device.api.authorization.Scope;
import com.amazon.identity.auth.device.api.authorization.ScopeFactory;
import com.amazon.identity.auth.device.api.authorization.User;
import com.amazon.identity.auth.device.api.workflow.RequestContext;
import com.samsung.roomspeaker.activity.SettingsActivity;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.remote.CpmResponseObserver;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.RemoteController;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker3.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements BackStackListener so the hosting settings activity can forward back presses, and
 * CpmResponseObserver so it receives speaker replies while it is registered in onResume.
 */
public class AmazonPrimeSettingsFragment extends Fragment
        implements SettingsActivity.BackStackListener, CpmResponseObserver {

    public static final String TAG = "AmazonPrimeSettingsFragment";

    /**
     * The token exchange sends this verifier as code_verifier. Its SHA-256 hash,
     * base64url-encoded, is the challenge attached to the authorize request, so both must come
     * from this same value.
     */
    private final static String CODE_VERIFIER = "YOUR_CODE_VERIFIER";
    /**
     * computeCodeChallenge handles only this method name; any other name produces a null
     * challenge.
     */
    private final static String CODE_CHALLENGE_METHOD = "S256";
    /**
     * JSON field names read from the token endpoint's response in exchangeAuthCode.
     */
    private static final String ACCESS_TOKEN_KEY  = "access_token";
    private static final String REFRESH_TOKEN_KEY = "refresh_token";
    private static final String EXPIRES_IN_KEY    = "expires_in";

    private FragmentManager fragmentManager;
    /**
     * Controls whether the title bar that pops this screen is visible; read from the
     * "is_called_from_settings" argument.
     */
    private boolean calledFromSettings;

    /**
     * Created in onCreate and bound to this fragment. Authorization results are delivered to the
     * listener registered on it, and onResume forwards to it so that pending results get
     * dispatched.
     */
    private RequestContext requestContext;
    private View loginButton;
    private TextView subtitleView;
    private TextView profileTextView;
    private View screenLockView;
    /**
     * Records whether showLoggedIn or showLoggedOut ran last; when unlocking, setScreenLocked uses
     * it to decide whether the login button comes back.
     */
    private boolean loggedIn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getFragmentManager();

        Bundle bundle = getArguments();
        // With no arguments getArguments returns null, so getBoolean throws; the catch then
        // defaults to false. A bundle without the key also yields false.
        try {
            calledFromSettings = bundle.getBoolean("is_called_from_settings");
        } catch (Exception e) {
            calledFromSettings = false;
        }

        // The context must exist before onResume calls requestContext.onResume, and the listener
        // registered below receives the authorize results.
        requestContext = RequestContext.create(this);

        AuthorizeListener listener = new AuthorizeListener() {
            @Override
            public void onSuccess(AuthorizeResult result) {
                Logger.error(TAG, "onCreate() : onSuccess()");
                Logger.debug(TAG, result.getRedirectURI());
                Logger.debug(TAG, result.getClientId());
                // Authorization callbacks may arrive off the main thread, so view changes are
                // posted through runOnUiThread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Locking hides the button and profile text and shows the overlay. It
                        // stays locked until onCpmResponse pops the fragment or an error callback
                        // unlocks it.
                        setScreenLocked(true);
                    }
                });

                // The three %s placeholders are filled in order with the code, redirect URI and
                // client id; for example, code "abc" becomes val="abc" on the auth_code parameter.
                // The code is handed to the speaker rather than exchanged for tokens here.
                RemoteCommands.sendFormattedSpeakerCommand("CPM?cmd=<name>SetSignIn</name><p type=\"str\" name=\"auth_code\" val=\"%s\"/><p type=\"str\" name=\"redirect_uri\" val=\"%s\"/><p type=\"str\" name=\"client_id\" val=\"%s\"/>",
                        new Object[]
                                {
                                        result.getAuthorizationCode(),
                                        result.getRedirectURI(),
                                        result.getClientId()
                                });
            }

            @Override
            public void onError(AuthError ae) {
                Logger.error(TAG, "AuthError during authorization", ae);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("Error during authorization.  Please try again.");
                        // resetProfileView restores the get-started text and already unlocks the
                        // screen; setScreenLocked(false) runs again right after it.
                        resetProfileView();
                        setScreenLocked(false);
                    }
                });
            }

            @Override
            public void onCancel(AuthCancellation cause) {
                Logger.error(TAG, "User cancelled authorization");
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("Authorization cancelled");
                        // On cancel, only resetProfileView runs, and it also unlocks the screen.
                        resetProfileView();
                    }
                });
            }
        };

        requestContext.registerListener(listener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A plain RelativeLayout serves as the root so that onConfigurationChanged can clear it
        // and inflate into it again without recreating the fragment.
        ViewGroup v = new RelativeLayout(getActivity());
        setupLayout(inflater, v);
        return v;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-inflating binds loginButton, profileTextView and screenLockView to new views, so
        // their visibility starts from the layout defaults while loggedIn keeps its value.
        setupLayout(LayoutInflater.from(getActivity()), (ViewGroup) getView());
    }

    private View setupLayout(LayoutInflater inflater, ViewGroup rootView) {
        // Clears the previous children so repeated calls do not stack duplicate layouts in the
        // root.
        rootView.removeAllViewsInLayout();
        // Inflating with a root attaches the layout and returns that root, so the findViewById
        // calls below search the whole tree.
        View view = inflater.inflate(R.layout.amazon_prime_login_settings, rootView);

        TextView title = (TextView) view.findViewById(R.id.setting_title_text);
        title.setText(R.string.amazon_prime);
        View actionBarLayout;
        actionBarLayout = view.findViewById(R.id.actionbar_speaker_layout);
        actionBarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                fragmentManager.popBackStack();
            }
        });

        if (calledFromSettings) {
            actionBarLayout.setVisibility(View.VISIBLE);
        } else {
            actionBarLayout.setVisibility(View.GONE);
        }

        loginButton = view.findViewById(R.id.login_with_amazon);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug(TAG, "onClick LoginButton");
                try {
                    // Requests an authorization-code grant for the amazon_music:access and profile
                    // scopes, with the PKCE challenge and method. The outcome arrives at the
                    // listener registered on requestContext in onCreate, not here.
                    AuthorizationManager.authorize(
                            new AuthorizeRequest.Builder(requestContext)
                                    .addScopes(ScopeFactory.scopeNamed("amazon_music:access"))
                                    .addScopes(ProfileScope.profile())
                                    .forGrantType(AuthorizeRequest.GrantType.AUTHORIZATION_CODE)
                                    .shouldReturnUserData(true)
                                    .withProofKeyParameters(computeCodeChallenge(CODE_VERIFIER, CODE_CHALLENGE_METHOD), CODE_CHALLENGE_METHOD)
                                    .build());
                } catch (NoSuchAlgorithmException e) {
                    // Reached only when SHA-256 is unavailable; then no authorize request is sent
                    // and only a stack trace is printed.
                    e.printStackTrace();
                }
            }
        });

        profileTextView = (TextView) view.findViewById(R.id.tv_amazon_user_friendly_message);
        screenLockView = view.findViewById(R.id.screen_lock);
        return view;
    }

    /**
     * Builds one pair per map entry from the value's toString, so a null value makes toString
     * throw a NullPointerException.
     */
    private List<NameValuePair> toNameValuePairs(Map map) {
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        // The unchecked cast assumes String keys; a key of another type fails with
        // ClassCastException during iteration.
        for(String key : (Set<String>) map.keySet()) {
            parameters.add(new BasicNameValuePair(key, map.get(key).toString()));
        }
        return parameters;
    }

    /**
     * Sends a blocking GET to the profile endpoint with the access token as a query parameter.
     * Because execute blocks, Android rejects this call on the main thread.
     */
    private void fetchProfileWithToken(final AuthorizeResult result, final String token) {
        final List<NameValuePair> headers = new ArrayList<NameValuePair>(1);
        headers.add(new BasicNameValuePair("access_token", token));
        // Produces a URL-encoded query; for example, token "a b" becomes access_token=a+b.
        String paramStr = URLEncodedUtils.format(headers, "UTF-8");
        HttpGet httpGet = new HttpGet("https://api.amazon.com/user/profile?" + paramStr);
        HttpClient client = new DefaultHttpClient();
        try {
            HttpResponse response = client.execute(httpGet);
            HttpEntity entity = response.getEntity();
            // The speaker command is sent only when the response has a body; the profile body
            // itself is only logged, and toString consumes the entity.
            if (entity != null) {
                Logger.debug("RESPONSE", EntityUtils.toString(entity));
                RemoteCommands.sendFormattedSpeakerCommand("CPM?cmd=<name>SetSignIn</name><p type=\"str\" name=\"auth_code\" val=\"%s\"/><p type=\"str\" name=\"redirect_uri\" val=\"%s\"/><p type=\"str\" name=\"client_id\" val=\"%s\"/>", new Object[]{"Multiroom", result.getAuthorizationCode(), result.getRedirectURI(), result.getClientId()});
            }
        } catch (IOException e) {
            // On an I/O failure only a stack trace is printed and nothing is sent to the speaker.
            e.printStackTrace();
        }
    }

    /**
     * Exchanges the authorization code at the token endpoint with a form-encoded blocking POST
     * that includes the PKCE verifier. It reads the token fields from the JSON reply and then
     * passes the access token to fetchProfileWithToken.
     */
    private void exchangeAuthCode(AuthorizeResult result) {
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost("https://api.amazon.com/auth/O2/token");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("grant_type", "authorization_code"));
        parameters.add(new BasicNameValuePair("code", result.getAuthorizationCode()));
        parameters.add(new BasicNameValuePair("client_id", result.getClientId()));
        parameters.add(new BasicNameValuePair("redirect_uri", result.getRedirectURI()));
        // The endpoint checks this verifier against the challenge sent at authorization time, so
        // it must be the same constant that computeCodeChallenge hashed.
        parameters.add(new BasicNameValuePair("code_verifier", CODE_VERIFIER));
        try {
            post.setEntity(new UrlEncodedFormEntity(parameters));
            HttpResponse response = client.execute(post);
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream instream = entity.getContent();
                // readStream also closes instream in its finally block, before the explicit close
                // below.
                JSONObject json = new JSONObject(readStream(instream));
                // getString throws JSONException if any of the three keys is missing, which skips
                // the profile fetch.
                String accessToken = json.getString(ACCESS_TOKEN_KEY);
                String refreshToken = json.getString(REFRESH_TOKEN_KEY);
                String expiresIn = json.getString(EXPIRES_IN_KEY);
                instream.close();
                fetchProfileWithToken(result, accessToken);
            }
        } catch (final UnsupportedEncodingException e) {
        } catch (IOException e) {
        } catch (JSONException e) {
            // Only JSON errors print a trace; encoding and I/O errors are caught silently. In all
            // three cases nothing reaches the profile fetch or the speaker.
            e.printStackTrace();
        }
    }

    /**
     * Joins all lines with a "\n" after each one, so "a\r\nb" becomes "a\nb\n". On a read error it
     * returns what was read so far. The stream is always closed, and bytes are decoded with the
     * platform default charset.
     */
    private static String readStream(final InputStream inputStream) {
        final BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
        final StringBuilder out = new StringBuilder();
        String line;
        try {
            try {
                while ((line = in.readLine()) != null) {
                    out.append(line + "\n");
                }
            } catch (final IOException e) {
                e.printStackTrace();
            }
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return out.toString();
    }

    /**
     * Hashes the verifier's default-charset bytes with SHA-256 and base64url-encodes the result; a
     * 32-byte digest gives 43 characters. The method name is compared case-insensitively, and any
     * name other than S256 returns null.
     */
    private String computeCodeChallenge(final String codeVerifier, final String hashingAlgorithm)
            throws NoSuchAlgorithmException {
        String encodedString = null;
        if ("S256".equalsIgnoreCase(hashingAlgorithm)) {
            final MessageDigest digester = MessageDigest.getInstance("SHA-256");
            final byte[] bytes = codeVerifier.getBytes();
            final byte[] digest = digester.digest(bytes);
            encodedString = encodeBase64(digest);
        }
        Logger.debug(TAG, "codeChallenge = " + encodedString);
        return encodedString;
    }

    private String encodeBase64(final byte[] digest) {
        // URL_SAFE uses - and _ in place of + and /, NO_PADDING drops the trailing =, and NO_WRAP
        // omits the newline, which gives the unpadded base64url form a PKCE challenge takes.
        return Base64.encodeToString(digest, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the request context deliver authorization results that completed while another
        // activity was in front.
        requestContext.onResume();

        // With no remote controller, registration is skipped and no CPM responses reach this
        // fragment.
        RemoteController r = MultiRoomUtil.getRemoteController();
        if (r != null) {
            r.addCpmObserver(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        RemoteController r = MultiRoomUtil.getRemoteController();
        if (r != null) {
            // Paired with the registration in onResume, so responses stop arriving while the
            // fragment is paused.
            r.removeCpmObserver(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackStackUpdate(FragmentManager parent) {
        // A back press forwarded from the activity simply pops this fragment.
        fragmentManager.popBackStack();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStart() {
        super.onStart();
        // Check whether the user already holds a token for the profile scopes.
        final List<Scope> requestedScopes = Arrays.asList(
                ProfileScope.profile(),
                ProfileScope.postalCode()
        );
        // Asks for a cached token covering the profile and postalCode scopes; the result is only
        // logged, the UI is not changed, and errors are ignored.
        AuthorizationManager.getToken(getContext(), requestedScopes.toArray(new Scope[requestedScopes.size()]), new Listener<AuthorizeResult, AuthError>() {
            @Override
            public void onSuccess(AuthorizeResult result) {
                Logger.error(TAG, "onStart() : onSuccess()");
                final String token = result.getAccessToken();
                if (token != null) {
                    Logger.error(TAG, "The user is signed in");
                } else {
                    Logger.error(TAG, "The user is not signed in");
                }
            }

            @Override
            public void onError(AuthError ae) {
            }
        });
    }

    /**
     * On success, shows the user's name, email and postal code, and sends SetSignIn when result is
     * non-null. On failure, switches to the logged-out view. Both paths post back to the UI
     * thread.
     */
    private void fetchUserProfile(final AuthorizeResult result) {
        User.fetch(getActivity(), new Listener<User, AuthError>() {
            @Override
            public void onSuccess(User user) {
                Logger.error(TAG, "fetchUserProfile() : onSuccess()");

                final String name = user.getUserName();
                final String email = user.getUserEmail();
                final String userId = user.getUserId();
                final String zipCode = user.getUserPostalCode();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // showProfile posts to the UI thread itself, so this results in a nested
                        // post.
                        showProfile(name, email, userId, zipCode);
                    }
                });
                if (result != null)
                    RemoteCommands.sendFormattedSpeakerCommand("CPM?cmd=<name>SetSignIn</name><p type=\"str\" name=\"auth_code\" val=\"%s\"/><p type=\"str\" name=\"redirect_uri\" val=\"%s\"/><p type=\"str\" name=\"client_id\" val=\"%s\"/>",
                            new Object[]
                                    {
                                            "Test",
                                            result.getAuthorizationCode(),
                                            result.getRedirectURI(),
                                            result.getClientId()
                                    });
            }

            @Override
            public void onError(AuthError ae) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoggedOut();
                    }
                });
            }
        });
    }

    private void showProfile(String name, String email, String userId, String zipCode) {
        // Each part ends with a newline; for example, name "Ann" gives "Welcome, Ann!\n" first.
        // Null values appear as the text "null".
        final String message = String.format("Welcome, %s!\n", name)
                + String.format("Your email is %s\n", email)
                + String.format("Your zipCode is %s\n", zipCode);
        Logger.debug(TAG, "Profile Response: " + message);

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateProfileView(message);
                // Hides the login button, sets loggedIn and unlocks the screen, so the button
                // stays hidden after unlocking.
                showLoggedIn();
            }
        });
    }

    private void updateProfileView(String message) {
        Logger.debug(TAG, "Updating profile view");
        profileTextView.setText(message);
    }

    private void resetProfileView() {
        setScreenLocked(false);
        // Unlocks first so the profile text is visible again before the get-started text is set.
        profileTextView.setText(getActivity().getResources().getString(R.string.amazon_get_started));
    }

    private void showLoggedIn() {
        loginButton.setVisibility(View.GONE);
        setLoadingVisible(View.VISIBLE);
        loggedIn = true;
        setScreenLocked(false);
    }

    private void showLoggedOut() {
        loginButton.setVisibility(View.VISIBLE);
        setLoadingVisible(View.GONE);
        loggedIn = false;
        resetProfileView();
    }

    private void setLoadingVisible(int visible) {
    }

    /**
     * Locking hides the button and profile text and shows the overlay. Unlocking hides the
     * overlay, shows the text, and shows the button only when loggedIn is false.
     */
    private void setScreenLocked(boolean lock) {
        if (lock) {
            loginButton.setVisibility(View.GONE);
            setLoadingVisible(View.GONE);
            screenLockView.setVisibility(View.VISIBLE);
            profileTextView.setVisibility(View.GONE);
        } else {
            if (loggedIn) {
                setLoadingVisible(View.VISIBLE);
            } else {
                loginButton.setVisibility(View.VISIBLE);
            }
            screenLockView.setVisibility(View.GONE);
            profileTextView.setVisibility(View.VISIBLE);
        }
    }

    private void showToast(String message) {
        final Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void onCpmResponse(CpmData response) {
        // Replies whose user identifier equals this controller's uuid or "public" do not take the
        // first branch.
        String remoteControllerIp = MultiRoomUtil.getRemoteController().getUuid();
        boolean isAllSpeakersChoose = response.getUserIdentifier().equals(remoteControllerIp) || response.getUserIdentifier().equals("public");
        SpeakerInfo cp = SpeakerList.getInstance().getConnectedSpeaker();
        // Any other reply from the connected speaker (IP compared case-insensitively) closes the
        // screen on an OK SelectCpService or SignInStatus.
        if (!isAllSpeakersChoose && cp.getIpAddress().equalsIgnoreCase(response.getSpeakerIp())) {
            boolean isOkResponse = RemoteProtocol.isOkResult(response);
            if (isOkResponse) {
                if (MessageNames.matchesName(response, "SelectCpService")) {
                    fragmentManager.popBackStack();
                } else if (MessageNames.matchesName(response, "SignInStatus")) {
                    fragmentManager.popBackStack();
                }
            }
        } else if (MessageNames.matchesName(response, "SignInStatus")) {
            if (RemoteProtocol.isOkResult(response) && response.isDefault()) {
                // Asks the current speaker for its service list, entries from index 0 with at most
                // 30 of them, before leaving the screen.
                RemoteCommands.sendToCurrentSpeaker("CPM?cmd=<name>GetCpList</name><p type=\"dec\" name=\"liststartindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"30\"/>");
                fragmentManager.popBackStack();
            }
        }
    }

}
