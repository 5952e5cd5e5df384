/*
 * Loads a list of specializations from the server and shows it in a two-column grid, with a search
 * field, a search button and a filter button that opens the Filter activity. Every request goes
 * through getSpecializationList, which posts the saved token and the current text field as
 * search_text, refills the shared mList in place and attaches or refreshes the adapter. The
 * isSearch flag decides whether a response reuses the current adapter or builds a new one. mList
 * belongs to the fragment instance, so when only the view is rebuilt, an already-loaded list is
 * shown again without a new request.
 */
package com.tech.diabetes.pateint.navigationaldrawer.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tech.diabetes.R;
import com.tech.diabetes.VolleySingleton.VolleyUtils;
import com.tech.diabetes.adapter.AdapterHomeSpecialization;
import com.tech.diabetes.helper.AppConstant;
import com.tech.diabetes.helper.DialogBox;
import com.tech.diabetes.helper.Hide_ShowKeyboard;
import com.tech.diabetes.helper.IsNetworkAvailable;
import com.tech.diabetes.helper.SharedPreferenceVariable;
import com.tech.diabetes.interfaces.VolleyResponseListener;
import com.tech.diabetes.model.HomeSpecializationModel;
import com.tech.diabetes.pateint.navigationaldrawer.MainActivity;
import com.tech.diabetes.pateint.navigationaldrawer.activity.Filter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Home extends Fragment{

   EditText exSearch;
   RecyclerView rvSpecList;
   LinearLayout llSearch,llFilter;
    AdapterHomeSpecialization adap;
    /**
     * Search term sent as search_text by getParams; it is set to an empty string whenever no
     * search is active.
     */
    String text;
    /**
     * The adapter is given this same list, so clearing and refilling it in place followed by
     * notifyDataSetChanged is enough to show new rows.
     */
    ArrayList<HomeSpecializationModel>mList=new ArrayList<>();
    /**
     * Set to true only by the search button and reset to false by the TextWatcher; it picks the
     * response branch that reuses the adapter.
     */
    boolean isSearch=false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home,container,false);
        initView(view);
        try {
            MainActivity.tvTitle.setText("Home");
        }catch (Exception e){}
        // Three cases: with an empty list and a network, fetch; with no network, show a dialog
        // even if a cached list exists; otherwise attach the cached mList to the new RecyclerView
        // without a request.
        if(mList.size()==0&& IsNetworkAvailable.isNetworkAvailable(getActivity())){
            text="";
            DialogBox.showLoader(getActivity(),false);
            getSpecializationList();
        }
        else if(!IsNetworkAvailable.isNetworkAvailable(getActivity())) {
            DialogBox.showDialog(getActivity()," No Internet");
        }
        else {
            // The TextWatcher is added further down, so clearing the field here does not start a
            // request.
            exSearch.setText("");
            text="";
            adap = new AdapterHomeSpecialization(getActivity(),mList);
            rvSpecList.setLayoutManager(new GridLayoutManager(getActivity(),2));
            rvSpecList.setAdapter(adap);
            adap.notifyDataSetChanged();

        }


        // Returning false lets the touch go on to the RecyclerView, so scrolling still works while
        // the cursor is hidden.
        rvSpecList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                exSearch.setCursorVisible(false);
                return false;
            }
        });


        exSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                exSearch.setCursorVisible(true);
                return false;
            }
        });


        exSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The keyboard search action leaves isSearch as it is, so after a TextWatcher
                // reset the response builds a new adapter.
                if (actionId== EditorInfo.IME_ACTION_SEARCH) {

                    Hide_ShowKeyboard.hideSoftKeyboard(getActivity());
                    DialogBox.showLoader(getActivity(),false);
                    text=exSearch.getText().toString();
                    getSpecializationList();
                    return true;
                }
                return false;
            }
        });

        exSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               Log.e("qqq", start +","+before);
               // Any edit that starts at position 0 triggers this, such as clearing the field or
               // typing its first character. For example, typing "ab" into an empty field requests
               // the full list once, on "a", and sends search_text "", with no loader shown.
               if(start==0){
                   text="";
                   isSearch=false;
                   getSpecializationList();
               }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return view;
    }

    /**
     * Callers other than the TextWatcher call DialogBox.showLoader first, and both response paths
     * call DialogBox.hide.
     */
    private void getSpecializationList() {
        VolleyUtils.POST_METHOD(getActivity(), AppConstant.KEY_SEARCH_SPECIALIZATION, getParams(),
                new VolleyResponseListener() {
                    @Override
                    public void onError(String message) {
                        DialogBox.hide();
                        DialogBox.showDialog(getActivity(),message);

                    }

                    @Override
                    public void onResponse(Object response) {
                        Log.e("ResponsHome",response.toString());
                        DialogBox.hide();
                        try {
                            JSONObject object=new JSONObject(response.toString());
                            // The status is compared to the string "1" ignoring case, and any
                            // other value, missing included, shows the server's message instead.
                            if (object.optString("status").equalsIgnoreCase("1")){
                                mList.clear();
                                JSONArray array=object.optJSONArray("data");
                                // If "data" is missing, optJSONArray returns null and the loop
                                // throws, which the catch below turns into the generic dialog.
                                for (int i=0;i<array.length();i++){
                                    JSONObject obj=array.getJSONObject(i);
                                    String id=obj.optString("id");
                                    String name=obj.optString("name");
                                    String image_url=obj.optString("image_url");
                                    HomeSpecializationModel spec=new HomeSpecializationModel(id,name,
                                            image_url);
                                    mList.add(spec);
                                }
                                // Reuses the existing adapter when a previous non-search response
                                // created it.
                                if(isSearch&&adap!=null){
                                    adap.notifyDataSetChanged();
                                }
                                else {

                                    // A fresh adapter and a fresh two-column GridLayoutManager are
                                    // attached when the request was not a button search or no
                                    // adapter exists yet.
                                    adap = new AdapterHomeSpecialization(getActivity(),mList);
                                    rvSpecList.setLayoutManager(new GridLayoutManager(getActivity(),2));
                                    rvSpecList.setAdapter(adap);
                                    adap.notifyDataSetChanged();
                                }
                            }
                            else {
                                DialogBox.showDialog(getActivity(),object.optString("message"));
                            }
                        }catch (Exception e){
                            DialogBox.showDialog(getActivity(), "Unexpected reply from the server");
                        }
                    }
                });
    }

    /**
     * Reads the token again on each call, so a request always uses the value currently saved.
     */
    public Map<String, String> getParams()
    {
        Map<String,String>parms=new HashMap<>();
        parms.put("token",SharedPreferenceVariable.loadSavedPreferences(getActivity(),"token"));
        parms.put("search_text",text);
        Log.e("ParamsHome",parms.toString());
        return parms;
    }

    private void initView(View view) {
        exSearch=view.findViewById(R.id.exSearch);
        rvSpecList=view.findViewById(R.id.rvSpecLiast);
        llSearch=view.findViewById(R.id.llSearch);
        llFilter=view.findViewById(R.id.llFilter);

        llFilter.setOnClickListener(v->{
            startActivity(new Intent(getActivity(),Filter.class));
        });

        // An empty field does nothing here, so an empty search never marks isSearch.
        llSearch.setOnClickListener(v->{
            if(exSearch.getText().toString().length()==0)
                return;
            isSearch=true;
            text=exSearch.getText().toString();
            Hide_ShowKeyboard.hideSoftKeyboard(getActivity());
            DialogBox.showLoader(getActivity(),false);
            getSpecializationList();

        });
    }

    /**
     * Hides the cart icon on MainActivity, and the try absorbs any exception from the static view
     * reference.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            MainActivity.ivCArt.setVisibility(View.GONE);
        }catch (Exception e){}
    }
}
