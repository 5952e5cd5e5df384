/*
 * Runs the patient's main screen: a navigation drawer whose menu rows either swap fragments into
 * one container or start other activities. onCreate builds the views, may show a reminder dialog,
 * fills the drawer menu labels and loads Home. Menu labels reach navigation through
 * getperformClick, which clicks the matching drawer row, so label taps and row taps share onClick.
 * Logout posts a job command with the saved token, clears the preferences, stops SinchService and
 * returns to Login. Several views live in static fields that initView reassigns each time the
 * activity is created.
 */
package com.tech.diabetes.pateint.navigationaldrawer;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tech.diabetes.R;
import com.tech.diabetes.VolleySingleton.VolleyUtils;
import com.tech.diabetes.adapter.AdapterMenu;
import com.tech.diabetes.authentication.dr.Login;
import com.tech.diabetes.broadcastreciever.Alarm;
import com.tech.diabetes.helper.AppConstant;
import com.tech.diabetes.helper.DialogBox;
import com.tech.diabetes.helper.Hide_ShowKeyboard;
import com.tech.diabetes.helper.SharedPreferenceVariable;
import com.tech.diabetes.helper.StatusBarcolor;
import com.tech.diabetes.interfaces.VolleyResponseListener;
import com.tech.diabetes.model.PateintMenu;
import com.tech.diabetes.pateint.navigationaldrawer.activity.PateintProfile;
import com.tech.diabetes.pateint.navigationaldrawer.fragement.FragmentCart;
import com.tech.diabetes.pateint.navigationaldrawer.fragement.FragmentRequestApoinment;
import com.tech.diabetes.pateint.navigationaldrawer.fragement.Home;
import com.tech.diabetes.pateint.navigationaldrawer.fragement.OrderHistory;
import com.tech.diabetes.pateint.navigationaldrawer.fragement.OrderMedicine;
import com.tech.diabetes.pateint.navigationaldrawer.fragement.PatientWallet;
import com.tech.diabetes.video_activi.SinchService;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    Toolbar toolbar;
    /**
     * Static view references point at the views of the most recently created instance, because
     * initView reassigns them in every onCreate.
     */
    public static DrawerLayout drawer;
    public static ImageView ivDrawer, ivCArt, ivProfileImage;
    NavigationView navigationView;
    RecyclerView rv, rvMenu;
    LinearLayout llCoor;
    ArrayList<String> mList = new ArrayList<>();
    /**
     * Labels shown in the drawer's RecyclerView; each must match a branch of getperformClick (case
     * ignored) to navigate.
     */
    ArrayList<PateintMenu> mMenuList = new ArrayList<>();
    AdapterMenu adapMenu;
    ActionBarDrawerToggle mDrawerToggle;
    RatingBar rb;
    TextView tvWallet;
    public static TextView tvTitle, tvSpecialistName, tvName, tvAmount;

    public static LinearLayout llHome, llOrderMedicine, llMyWallet, llChat, llMyProfile, llMyRequest, llLogout, llMyCart;
    public static TextView tvHome, tvOrder, tvMyWallet, tvChat, tvMyProfile, tvMyRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears fullscreen so the status bar stays visible, which lets onResume recolour it.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        initView();
        // Installs the process-wide default HTTPS socket factory before any request is made from
        // this screen.
        getHTTPSPermission();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Any launch with extras reads the "const" string; only "true", in any case, shows the
            // reminder dialog.
            if (bundle.getString("const").equalsIgnoreCase("true")) {
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Not cancelable, so back and outside taps are ignored and only ivClose dismisses
                // the reminder.
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.reminder);
                Window window = dialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();

                ImageView ivClose = dialog.findViewById(R.id.ivClose);
                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();

                    }
                });
                // Centers the dialog, clears the blur-behind flag, then stretches it full screen
                // over a transparent background so only the reminder layout's own drawing is
                // visible.
                lp.gravity = Gravity.CENTER;
                lp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
                window.setAttributes(lp);
                dialog.getWindow()
                        .setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.show();
            }
        }
        // Clearing first keeps the labels from being added twice if this list already holds items.
        mMenuList.clear();
        mMenuList.add(new PateintMenu("Home"));
        mMenuList.add(new PateintMenu("Order Medicine"));
        mMenuList.add(new PateintMenu("My Cart"));
        mMenuList.add(new PateintMenu("My Wallet"));
        mMenuList.add(new PateintMenu("My Profile"));
        mMenuList.add(new PateintMenu("My Requested Appointment"));
        mMenuList.add(new PateintMenu("Order History"));
        mMenuList.add(new PateintMenu("Logout"));
        adapMenu = new AdapterMenu(this, mMenuList);
        rvMenu.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvMenu.setAdapter(adapMenu);
        adapMenu.notifyDataSetChanged();
        // Home is loaded on every creation, which also pushes a back-stack entry through
        // LoadFragment.
        LoadFragment(new Home());
        toolbar.setVisibility(View.VISIBLE);
    }

    /**
     * Binds the views, wires the drawer toggles and routes every drawer row and the cart icon to
     * onClick.
     */
    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        llCoor = findViewById(R.id.coor);

        ivProfileImage = findViewById(R.id.profile_image);
        drawer = findViewById(R.id.drawer_layout);
        ivDrawer = findViewById(R.id.ivDrawer);
        rvMenu = findViewById(R.id.rvMenu);
        ivCArt = findViewById(R.id.ivCart);
        tvWallet = findViewById(R.id.tvWallet);
        tvAmount = findViewById(R.id.tvWalletAmount);
        // The balance comes from the value saved in preferences, so it shows whatever was last
        // stored rather than a fresh server figure.
        tvAmount.setText("৳ " + SharedPreferenceVariable.loadSavedPreferences(this, "WalletBalance"));
        // This first toggle only syncs the toolbar indicator; the later setDrawerListener call
        // replaces it as the drawer's listener.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();


        // Second toggle, which becomes the active drawer listener and slides the content alongside
        // the drawer.
        mDrawerToggle = new ActionBarDrawerToggle(MainActivity.this, drawer,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerClosed(View drawerView) {
                // Triggered once a drawer has closed
                supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Triggered once a drawer has opened
                supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);

                // Shift the content along with the sliding drawer
                float slideX = drawerView.getWidth() * slideOffset;
                llCoor.setTranslationX(slideX);
                llCoor.bringChildToFront(drawerView);
                llCoor.requestLayout();
            }
        };
        // Replaces the earlier listener, so only mDrawerToggle receives drawer events from here
        // on.
        drawer.setDrawerListener(mDrawerToggle);

        navigationView = findViewById(R.id.nav_view);
        rb = findViewById(R.id.rb);
        tvName = findViewById(R.id.tvName);
        tvSpecialistName = findViewById(R.id.tvSpcialistName);
        navigationView.setNavigationItemSelectedListener(this);
        // Hides the toolbar's drawer indicator; the drawer opens and closes through ivDrawer in
        // onClick instead.
        toggle.setDrawerIndicatorEnabled(false);
        tvTitle = findViewById(R.id.tvTitle);
        llHome = findViewById(R.id.llHome);
        llOrderMedicine = findViewById(R.id.llOrderMedicine);
        llMyWallet = findViewById(R.id.llMyWallet);
        llChat = findViewById(R.id.llChat);
        llMyProfile = findViewById(R.id.llMyProfile);
        llMyRequest = findViewById(R.id.llMyRequest);
        llLogout = findViewById(R.id.llLogout);
        llMyCart = findViewById(R.id.llMyCart);

        // This activity is the single click handler for the drawer button, every drawer row and
        // the cart icon; onClick tells them apart by view id.
        ivDrawer.setOnClickListener(this);

        llMyCart.setOnClickListener(this);
        llHome.setOnClickListener(this);
        llOrderMedicine.setOnClickListener(this);
        llMyWallet.setOnClickListener(this);
        llChat.setOnClickListener(this);
        llMyProfile.setOnClickListener(this);
        llMyRequest.setOnClickListener(this);
        llLogout.setOnClickListener(this);
        ivCArt.setOnClickListener(this);


    }

    /**
     * Schedules a one-shot RTC_WAKEUP broadcast to the Alarm receiver at a fixed wall-clock time,
     * and also sends the same intent immediately.
     */
    private void setAlarm() {
        Log.e("setAlarm", "AetAlarm");
        try {
            Calendar cal = new GregorianCalendar();
            cal.set(Calendar.YEAR, 2019);
            cal.set(Calendar.MONTH, 3);
            cal.set(Calendar.DAY_OF_MONTH, 2);
            // HOUR is the 12-hour field, so 4 combined with AM_PM set to PM gives 16:40.
            cal.set(Calendar.HOUR, 4);
            cal.set(Calendar.MINUTE, 40);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.AM_PM, Calendar.PM);


            // A target already in the past is moved forward one day so the alarm is not set for an
            // earlier time.
            if (cal.before(Calendar.getInstance())) {
                // if its in the past increment
                cal.add(Calendar.DATE, 1);
            }


            // Truncating the current millis to int gives a request code that differs between
            // calls, so each PendingIntent stays distinct instead of replacing an earlier one.
            int aRequestCode = (int) System.currentTimeMillis();
            Intent alarmIntent = new Intent(MainActivity.this, Alarm.class);
            alarmIntent.putExtra("PrayerName", "Alarm");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, aRequestCode, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
            am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
            // Delivers the intent to Alarm right away, separately from the scheduled delivery.
            sendBroadcast(alarmIntent);
        } catch (Exception e1) {
            Log.e("Ex", e1.toString());
        }

    }

    /**
     * Closes the drawer, then replaces whatever is in framedrawer with the given fragment and
     * records the transaction on the back stack.
     */
    private void LoadFragment(Fragment fragment) {
        closeDrawer();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.framedrawer, fragment);
        ft.addToBackStack(null);
        ft.remove(new Home());
        ft.commit();
    }

    /**
     * With the drawer open, Back only closes it; otherwise the user is sent to the launcher, this
     * activity finishes and the process exits, so fragment back-stack entries are never popped by
     * Back.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.LEFT);
        } else {
            // Starts the home screen in a new, cleared task before the activity finishes.
            Intent a = new Intent(Intent.ACTION_MAIN);
            a.addCategory(Intent.CATEGORY_HOME);
            a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(a);
            finish();
            System.exit(0);
            super.onBackPressed();
        }
    }

    /**
     * Returning false means NavigationView items are not marked selected; navigation goes through
     * the custom rows and onClick instead.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        return false;
    }


    /**
     * Guarded so calling it while the drawer is already closed does nothing.
     */
    public void closeDrawer() {
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        }
    }

    /**
     * Dispatches drawer and toolbar clicks by view id; fragment targets go through LoadFragment
     * and the profile opens as a separate activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivDrawer:
                Hide_ShowKeyboard.hideSoftKeyboard(MainActivity.this);
                if (drawer.isDrawerOpen(Gravity.START)) {
                    drawer.closeDrawer(Gravity.START);
                } else {
                    drawer.openDrawer(Gravity.START);
                }
                break;

            case R.id.llHome:
                LoadFragment(new Home());
                break;
            case R.id.llOrderMedicine:
                closeDrawer();
                LoadFragment(new OrderMedicine());
                break;
            case R.id.llMyWallet:
                Hide_ShowKeyboard.hideSoftKeyboard(MainActivity.this);
                closeDrawer();
                LoadFragment(new PatientWallet());
                break;
            // Chat has no behaviour and only consumes the click.
            case R.id.llChat:
                break;
            case R.id.llMyProfile:
                Hide_ShowKeyboard.hideSoftKeyboard(MainActivity.this);
                closeDrawer();
                // The profile opens as its own activity; onResume refreshes the name and image
                // when the user comes back.
                startActivity(new Intent(this, PateintProfile.class));
                break;
            case R.id.llMyRequest:
                Hide_ShowKeyboard.hideSoftKeyboard(MainActivity.this);
                closeDrawer();
                LoadFragment(new FragmentRequestApoinment());
                break;
            // Order matters: update reads the token through getParams before ClearSharePref erases
            // it, so clearing first would send an empty or missing token.
            case R.id.llLogout:
                update("0");
                SharedPreferenceVariable.ClearSharePref(this);
                closeDrawer();
                // Stops SinchService before going to Login, then finishes this screen so Back
                // cannot return to it.
                stopService(new Intent(MainActivity.this, SinchService.class));
                startActivity(new Intent(this, Login.class));
                finish();
                break;
            case R.id.llMyCart:
                Hide_ShowKeyboard.hideSoftKeyboard(MainActivity.this);
                closeDrawer();
                LoadFragment(new FragmentCart());
                break;
            case R.id.ivCart:
                closeDrawer();
                LoadFragment(new FragmentCart());
                break;
        }

    }

    /**
     * Runs on every return to the screen, so name and photo changes saved elsewhere show up
     * without recreating the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        StatusBarcolor.setStatusbarColor(this);
        tvName.setText(SharedPreferenceVariable.loadSavedPreferences(this, "firstName"));
        // An empty saved image skips Picasso and leaves the current image; the placeholder and
        // error images both fall back to the app logo.
        if (!SharedPreferenceVariable.loadSavedPreferences(this, "image").isEmpty())
            Picasso.get()
                    .load(SharedPreferenceVariable.loadSavedPreferences(this, "image"))
                    .placeholder(R.drawable.applogo).error(R.drawable.applogo)
                    .into(ivProfileImage);
    }


    /**
     * Builds a new SSLContext with the default key and trust managers and installs its factory for
     * all HttpsURLConnection instances; any failure leaves the previous factory in place.
     */
    private void getHTTPSPermission() {
        SSLContext sc;
        try {
            sc = SSLContext.getInstance("SSL");
            // Default trust managers: certificates are validated by the platform
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception ignored) {

        }
    }

    /**
     * Maps a menu label to the matching drawer row's click, so the path is the same as a direct
     * tap; labels that match nothing do nothing.
     */
    public void getperformClick(String s) {
        if (s.equalsIgnoreCase("Home")) {
            llHome.performClick();
        } else if (s.equalsIgnoreCase("Order Medicine")) {
            llOrderMedicine.performClick();
        } else if (s.equalsIgnoreCase("My Cart")) {
            llMyCart.performClick();
        } else if (s.equalsIgnoreCase("My Wallet")) {
            llMyWallet.performClick();
        } else if (s.equalsIgnoreCase("My Profile")) {
            llMyProfile.performClick();
        } else if (s.equalsIgnoreCase("Chat")) {
            // Chat has no action
        } else if (s.equalsIgnoreCase("My Requested Appointment")) {
            llMyRequest.performClick();
        } else if (s.equalsIgnoreCase("Order History")) {
            // Order History has no drawer row, so this branch closes the drawer and loads the
            // fragment directly.
            Hide_ShowKeyboard.hideSoftKeyboard(MainActivity.this);
            closeDrawer();
            LoadFragment(new OrderHistory());
        } else if (s.equalsIgnoreCase("Logout")) {
            llLogout.performClick();
        }


    }

    /**
     * Posts the job command to KEY_DR_COMMAND and shows the server's message in a dialog.
     */
    public void update(String s) {
        VolleyUtils.POST_METHOD(MainActivity.this, AppConstant.KEY_DR_COMMAND, getParams(s), new VolleyResponseListener() {
            @Override
            public void onResponse(Object response) {
                Log.e("ResponsJobcommande", response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // Status "1" and any other status both show the message; text that is not JSON
                    // is dropped silently by the catch.
                    if (jsonObject.optString("status").equalsIgnoreCase("1")) {
                        DialogBox.showDialog(MainActivity.this, jsonObject.optString("message"));
                    } else {
                        DialogBox.showDialog(MainActivity.this, jsonObject.optString("message"));
                    }
                } catch (Exception e) {

                }
            }


            // Request errors are ignored, so logout goes ahead whether or not the server call
            // succeeds.
            @Override
            public void onError(String message) {
            }
        });
    }

    /**
     * Sends the saved token and the argument as "job_command".
     */
    public Map<String, String> getParams(String s) {
        // The token is read at call time, so callers must invoke this before the preferences are
        // cleared.
        Map<String, String> params = new HashMap<>();
        params.put("token", SharedPreferenceVariable.loadSavedPreferences(this, "token"));
        params.put("job_command", s);
        Log.e("paramsJobCommand", params.toString());
        return params;
    }
}
