/*
 * Shows the doctor-side intro slides in a full-screen pager and then hands off to sign-in. Three
 * parallel sources are read by the same page index: the Images array, the heading list and the
 * subheading list, so their lengths must stay equal. The page listener copies the texts for the
 * current index into the two text views. Both the start button and the skip text run the same
 * check of a saved verification flag, which picks the login screen or the mobile OTP screen.
 * Pressing back sends the user to the home screen and ends the process.
 */
package com.tech.diabetes.dr;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tech.diabetes.R;
import com.tech.diabetes.adapter.Pager_Adapter;
import com.tech.diabetes.authentication.dr.Login;
import com.tech.diabetes.authentication.dr.MobileOtp;
import com.tech.diabetes.helper.CardTransformer;
import com.tech.diabetes.helper.SharedPreferenceVariable;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity_Pager extends AppCompatActivity implements View.OnClickListener {


    /**
     * One drawable per slide, in the same order as mHeadingList and mSubHeadingList;
     * autoScrollPager takes its page count from this array's length.
     */
    int[] Images = {R.drawable.intro_doctors, R.drawable.intro_medicine,
            R.drawable.intro_pateintdr
    };

    ViewPager mPager;
    ArrayList<String> mHeadingList = new ArrayList<>();
    ArrayList<String> mSubHeadingList = new ArrayList<>();
    TabLayout tabLayout;

    TextView tvMain, tvHead;
    TextView tvSkip;
    Button btnStart;

    private ImageView[] dots;
    LinearLayout ll;
    private int dotsCount;

    private ArrayList<Integer> ImagesArray = new ArrayList<Integer>();
    private int TOP_BANNER_NUM_PAGES = 0;
    private int topCurrentPage = 0;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, because the window rejects
        // feature requests once content has been set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.paget);
        initComponents();

        mSubHeadingList.clear();
        mHeadingList.clear();

        mHeadingList.add("Doctors");
        mHeadingList.add("Medicines");
        mHeadingList.add("Pateint and Doctor Audio and Video Consultation");

        mSubHeadingList.add("Its long established fact that  a reader will be distacted by the readable content of a page when looking at its layout");
        mSubHeadingList.add("Its long established fact that  a reader will be distacted by the readable content of a page when looking at its layout");
        mSubHeadingList.add("Its long established fact that  a reader will be distacted by the readable content of a page when looking at its layout");


        mPager.setAdapter(new Pager_Adapter(this, Images, mHeadingList, mSubHeadingList));

        // Sets the texts for slide 0 directly, so they show before any scroll callback has run.
        tvMain.setText(mHeadingList.get(0));
        tvHead.setText(mSubHeadingList.get(0));

        ll.removeAllViews();
        // One dot per heading, so the dot row follows the list size rather than the image count.
        dotsCount = mHeadingList.size();

        mPager.setPageTransformer(false, new CardTransformer());

        dots = new ImageView[dotsCount];
        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(this);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(8, 0, 8, 0); //signifies the spacing of dots
            ll.addView(dots[i], params);
        }

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


                // During a swipe, position is the page at the left edge. Going forward, the texts
                // change once the new page settles; going back, they change as soon as the swipe
                // begins.
                tvMain.setText(mHeadingList.get(position));
                tvHead.setText(mSubHeadingList.get(position));

            }

            @Override
            public void onPageSelected(int position) {


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }


    private void autoScrollPager() {
        TOP_BANNER_NUM_PAGES = Images.length;

        topCurrentPage = 0;

        // The Timer runs on its own thread, so each tick posts the slide step to this Handler. The
        // Handler is bound to the calling thread's looper, and the pager is touched only from
        // there.
        final Handler topHandler = new Handler();
        final Runnable slideTopBanner = new Runnable() {
            public void run() {
                // Wraps the counter back to 0 after the last page; with three images the pager is
                // sent to pages 0, 1, 2, 0 and so on.
                if (topCurrentPage == TOP_BANNER_NUM_PAGES) {
                    topCurrentPage = 0;
                }
                mPager.setCurrentItem(topCurrentPage++, true);
            }
        };
        Timer swipeTimer = new Timer();
        // The first step comes 5000 ms after scheduling and then repeats every 5000 ms.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                topHandler.post(slideTopBanner);
            }
        }, 5000, 5000);


    }

    private void initComponents() {

        mPager = (ViewPager) findViewById(R.id.viewpager);
        tvMain = (TextView) findViewById(R.id.tvMainText);
        tvHead = (TextView) findViewById(R.id.tvSubHeading);
        ll = findViewById(R.id.SliderDots);

        tvSkip = (TextView) findViewById(R.id.tvSkip);
        btnStart = (Button) findViewById(R.id.btnGetStart);

        btnStart.setOnClickListener(this);
        tvSkip.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btnGetStart:

                // Reuses the skip handler, so both controls run the same navigation check.
                tvSkip.performClick();

                break;

            case R.id.tvSkip:


                // A non-empty saved isVerify value sends the user to Login; an empty value sends
                // them to MobileOtp.
                if (!SharedPreferenceVariable.loadSavedPreferences(MainActivity_Pager.this, "isVerify").isEmpty()) {
                    Intent intent = new Intent(MainActivity_Pager.this, Login.class);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(MainActivity_Pager.this, MobileOtp.class);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    startActivity(intent);
                }

                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();


        // Opens the device home screen as a new task. Then finish and System.exit(0) close this
        // activity and terminate the app's process, so no earlier screen stays behind.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(home);
        finish();
        System.exit(0);

    }
}
