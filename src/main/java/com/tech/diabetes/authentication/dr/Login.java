/*
 * Signs a user in as a doctor or a patient, by email and password, through Facebook or through
 * Google, and offers a forgot-password dialog. The role is picked first and kept in profileType (1
 * doctor, 2 patient). Social sign-up requires it and sends it as user_type. Each sign-in path
 * posts to the backend through Volley and reads a JSON reply in which a "status" of "1" means
 * success. Profile fields are then saved to shared preferences and showDialog is called. Its Ok
 * button saves the token and opens the doctor or patient home screen, chosen by the user_type the
 * server returns.
 */
package com.tech.diabetes.authentication.dr;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.LoggingBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.squareup.picasso.Picasso;
import com.tech.diabetes.R;
import com.tech.diabetes.VolleySingleton.VolleyUtils;
import com.tech.diabetes.calling.LoginDrToSinch;
import com.tech.diabetes.helper.AppConstant;
import com.tech.diabetes.helper.DialogBox;
import com.tech.diabetes.helper.Hide_ShowKeyboard;
import com.tech.diabetes.helper.IsNetworkAvailable;
import com.tech.diabetes.helper.SharedPreferenceVariable;
import com.tech.diabetes.helper.Validation;
import com.tech.diabetes.interfaces.VolleyResponseListener;
import com.tech.diabetes.pateint.navigationaldrawer.MainActivity;
import com.tech.diabetes.service.RegistrationIntentService;
import com.tech.diabetes.volleymultipart.VolleyAppHelper;
import com.tech.diabetes.volleymultipart.VolleyMultipartRequest;
import com.tech.diabetes.volleymultipart.VolleySingleton;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A single onClick handles every tappable view in the layout by its id. The connection-failure
 * callback is required because the Google client is built with enableAutoManage(this, this).
 */
public class Login extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {
    TextView tvSignUp, tvForgotPass, tvName;
    ImageView ivDr, ivPateint;
    Button btnLogin;
    EditText exEmail, exPassword;
    LinearLayout llFb, llGmail;
    private ImageView iv;
    /**
     * Filled from the "email" field of a successful password-login reply; it is not read from the
     * email input box.
     */
    String email;
    /**
     * 0 means no role has been chosen yet. Tapping ivDr sets it to 1 and tapping ivPateint sets it
     * to 2. Sign-up and both social logins refuse to start while it is 0, and VolleyMultipart
     * sends its value as user_type.
     */
    int profileType = 0;
    /**
     * Assigned only at the end of onCreate, after initView. doLogin and showDialog use it, so they
     * work only once onCreate has finished.
     */
    Context context;
    /**
     * Set only on the Google path, and only when the account reports a photo URI.
     */
    String personPhotoUrl;

    /**
     * Created in initView on the main thread. Social logins use it to delay the backend upload by
     * SPLASH_TIME_OUT.
     */
    Handler handler;
    /**
     * Holds the most recent dialog built by openForgotDialog. It stays null until the first
     * "forgot" tap, which onBackPressed checks before using it.
     */
    Dialog forgotDialog;
    /**
     * Facebook Login
     */
    LoginButton login;
    /**
     * Created in onCreate before any login can begin. onActivityResult forwards every result whose
     * code is not RC_SIGN_IN to it, and that is what fires the callbacks registered in
     * getUserDetails.
     */
    CallbackManager callbackManager;

    /**
     * Gmail Login
     */
    private GoogleApiClient mGoogleApiClient;
    private static final String TAG = Login.class.getSimpleName();
    /**
     * Lets onActivityResult tell the Google sign-in result apart from the results the Facebook SDK
     * handles.
     */
    private static final int RC_SIGN_IN = 7;
    /**
     * Image URL found by getProfilePhoto's lookup, after the "=50" to "=150" rewrite.
     */
    String photo;

    private SignInButton btnSignIn;
    /**
     * Delay in milliseconds, 2000 here, between loading the social profile picture into iv and
     * building the upload. Picasso loads asynchronously and getByteData reads whatever drawable iv
     * holds at that moment, so the applogo placeholder is sent if the picture has not arrived
     * within 2 s.
     */
    private static int SPLASH_TIME_OUT = 2000;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Facebook SDK is initialised before the CallbackManager is created and before
        // setContentView inflates the layout that contains the SDK's LoginButton.
        FacebookSdk.sdkInitialize(getApplicationContext());
        /**
         * Facebook login configuration
         */
        callbackManager = CallbackManager.Factory.create();
        // Android requires window features to be requested before setContentView, so this call and
        // the fullscreen flags must stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.login);
        initView();
        // Starts RegistrationIntentService each time the activity is created, independently of
        // which login path is used later.
        startService(new Intent(this, RegistrationIntentService.class));
        context = this;
    }

    private void initView() {
        tvSignUp = (TextView) findViewById(R.id.tvSignup);
        ivDr = (ImageView) findViewById(R.id.ivDr);
        ivPateint = (ImageView) findViewById(R.id.ivPateint);
        tvName = (TextView) findViewById(R.id.tvName);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        exEmail = (EditText) findViewById(R.id.exEmail);
        exPassword = (EditText) findViewById(R.id.exPassword);


        /**
         * FB and Gmail Login click
         */
        llFb = (LinearLayout) findViewById(R.id.llFb);
        // iv is the image view that shows the Google or Facebook profile picture, and it is also
        // the source of the bytes uploaded as profile_image.
        iv = (ImageView) findViewById(R.id.iv);
        login = (LoginButton) findViewById(R.id.login_button);

        /**
         * Gmail Login Btn
         */

        llGmail = (LinearLayout) findViewById(R.id.llGmail);
        btnSignIn = (SignInButton) findViewById(R.id.btn_sign_in);

        /**
         * Forgot Password textview
         */

        tvForgotPass = (TextView) findViewById(R.id.tvForgot);
        tvForgotPass.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        ivDr.setOnClickListener(this);
        ivPateint.setOnClickListener(this);
        tvSignUp.setOnClickListener(this);

        /**
         * Fb Login Button
         */
        llFb.setOnClickListener(this);


        llGmail.setOnClickListener(this);
        handler = new Handler();
        // The SDK LoginButton's own click only runs RequestData when a Facebook access token
        // already exists. The actual Facebook login starts from the llFb row through
        // getUserDetails.
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AccessToken.getCurrentAccessToken() != null) {
                    RequestData();
                }
            }
        });


        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().requestScopes(new Scope(Scopes.PROFILE))
                .requestScopes(new Scope(Scopes.PLUS_LOGIN))
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this /* FragmentActivity */, this /* OnConnectionFailedListener */)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    /**
     * Sends an asynchronous Graph "me" request for the current access token, asking for id, name,
     * link, email and picture.
     */
    public void RequestData() {

        GraphRequest request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        response.getJSONObject();
                    }
                });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,link,email,picture");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 7 is the Google sign-in result; its status code is logged and then handled by
        // handleSignInResult. Any other request code goes to the Facebook callbackManager.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            Log.e("Ress", result.getStatus().getStatusCode() + "");
            handleSignInResult(result);
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id. Views not listed here do nothing.
        switch (v.getId()) {
            case R.id.tvForgot:
                openForgotDialog();
                break;
            case R.id.btnLogin:
                Hide_ShowKeyboard.hideSoftKeyboard(Login.this);
                checkValidation();
                break;
            case R.id.ivDr:
                // Selecting the doctor role sets profileType to 1, swaps the two border images to
                // mark the choice and changes the greeting. The ivPateint case mirrors this with
                // 2.
                profileType = 1;
                ivDr.setImageResource(R.drawable.squarebox);
                ivPateint.setImageResource(R.drawable.grayborderselect);
                tvName.setText("Hello Doctor");
                break;
            case R.id.tvSignup:

                // Opens PateintSignup for role 2 and DrSignUp for role 1. With no role chosen (0)
                // it only shows a prompt.
                if (profileType == 2) {
                    startActivity(new Intent(Login.this, PateintSignup.class));
                } else if (profileType == 1) {
                    startActivity(new Intent(Login.this, DrSignUp.class));
                } else {
                    DialogBox.showDialog(this, "Please choose your profile ie Patient or Doctor");
                }
                break;
            case R.id.ivPateint:
                profileType = 2;
                ivPateint.setImageResource(R.drawable.squarebox);
                ivDr.setImageResource(R.drawable.grayborderselect);
                tvName.setText("Hello Pateint");
                break;
            case R.id.llFb:
                // Both social logins need a chosen role, because VolleyMultipart sends profileType
                // as user_type. With 0 the user only sees a prompt.
                if (profileType == 1 || profileType == 2) {
                    getUserDetails();
                } else {
                    DialogBox.showDialog(Login.this, "Please choose your profile ie Patient or Doctor");
                }

                break;
            case R.id.llGmail:
                Hide_ShowKeyboard.hideSoftKeyboard(this);
                if (profileType == 1 || profileType == 2) {
                    signIn();
                } else {
                    DialogBox.showDialog(Login.this, "Please choose your profile ie Patient or Doctor");
                }

                break;
        }
    }

    /**
     * Builds a new dialog on every call and stores it in forgotDialog. Because it is
     * non-cancelable, only the Cancel button or a successful reset in getPassword closes it.
     */
    private void openForgotDialog() {
        forgotDialog = new Dialog(this);
        forgotDialog.setCancelable(false);

        forgotDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // ADJUST_RESIZE resizes the dialog window when the soft keyboard opens, so the email field
        // stays usable.
        forgotDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        forgotDialog.setContentView(R.layout.forgotpass);
        final EditText editText = (EditText) forgotDialog.findViewById(R.id.exEmail);

        TextView ok = (TextView) forgotDialog.findViewById(R.id.ok);
        TextView cancel = (TextView) forgotDialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgotDialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: empty text first, then address format, both on the trimmed
                // text. Only an address that passes both hides the keyboard, shows the loader and
                // calls getPassword. The dialog stays open while the request runs.
                if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                    editText.setError("Enter Email Id");
                    editText.requestFocus();
                } else if (!Validation.checkEmail(editText.getText().toString().trim())) {
                    editText.setError("Enter Valid Email id");
                    editText.requestFocus();

                } else {
                    Hide_ShowKeyboard.hideSoftKeyboard(Login.this);
                    DialogBox.showLoader(Login.this, false);
                    getPassword(editText.getText().toString().trim(), forgotDialog, editText);
                }
            }
        });
        forgotDialog.show();
    }

    /**
     * Posts the address to the forgot-password endpoint. On a network error it hides the loader,
     * shows the dialog again and shows the error message. In a parsed reply, status "1" closes the
     * dialog and shows the server message, while any other status puts the message on the field as
     * an error. A reply that cannot be parsed leaves the loader hidden and the dialog open.
     */
    public void getPassword(String email, final Dialog forgotDialog, final EditText editText) {

        VolleyUtils.POST_METHOD(this, AppConstant.KEY_FORGOT_PASSWORD, getforgotParams(email), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                Log.e("ForError", message);
                DialogBox.hide();
                forgotDialog.show();
                DialogBox.showDialog(Login.this, message);
            }

            @Override
            public void onResponse(Object response) {
                Log.e("ResponseForgot", response.toString());
                DialogBox.hide();
                try {
                    JSONObject json = new JSONObject(response.toString());
                    if (json.optString("status").equalsIgnoreCase("1")) {
                        forgotDialog.dismiss();
                        DialogBox.showDialog(Login.this, json.optString("message"));
                    } else {
                        editText.setError(json.optString("message"));
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * The forgot-password request carries a single "email" field.
     */
    public Map<String, String> getforgotParams(String email) {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        return params;
    }


    /**
     * Google login SignIn Method
     */

    private void signIn() {
        // Opens Google's account picker through the auto-managed client. The result comes back to
        // onActivityResult with RC_SIGN_IN.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void updateUI(boolean isSignIn) {
        if (isSignIn) {
            btnSignIn.setVisibility(View.GONE);
        } else {
            btnSignIn.setVisibility(View.GONE);
        }
    }

    /**
     * Only a successful result goes further; a failure is just logged. On success the loader is
     * shown, and it is hidden later by VolleyMultipart's response or error listener.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.e(TAG, "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            final GoogleSignInAccount acct = result.getSignInAccount();
            DialogBox.showLoader(Login.this, false);
            try {
                // The direct path needs a display name that is neither null nor the literal text
                // "null", plus a photo URI. Any other account goes through getProfilePhoto, which
                // looks the picture up by account id.
                if (acct.getDisplayName() != null && !acct.getDisplayName().equalsIgnoreCase("null") && acct.getPhotoUrl() != null) {

                    final String personName = acct.getDisplayName();
                    try {
                        personPhotoUrl = acct.getPhotoUrl().toString();
                    } catch (Exception e) {

                    }
                    final String email = acct.getEmail();

                    // Shows applogo straight away and swaps in the photo when it loads. Two
                    // seconds later VolleyMultipart sends the Google account id as oauth_id with
                    // provider "google".
                    Picasso.get().load(personPhotoUrl).placeholder(R.drawable.applogo).into(iv);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                VolleyMultipart(personName, email, acct.getId(), "google");
                            } catch (Exception e) {
                            }
                        }
                    }, SPLASH_TIME_OUT);
                } else {
                    getProfilePhoto(acct.getId(), acct);
                }
            } catch (Exception e) {
                Log.e("Exe", e.toString());
            }
        }
    }

    /**
     * Requests only the "image" field of the account's profile from BASE_URL, using the Google
     * account id. Both the success path and a 404 error go on to VolleyMultipart, and both use an
     * empty string for a missing or "null" display name.
     */
    private void getProfilePhoto(String userId, final GoogleSignInAccount acct) {
        String url = AppConstant.BASE_URL + "plus/v1/people/" + userId + "?fields=image&key=YOUR_API_KEY";
        StringRequest getRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        Log.e("Responmse", response.toString());
                        try {
                            JSONObject json = new JSONObject(response);
                            JSONObject jsonObject = json.optJSONObject("image");
                            // optJSONObject returns null when "image" is absent, and the exception
                            // that follows is caught and logged, so VolleyMultipart is not called.
                            photo = jsonObject.optString("url");
                            // replaceAll rewrites every "=50" in the URL as "=150", so a size
                            // parameter such as "sz=50" becomes "sz=150" and asks for a larger
                            // picture.
                            photo = photo.replaceAll("=50", "=150");
                            final String personName;
                            if (acct.getDisplayName() != null && (!acct.getDisplayName().equalsIgnoreCase("null"))) {
                                personName = acct.getDisplayName();
                            } else {
                                personName = "";
                            }
                            final String email = acct.getEmail();

                            Picasso.get().load(photo).placeholder(R.drawable.applogo).into(iv);

                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    VolleyMultipart(personName, email, acct.getId(), "google");
                                }
                            }, SPLASH_TIME_OUT);


                        } catch (Exception e) {
                            Log.e("Ex", e.toString());
                        }

                    }
                },
                // The final parameter overrides the method onErrorResponse() and passes VolleyError
                //as a parameter
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error body is parsed as JSON and sign-in continues only when
                        // error.code is "404". In that case the photo field is loaded as it
                        // stands. A missing body, JSON that cannot be parsed, or any other code
                        // ends here without calling VolleyMultipart.
                        try {
                            NetworkResponse response = error.networkResponse;

                            if (response != null && response.data != null) {
                                String json = new String(response.data);

                                JSONObject object = new JSONObject(json);
                                JSONObject err = object.optJSONObject("error");
                                if (err.optString("code").equalsIgnoreCase("404")) {

                                    final String personName;
                                    if (acct.getDisplayName() == null || acct.getDisplayName().equalsIgnoreCase("null")) {
                                        personName = "";
                                    } else {
                                        personName = acct.getDisplayName();
                                    }
                                    final String email = acct.getEmail();

                                    Picasso.get().load(photo).placeholder(R.drawable.applogo).into(iv);

                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            VolleyMultipart(personName, email, acct.getId(), "google");
                                        }
                                    }, SPLASH_TIME_OUT);

                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
        );

        // DefaultRetryPolicy takes the timeout, the maximum number of retries and the backoff
        // multiplier. With 0 retries and 0f backoff the lookup is attempted exactly once.
        int socketTimeout = 0;
        // no retries
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 0f);
        getRequest.setRetryPolicy(policy);
        // Builds a new request queue for this lookup, unlike the shared VolleySingleton queue that
        // VolleyMultipart uses.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(getRequest);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // An unresolvable error has occurred and Google APIs (including Sign-In) will not
        // be available.
        Log.d(TAG, "onConnectionFailed:" + connectionResult);
    }

    /**
     * Starts the Facebook login with the public_profile and email permissions and registers the
     * callbacks. These fire only when onActivityResult forwards the login result to
     * callbackManager, which happens after this method returns, so the order of the two calls here
     * still works.
     */
    private void getUserDetails() {

        FacebookSdk.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList(
                "public_profile", "email"));
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {

                    @Override
                    public void onSuccess(final LoginResult loginResult) {

                        // After a successful login, requests name, email and id for the new token.
                        // The upload happens inside that request's completion callback.
                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(
                                            JSONObject object,
                                            GraphResponse response) {
                                        try {
                                            Log.e("resps", String.valueOf(object));

                                            // The access token string, not the Facebook user id,
                                            // is what VolleyMultipart sends as oauth_id.
                                            final String fbAccessToken = String.valueOf(AccessToken.getCurrentAccessToken().getToken());


                                            // Each value stays null when the Graph response lacks
                                            // that field. Without an "id" no picture URL is built,
                                            // so iv keeps its current drawable, which is then
                                            // uploaded.
                                            String personPhotoUrl = null, personName = null, email = null;
                                            if (object.has("id")) {
                                                Log.e("FbToken", object.optString("id"));
                                                personPhotoUrl = "https://graph.facebook.com/" + object.optString("id") + "/picture?type=large";
                                                Log.e("picture", personPhotoUrl);
                                                Picasso.get().load(personPhotoUrl).placeholder(R.drawable.applogo).into(iv);

                                            }
                                            if (object.has("name")) {
                                                personName = object.optString("name");
                                            }
                                            if (object.has("email")) {
                                                email = object.optString("email");
                                                Log.e("useremail", email);
                                            }


                                            // Shows the loader, then after SPLASH_TIME_OUT sends
                                            // the collected name and email with the token and
                                            // provider "facebook". VolleyMultipart's listeners
                                            // hide the loader again.
                                            DialogBox.showLoader(Login.this, false);
                                            final String finalPersonName = personName;
                                            final String finalEmail = email;
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        VolleyMultipart(finalPersonName, finalEmail, fbAccessToken, "facebook");

                                                    } catch (Exception e) {

                                                    }
                                                }
                                            }, SPLASH_TIME_OUT);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "name,email,id");
                        request.setParameters(parameters);
                        request.executeAsync();

                    }

                    @Override
                    public void onCancel() {
                        // A cancelled login shows a toast and logs out of the SDK, so the next tap
                        // on llFb starts from a signed-out state. onError does the same and also
                        // logs the exception.
                        Toast.makeText(getBaseContext(), "Login Cancelled", Toast.LENGTH_SHORT).show();

                        try {
                            LoginManager.getInstance().logOut();
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Toast.makeText(getBaseContext(), "Problem connecting to Facebook", Toast.LENGTH_SHORT).show();
                        try {
                            LoginManager.getInstance().logOut();
                        } catch (Exception e) {

                        }
                        Log.e("Login", "Facebook login error " + exception);
                    }

                });
    }

    /**
     * Sends the social-login multipart POST: text fields come from getParams and the picture from
     * getByteData. On a reply with status "1" it saves the wallet amount, image and full name,
     * then passes the message, is_email_verify, user_type and token to showDialog. Any other
     * status, or a body that cannot be parsed, hides the loader without showing anything.
     */
    private void VolleyMultipart(final String name, final String email, final String fbaccessToken, final String loginType) {
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST,
                AppConstant.KEY_SOCIAL_LOGIN,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {

                        DialogBox.hide();

                        String resultResponse = new String(response.data);
                        Log.e("Social Login", "response length " + resultResponse.length());
                        try {
                            Hide_ShowKeyboard.hideSoftKeyboard(Login.this);
                            JSONObject object = new JSONObject(resultResponse);
                            if (object.optString("status").equalsIgnoreCase("1")) {

                                JSONObject json = object.optJSONObject("data");
                                String token = json.optString("token");
                                final String userType = json.optString("user_type");
                                String firstName = json.optString("first_name");
                                String lastName = json.optString("last_name");
                                String profileImage = json.optString("profile_image");
                                String email_verify = json.optString("is_email_verify");
                                String walletBalance = json.optString("wallet_amount");

                                SharedPreferenceVariable.savePreferences(Login.this, "WalletBalance", walletBalance);
                                SharedPreferenceVariable.savePreferences(Login.this, "image", profileImage);
                                // optString returns "" for a missing key, so first "Ann" with no
                                // last name is stored as "Ann " with a trailing space.
                                SharedPreferenceVariable.savePreferences(Login.this, "firstName", firstName + " " + lastName);
                                showDialog(object.optString("message"), email_verify, userType, token);
                            }
                        } catch (Exception e) {
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        DialogBox.hide();

                        Log.e("Error", error.toString());
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The selected role as text, "1" for doctor or "2" for patient.
                params.put("user_type", String.valueOf(profileType));
                // For Google this is the account id; for Facebook it is the access token string.
                params.put("oauth_id", fbaccessToken);
                params.put("oauth_provider", loginType);
                params.put("first_name", name);
                params.put("email", email);
                params.put("device_id", SharedPreferenceVariable.loadSavedPreferences(Login.this, "Device Id"));
                // The social request sends device_type "android", while the password login in
                // getParamss sends "A".
                params.put("device_type", "android");
                Log.e("Params", String.valueOf(params.keySet()));
                return params;
            }

            /*
             * The profile image is sent as "profile_pic.jpg"
             * */
            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // Converts iv's current drawable to bytes with VolleyAppHelper and attaches it as
                // JPEG data under the "profile_image" part.
                params.put("profile_image", new DataPart("profile_pic.jpg", VolleyAppHelper.getFileDataFromDrawable(getBaseContext(), iv.getDrawable()), "image/jpeg"));
                Log.e("Imag", String.valueOf(iv.getDrawable()));
                return params;
            }
        };

        //adding the request to volley
        VolleySingleton.getInstance(getBaseContext()).addToRequestQueue(volleyMultipartRequest);
    }

    /**
     * Checks run in this order, and the first failure stops the rest: email empty after trimming,
     * email format, password empty, network availability. The format check gets the untrimmed
     * email. The password is not trimmed, so a password of only spaces counts as filled in. Only
     * when every check passes is the loader shown and doLogin called.
     */
    private void checkValidation() {

        if (TextUtils.isEmpty(exEmail.getText().toString().trim())) {
            exEmail.setError("Enter Email id");
            exEmail.requestFocus();
        } else if (!Validation.checkEmail(exEmail.getText().toString())) {
            exEmail.setError("Enter Valid Email id");
            exEmail.requestFocus();
        } else if (TextUtils.isEmpty(exPassword.getText().toString())) {
            exPassword.setError("Enter Password");
            exPassword.requestFocus();
        } else if (!IsNetworkAvailable.isNetworkAvailable(this)) {
            DialogBox.showDialog(Login.this, " No Internet");
        } else {
            DialogBox.showLoader(this, false);
            doLogin();
        }

    }

    /**
     * Posts the entered email and password. Any status other than "1" hides the loader and shows
     * the server message. On "1" it stores the email field, saves image, name, DrName, userType
     * and wallet amount, then shows the message through showDialog. A reply that cannot be parsed
     * shows a fixed error text.
     */
    public void doLogin() {
        VolleyUtils.POST_METHOD(context, AppConstant.KEY_LOGIN, getParamss(), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                Log.e("Error", message);
                DialogBox.hide();
                DialogBox.showDialog(Login.this, message);
            }

            @Override
            public void onResponse(Object response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    Log.e("Login", "status " + jsonObject.optString("status"));
                    if (!jsonObject.optString("status").equalsIgnoreCase("1")) {
                        DialogBox.hide();
                        DialogBox.showDialog(Login.this, jsonObject.optString("message"));
                    } else if (jsonObject.optString("status").equalsIgnoreCase("1")) {
                        JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                        String token = jsonObjectData.optString("token");
                        String firstName = jsonObjectData.optString("first_name");
                        String lastName = jsonObjectData.optString("last_name");
                        String image = jsonObjectData.optString("profile_image");
                        email = jsonObjectData.optString("email");
                        String usertype = jsonObjectData.optString("user_type");
                        String email_verify = jsonObjectData.optString("is_email_verify");
                        DialogBox.hide();
                        SharedPreferenceVariable.savePreferences(Login.this, "image", image);
                        SharedPreferenceVariable.savePreferences(Login.this, "firstName", firstName + " " + lastName);
                        // "DrName" gets the same "first last" string as "firstName"; only the
                        // password login writes it.
                        SharedPreferenceVariable.savePreferences(Login.this, "DrName", firstName + " " + lastName);
                        SharedPreferenceVariable.savePreferences(Login.this, "userType", usertype);
                        SharedPreferenceVariable.savePreferences(Login.this, "WalletBalance", jsonObjectData.optString("wallet_amount"));

                        showDialog(jsonObject.optString("message"), email_verify, usertype, token);
                    }
                } catch (Exception e) {
                    DialogBox.hide();
                    DialogBox.showDialog(Login.this, "Unexpected reply from the server");
                }
            }
        });
    }

    /**
     * Sends the email and password exactly as typed, without trimming, along with the stored
     * "Device Id" preference and device_type "A".
     */
    public Map<String, String> getParamss() {
        Map<String, String> params = new HashMap<>();
        params.put("email", exEmail.getText().toString());
        params.put("password", exPassword.getText().toString());
        params.put("device_id", SharedPreferenceVariable.loadSavedPreferences(this, "Device Id"));
        params.put("device_type", "A");
        return params;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (forgotDialog != null && forgotDialog.isShowing()) {
            forgotDialog.dismiss();
        } else {

            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
        }
    }

    /**
     * The alert cannot be cancelled, so the token and the other session values are saved only when
     * Ok is pressed. Both branches store the same four preferences. user_type "1" opens
     * LoginDrToSinch, and any other value opens MainActivity with the extra const "false" and a
     * fade transition.
     */
    public void showDialog(String message, String email_verify, String usertype, String token) {
        Log.e("userty", usertype);
        // Uses the context field, which is assigned at the end of onCreate.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
        alertDialogBuilder.setMessage(message).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                if (usertype.equalsIgnoreCase("1")) {
                    SharedPreferenceVariable.savePreferences(Login.this, "token", token);
                    SharedPreferenceVariable.savePreferences(Login.this, "email_verify", email_verify);
                    SharedPreferenceVariable.savePreferences(Login.this, "isVerify", "1");
                    SharedPreferenceVariable.savePreferences(Login.this, "userType", usertype);
                    startActivity(new Intent(Login.this, LoginDrToSinch.class));
                } else {
                    Log.e("wss", "a");
                    SharedPreferenceVariable.savePreferences(Login.this, "token", token);
                    SharedPreferenceVariable.savePreferences(Login.this, "email_verify", email_verify);
                    SharedPreferenceVariable.savePreferences(Login.this, "isVerify", "1");
                    SharedPreferenceVariable.savePreferences(Login.this, "userType", usertype);
                   startActivity(new Intent(Login.this, MainActivity.class).putExtra("const","false"));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }


            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        // getButton returns the button only after show() has created the dialog, so the colour is
        // set after show().
        Button nbutton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        nbutton.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
    }

    private void sendOTP(String m, final String token) {

        VolleyUtils.POST_METHOD(this, AppConstant.KEY_SENDOTP, getParams_2(), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.showDialog(Login.this, message);
                DialogBox.hide();
            }

            @Override
            public void onResponse(Object response) {
                DialogBox.hide();
                Log.e("OTP resposnse", response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    if (jsonObject.optString("status").equalsIgnoreCase("1")) {
                        Toast.makeText(Login.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                        SharedPreferenceVariable.savePreferences(Login.this, "token", token);
                        Intent i = new Intent(Login.this, VerifyEmailAddressOTP.class);
                        startActivity(i);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    public Map<String, String> getParams_2() {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        return params;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            LoginManager.getInstance().logOut();
        } catch (Exception e) {

        }
    }
}
