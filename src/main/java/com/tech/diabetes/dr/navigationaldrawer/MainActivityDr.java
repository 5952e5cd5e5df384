/*
 * Hosts the doctor side of the app: a navigation drawer whose rows swap fragments into a single
 * container, plus camera and microphone permissions and the Sinch calling service used for video
 * calls. Several views and the isPr flag are public static so hosted fragments can set the title,
 * the green indicator and the specialist name directly; these are valid only after initView has
 * run in onCreate. Startup stops any running SinchService, requests permissions if needed and
 * shows the job-command fragment. The Sinch client is started from onServiceConnected or, once
 * both permissions are granted, from onRequestPermissionsResult, each time with the saved first
 * name.
 */
package com.tech.diabetes.dr.navigationaldrawer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sinch.android.rtc.SinchClient;
import com.sinch.android.rtc.SinchError;
import com.squareup.picasso.Picasso;
import com.tech.diabetes.R;
import com.tech.diabetes.adapter.AdapterMenu;
import com.tech.diabetes.authentication.dr.Login;
import com.tech.diabetes.dr.activity.Precription;
import com.tech.diabetes.dr.fragment.Apointment_Request;
import com.tech.diabetes.dr.fragment.DrProfileoverview;
import com.tech.diabetes.dr.fragment.DrWallet;
import com.tech.diabetes.dr.fragment.FragmentOPDTIming;
import com.tech.diabetes.dr.fragment.Fragment_JobCommand;
import com.tech.diabetes.helper.SharedPreferenceVariable;
import com.tech.diabetes.helper.StatusBarcolor;
import com.tech.diabetes.pateint.navigationaldrawer.fragement.Home;
import com.tech.diabetes.video_activi.BaseActivity;
import com.tech.diabetes.video_activi.SinchService;

import java.security.SecureRandom;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class MainActivityDr extends BaseActivity implements
        NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, SinchService.StartFailedListener {

    RatingBar rb;
    public static DrawerLayout drawer;
    public static LinearLayout llPre, llApointRequest, llDrWallet;
    public static LinearLayout llJobCommand, llMyProfile;
    ActionBarDrawerToggle mDrawerToggle;
    public static TextView tvJobCommand;
    public static TextView tvMyProfile, tvSpecialistName;
    public static LinearLayout llgreen;
    public static Toolbar toolbar;
    /**
     * Set from the "isPr" intent extra in onCreate, then read and reset by Fragment_JobCommand; a
     * value of "1" pre-checks its switch.
     */
    public static String isPr = "";
    public static TextView tvTitle, tvName;
    ImageView iv;
    ImageView ivDrawer;
    NavigationView navigationView;
    LinearLayout llCoor, llMyOpd, llLogout;
    Activity mActivity;
    /**
     * Matched in onRequestPermissionsResult to pick out the answer to the request made in
     * onCreate.
     */
    private static final int REQUEST_CODE_PERMISSION = 2;
    PackageManager packageManager;
    LinearLayout tvSpecName;

    AdapterMenu adapMenu;
    RecyclerView rv;

    ArrayList<String> mList = new ArrayList<>();

    SinchService sinchService;
    SinchClient sinchClient;
    /**
     * Order matters: index 0 is checked as camera and index 1 as audio, and the grant check
     * expects exactly these two results.
     */
    String[] mPermission = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main_dr);
        // Must run before the toolbar call below and before any fragment loads, because both use
        // the static views it assigns.
        initView();
        getHTTPSPermission();
        toolbar.setVisibility(View.VISIBLE);

        mActivity = MainActivityDr.this;
        packageManager = this.getPackageManager();

        //From Doctor profile side menu
        Bundle b = getIntent().getExtras();
        if (b != null) {
            isPr = b.getString("isPr");
        }

        if (sinchClient != null) {
            if (sinchClient.isStarted()) {
                sinchClient.terminate();
            }

        }
        // Stops any SinchService instance still running when the activity is created.
        stopService(new Intent(MainActivityDr.this, SinchService.class));

        int cameraResult = ActivityCompat.checkSelfPermission(MainActivityDr.this, mPermission[0]);
        int audioResult = ActivityCompat.checkSelfPermission(MainActivityDr.this, mPermission[1]);


        // Both permissions must be granted; otherwise the system dialog is shown and its answer
        // arrives in onRequestPermissionsResult with REQUEST_CODE_PERMISSION.
        if (cameraResult == packageManager.PERMISSION_GRANTED && audioResult == packageManager.PERMISSION_GRANTED) {
            Log.e("Ser", SharedPreferenceVariable.loadSavedPreferences(this, "firstName"));
        } else {
            ActivityCompat.requestPermissions(MainActivityDr.this, mPermission, REQUEST_CODE_PERMISSION);
        }

        // The job-command screen is the first fragment and, like every other, is pushed onto the
        // back stack by LoadFragment.
        LoadFragment(new Fragment_JobCommand());
    }

    @Override
    protected void onServiceConnected() {
        getSinchServiceInterface().setStartListener(this);


        if (!getSinchServiceInterface().isStarted()) {

            // The saved first name is the value passed to startClient here, the same one used
            // after permissions are granted.
            getSinchServiceInterface().startClient(SharedPreferenceVariable.loadSavedPreferences(this, "firstName"));
        }
    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onStartFailed(SinchError error) {
        // A failed start only shows a toast; nothing here retries it.
        Toast.makeText(MainActivityDr.this, error.toString(), Toast.LENGTH_LONG).show();
    }


    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        llCoor = (LinearLayout) findViewById(R.id.coor);
        llMyOpd = (LinearLayout) findViewById(R.id.llOPdTIming);
        llgreen = (LinearLayout) findViewById(R.id.llgreen);
        llLogout = (LinearLayout) findViewById(R.id.llDrLogout);
        llApointRequest = (LinearLayout) findViewById(R.id.llApoinRequest);
        llDrWallet = findViewById(R.id.DrWallet);
        llPre = (LinearLayout) findViewById(R.id.llPre);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout_dr);
        ivDrawer = (ImageView) findViewById(R.id.ivDrawer);
        // This first toggle links the drawer to the toolbar and syncs its icon. Its listener is
        // then replaced by mDrawerToggle below, because setDrawerListener keeps a single listener.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        mDrawerToggle = new ActionBarDrawerToggle(this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            /**
             * Called when a drawer has settled in a completely closed state.
             */
            public void onDrawerClosed(View view) {
                supportInvalidateOptionsMenu();
            }

            /**
             * Called when a drawer has settled in a completely open state.
             */
            public void onDrawerOpened(View drawerView) {
                supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Moves the main content sideways with the drawer; e.g. a 300 px drawer at
                // slideOffset 0.5 shifts it by 150 px.
                llCoor.setTranslationX(slideOffset * drawerView.getWidth());
                llCoor.bringChildToFront(drawerView);
                llCoor.requestLayout();
            }
        };
        drawer.setDrawerListener(mDrawerToggle);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        rb = (RatingBar) findViewById(R.id.rb);
        tvName = (TextView) findViewById(R.id.tvName);
        tvSpecialistName = (TextView) findViewById(R.id.tvSpcialistName);
        iv = (ImageView) findViewById(R.id.profile_image);
        navigationView.setNavigationItemSelectedListener(this);
        // Hides the toolbar's drawer icon; ivDrawer opens and closes the drawer instead through
        // onClick.
        toggle.setDrawerIndicatorEnabled(false);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        llJobCommand = (LinearLayout) findViewById(R.id.llJobCommand);
        llMyProfile = (LinearLayout) findViewById(R.id.llMyProfileDr);

        llDrWallet.setOnClickListener(this);

        tvJobCommand = (TextView) findViewById(R.id.tvJObCommand);
        tvMyProfile = (TextView) findViewById(R.id.tvMyProfile);
        llJobCommand.setOnClickListener(this);
        llMyProfile.setOnClickListener(this);
        llApointRequest.setOnClickListener(this);
        ivDrawer.setOnClickListener(this);
        llPre.setOnClickListener(this);
        llLogout.setOnClickListener(this);
        llMyOpd.setOnClickListener(this);
        // A view keeps one click listener, so this replaces the activity listener set above for
        // the wallet row, and wallet taps open DrWallet here without passing through onClick.
        llDrWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadFragment(new DrWallet());
            }
        });
    }

    /**
     * Every navigation closes the drawer, replaces the container's fragment and pushes the
     * transaction, so each tap adds a back-stack entry.
     */
    private void LoadFragment(Fragment fragment) {
        closeDrawer();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.framedrawer, fragment);
        ft.addToBackStack(null);
        ft.remove(new Home());
        ft.commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("Req Code", "" + requestCode);

        if (requestCode == REQUEST_CODE_PERMISSION) {
            // Starts Sinch only when exactly the two requested permissions come back granted; any
            // denial shows a toast, and the request is not made again here.
            if (grantResults.length == 2 && grantResults[0] == packageManager.PERMISSION_GRANTED && grantResults[1] == packageManager.PERMISSION_GRANTED) {

                Log.e("Ser", SharedPreferenceVariable.loadSavedPreferences(this, "firstName"));
                if (!getSinchServiceInterface().isStarted()) {
                    getSinchServiceInterface().startClient(SharedPreferenceVariable.loadSavedPreferences(this, "firstName"));
                }
            } else {
                Toast.makeText(mActivity, "Please allow permissions to do videocall", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(Gravity.LEFT);

        } else {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
            super.onBackPressed();
        }
    }


    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Returning false marks no menu item as selected; navigation runs through the row click
        // listeners instead.
        return false;
    }

    public void closeDrawer() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    public void onClick(View v) {


        switch (v.getId()) {

            case R.id.llDrLogout:
                // Clears all saved preferences, including the token, before stopping Sinch; a
                // stopClient exception is ignored, so logout still reaches the login screen.
                SharedPreferenceVariable.ClearSharePref(MainActivityDr.this);
                stopService(new Intent(MainActivityDr.this, SinchService.class));
                try {
                    getSinchServiceInterface().stopClient();
                } catch (Exception e) {

                }
                startActivity(new Intent(MainActivityDr.this, Login.class));
                finish();
                break;
            case R.id.ivDrawer:
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    drawer.openDrawer(GravityCompat.START);
                }
                break;
            case R.id.llJobCommand:
                // Makes the toolbar visible again before showing the job-command fragment.
                toolbar.setVisibility(View.VISIBLE);
                LoadFragment(new Fragment_JobCommand());
                break;
            case R.id.llMyProfileDr:
                LoadFragment(new DrProfileoverview());
                break;
            case R.id.llOPdTIming:
                LoadFragment(new FragmentOPDTIming());
                break;

            case R.id.llApoinRequest:
                LoadFragment(new Apointment_Request());
                break;
            case R.id.llMyWallet:
                LoadFragment(new DrWallet());
                break;

            case R.id.llPre:
                closeDrawer();
                // Prescriptions open as a separate activity, so the drawer is closed here directly
                // rather than through LoadFragment.
                startActivity(new Intent(MainActivityDr.this, Precription.class));
                break;


        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        StatusBarcolor.setStatusbarColor(this);
        // Refreshed on every resume so the name and photo follow the latest saved preferences;
        // Picasso shows the app logo while loading and on error.
        tvName.setText(SharedPreferenceVariable.loadSavedPreferences(this, "firstName"));
        String image = SharedPreferenceVariable.loadSavedPreferences(this, "image");
        if (image != null) {
            try {
                Picasso.get()
                        .load(image)
                        .placeholder(R.drawable.applogo)
                        .error(R.drawable.applogo)
                        .into(iv);
            } catch (Exception e) {
            }
        }
    }

    private void getHTTPSPermission() {
        // Install an SSL socket factory backed by the platform's default trust managers
        try {
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, null, new SecureRandom());
            // Sets the process-wide default used by every HttpsURLConnection created afterwards;
            // if any step throws, the previous default stays in place.
            HttpsURLConnection
                    .setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
        }
    }
}
