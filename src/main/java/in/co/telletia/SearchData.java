/*
 * Shows a list built from a JSON array handed in by the launching screen. A tap on a row fetches
 * security list details for that row's duty_code and opens EmployeeData with them. The array is
 * read from the intent extra "data" on first launch, or from the saved state on recreation, and
 * onSaveInstanceState stores it again. Each element is kept as a string for SearchDataAdapter,
 * which parses it again when binding. The window slides in and out from the end edge.
 */
package in.co.telletia;

import android.content.Intent;
import android.os.Bundle;
import android.transition.Slide;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchData extends AppCompatActivity {
    @BindView(R.id.ivback)
    ImageView ivback;
    @BindView(R.id.llphone)
    LinearLayout rootFrame;
    @BindView(R.id.my_recycler_view)
    RecyclerView my_recycler_view;
    /**
     * Starts as an empty array, so a missing or unparseable extra produces an empty list instead
     * of a null.
     */
    JSONArray arr = new JSONArray();
    /**
     * Holds one string per array element, in array order, and the adapter reads it directly.
     */
    ArrayList<String> mValues = new ArrayList<>();
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the array as a string lets a recreated activity rebuild the same list without
        // relying on the intent.
        if(arr!=null) outState.putString("data",arr.toString());
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_data);
        ButterKnife.bind(this);

        // The enter slide lasts 700 ms with a stronger deceleration factor of 2. The return slide
        // uses the default factor of 1.
        Slide slide = new Slide(Gravity.END);
        slide.setDuration(700);
        slide.addTarget(R.id.llphone);
        slide.setInterpolator(new DecelerateInterpolator(2));
        getWindow().setEnterTransition(slide);
        Slide slide1 = new Slide(Gravity.END);
        slide1.setDuration(700);
        slide1.addTarget(R.id.llphone);
        slide1.setInterpolator(new DecelerateInterpolator());
        getWindow().setReturnTransition(slide1);
        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going through onBackPressed lets the return transition play.
                onBackPressed();

            }
        });
        // First launch reads the intent extra; a recreation reads the saved copy. A parse failure
        // leaves arr empty.
        if(savedInstanceState==null){
            Bundle extras = getIntent().getExtras();
            if(extras!=null){
                try {
                    arr = new JSONArray(extras.getString("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else{
            if(savedInstanceState.containsKey("data")){
                try {
                    arr = new JSONArray(savedInstanceState.getString("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        onListItems();
    }
    private void onListItems() {
        // Clearing first means a repeated call does not duplicate rows.
        mValues.clear();
        try {
            // An element that is not an object throws and skips the adapter setup, which leaves
            // the list without an adapter.
            for (int i=0;i<arr.length();i++){
                JSONObject jsonObject = arr.getJSONObject(i);
                mValues.add(jsonObject.toString());
            }
            SearchDataAdapter categoriesAdapter = new SearchDataAdapter(mValues, SearchData.this, new SearchDataAdapter.IInteraction() {
                @Override
                public void onProductItemClick(JSONObject childJSONObject) {
                    try {
                        // A row without duty_code is only logged, and no request is sent.
                        onView(childJSONObject.getString("duty_code"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            my_recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            my_recycler_view.setAdapter(categoriesAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }



    }
    private void onView(final String duty_code) {
        // Dims the list while the request runs. Both callbacks restore full opacity.
        rootFrame.setAlpha(0.4f);
        final ProgressBar progressBar = new ProgressBar(SearchData.this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setVisibility(View.VISIBLE);

        // Sends a fixed key and the duty_code as form fields, with no Authorization header.
        AndroidNetworking.post("https://portal.example/api/mob_app.php")
                .addBodyParameter("key", "security_list_details")
                .addBodyParameter("duty_code",duty_code)
                .setTag("security_list_details")
                .setPriority(Priority.HIGH)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("response",response.toString());
                rootFrame.setAlpha(1.0f);
                progressBar.setVisibility(View.GONE);
                try {
                    JSONArray jsonArray = response.getJSONArray("security_list");
                    // Opens the next screen only if the array is non-empty and its first element's
                    // message is empty. For example, a first element with message "none" leaves
                    // the user here with no feedback.
                    if(jsonArray.length()>0 && jsonArray.getJSONObject(0).getString("message").equalsIgnoreCase("")){
                        Intent intent = new Intent(SearchData.this,EmployeeData.class);
                        // Passes on the whole security list and the duty_code that produced it.
                        intent.putExtra("data",jsonArray.toString());
                        intent.putExtra("duty_code",duty_code);
                        ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(SearchData.this);
                        startActivity(intent, activityOptionsCompat.toBundle());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(ANError anError) {
                // A failure only restores the UI and logs the error, with nothing shown to the
                // user.
                rootFrame.setAlpha(1.0f);
                progressBar.setVisibility(View.GONE);
                Log.e("Error",anError.toString());
            }
        });
    }

}
