/*
 * Shows a paged list of artists fetched by POST, with pull-to-refresh and more pages loaded on
 * scroll, and lets the user follow an artist by sending a phone number or unfollow by removing it.
 * onCreate builds two dialogs, the adapter and the listeners, then asks for page 1. loadArtists
 * appends each page's rows to the shared artists list that the adapter shows. A row click stores
 * selectedPosition and opens the remove dialog for a followed artist or the number dialog
 * otherwise. addNumber and removeNumber then flip that row's followed flag on success, and numbers
 * that were accepted are kept in preferences as autocomplete suggestions.
 */
package activity;

import adapter.FollowArtistAdapter;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.ronash.pushe.Pushe;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.muddzdev.styleabletoastlibrary.StyleableToast;

import cz.msebera.android.httpclient.Header;

import intf.followeClickListener;

import java.util.ArrayList;

import model.ArtistModel;

import net.lanmetor.android.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import system.ActivityEnhancment;
import system.G;

public class FollowArttistActivity extends ActivityEnhancment {

    @BindView(R.id.rcyc_news)
    RecyclerView rcycNews;
    @BindView(R.id.li_loader)
    LinearLayout liLoader;
    @BindView(R.id.li_fail)
    LinearLayout liFail;
    @BindView(R.id.refresh_page)
    SwipeRefreshLayout refreshPage;
    @BindView(R.id.prg_linear)
    ProgressBar prgLinear;

    /**
     * Backing list shared with the adapter; it is only changed in place (add, clear, setFollowed)
     * after onCreate assigns it, so adapter notifications always refer to the same list.
     */
    private ArrayList<ArtistModel> artists;

    FollowArtistAdapter adapter;

    /**
     * Last page number requested; it starts at 1, scrolling raises it before a request, and a
     * failed request or a refresh lowers it again.
     */
    int page = 1;
    /**
     * Upper bound for scroll paging, replaced by the server's numberOfPages after each successful
     * reply.
     */
    int totalPages = 100;
    /**
     * Blocks further scroll-triggered requests while one is in flight; onStart sets it and every
     * reply handler clears it.
     */
    boolean loading = false;

    /**
     * Index of the row last clicked; the confirm and remove buttons and the add and remove success
     * handlers all read artists at this index.
     */
    int selectedPosition;

    // Number Dialog
    Dialog numberDialog;
    /**
     * Views inside numberDialog, looked up only after its content view is set.
     */
    AutoCompleteTextView numberField;
    AppCompatTextView confirmText;
    ProgressBar sendProgress;
    TextInputLayout numberInput;

    // Remove Dialog
    Dialog removeDialog;
    AppCompatTextView removeText;
    ProgressBar removeProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_artist);
        ButterKnife.bind(this);


        // Number Dialog
        numberDialog = new Dialog(FollowArttistActivity.this);
        // The title feature must be requested before setContentView, otherwise Android throws.
        numberDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        numberDialog.setCanceledOnTouchOutside(true);
        numberDialog.setContentView(R.layout.dialog_get_user_number);
        // Full-width, content-height window with a transparent background, so only the layout's
        // own background is drawn.
        numberDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        numberDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        numberField = numberDialog.findViewById(R.id.edt_number);
        confirmText = numberDialog.findViewById(R.id.txt_dialog_conferm);
        sendProgress = numberDialog.findViewById(R.id.prg_dialog_send);
        numberInput = numberDialog.findViewById(R.id.text_input_number);

        // Nothing is sent for empty input or input that fails the pattern; the error is shown on
        // the input layout instead. The pattern takes an optional +98 or 0, then 9 and nine more
        // digits, so 0 followed by 9000000000 passes while 12345 fails.
        confirmText.setOnClickListener(v -> {
            String number = numberField.getText().toString();
            // Clears an earlier error first so a corrected entry does not keep the old message.
            numberInput.setError("");
            if (number == null || number.length() == 0)
                numberInput.setError("لطفا شماره خود را وارد نمایید");
            else if (!number.matches("(\\+98|0)?9\\d{9}"))
                numberInput.setError("شماره وارد شده نا معتبر است");
            else {
                // Hiding the confirm text also stops a second tap while the request runs;
                // addNumber's error paths show it again.
                confirmText.setVisibility(View.GONE);
                sendProgress.setVisibility(View.VISIBLE);
                addNumber(artists.get(selectedPosition).getId());
            }
        });

        // Suggests numbers that saveNumber stored after earlier successful submissions.
        numberField.setAdapter(loadNumberAdapter(FollowArttistActivity.this));
        // End :: Number Dialog

        // Remove Dialog
        removeDialog = new Dialog(FollowArttistActivity.this);
        removeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        removeDialog.setCanceledOnTouchOutside(true);
        removeDialog.setContentView(R.layout.dialog_remove_number);
        removeDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        removeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        removeText = removeDialog.findViewById(R.id.txt_dialog_remove);
        removeProgress = removeDialog.findViewById(R.id.prg_dialog_remove);

        removeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same swap as the number dialog: the button hides while removeNumber runs and its
                // error paths restore it.
                removeText.setVisibility(View.GONE);
                removeProgress.setVisibility(View.VISIBLE);
                removeNumber(artists.get(selectedPosition).getId());
            }
        });
        // End :: Remove Dialog

        // followe Click Listener
        followeClickListener clickListener = new followeClickListener() {
            @Override
            public void onItemClick(View v , int position) {
                // A successful request dismisses its dialog while the progress bar is still
                // showing, so these visibility resets are what restore the button the next time a
                // dialog opens.
                selectedPosition = position;
                if (artists.get(position).getFollowed()){
                    removeText.setVisibility(View.VISIBLE);
                    removeProgress.setVisibility(View.GONE);
                    removeDialog.show();
                }
                else {
                    numberField.setText("");
                    confirmText.setVisibility(View.VISIBLE);
                    sendProgress.setVisibility(View.GONE);
                    numberDialog.show();
                }
            }
        };

        artists = new ArrayList<>();

        adapter = new FollowArtistAdapter(artists , clickListener);

        // A one-span GridLayoutManager lays out like a list and, as a LinearLayoutManager,
        // provides findFirstVisibleItemPosition for the scroll check below.
        LinearLayoutManager layoutManager = new GridLayoutManager(G.activity, 1);
        rcycNews.setLayoutManager(layoutManager);
        rcycNews.setAdapter(adapter);

        rcycNews.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Runs only on downward scrolls with no request in flight. Example: 20 rows, 5
                // children attached and first visible position 15 gives 20 >= 20, so the end is
                // reached.
                if (dy > 0 && !loading) {

                    if (layoutManager.getChildCount() + layoutManager.findFirstVisibleItemPosition() >= layoutManager.getItemCount()) {

                        // Set even when no page is left, so scrolling stops asking for more until
                        // a refresh's request completes and clears it.
                        loading = true;

                        if (totalPages > page) {
                            prgLinear.setVisibility(View.VISIBLE);
                            // Incremented before loadArtists so the request carries the next page
                            // number; the failure handlers give it back.
                            page++;
                            loadArtists();
                        }
                    }
                }
            }
        });

        loadArtists();

        refreshPage.setColorSchemeResources(R.color.colorPrimary ,
                R.color.colorPrimaryDark ,
                R.color.colorAccent);

        refreshPage.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 and emptying the list makes the reply fill the list from
                // scratch, and the page check in onSuccess drops a late reply for an older page
                // number.
                page = 1;
                artists.clear();
                adapter.notifyDataSetChanged();
                loadArtists();
            }
        });
    }

    @OnClick(R.id.img_close)
    void imgClose() {
        finish();
    }

    @OnClick(R.id.li_fail)
    void liFail() {
        // Retries with the current page value.
        loadArtists();
    }

    /**
     * Reads NUMBER_1 through NUMBER_count from preferences; a count of 0 gives an empty suggestion
     * list, and a missing key appears as "No Number".
     */
    private ArrayAdapter<String> loadNumberAdapter(Context context){
        ArrayList<String> numberList = new ArrayList<>();

        int count = G.preferences.getInt("NUMBER_COUNT" , 0);

        if (count >= 1){
            for (int i = 1 ; i <= count ; i++){
                numberList.add(G.preferences.getString("NUMBER_" + i , "No Number"));
            }
        }

        return new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, numberList);
    }

    void loadArtists() {
        // A new client for each call; both parameters are sent as strings, the user id being this
        // device's Pushe id.
        AsyncHttpClient client = new AsyncHttpClient();

        RequestParams params = new RequestParams();
        params.put("pagenum", "" + page);
        params.put("user_id", "" + Pushe.getPusheId(FollowArttistActivity.this));
        // A reply for a page other than the current one (sent before a refresh) is dropped.
        final int requested = page;

        client.post("https://app.example/Android/FollowArtist.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                // The full-screen loader appears only while the list is empty, so later pages show
                // prgLinear or the refresh spinner instead.
                loading = true;
                liFail.setVisibility(View.GONE);
                if (artists.size() == 0 && liLoader.getVisibility() == View.GONE)
                    liLoader.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // This return comes before the try, so the finally block does not run for a
                // dropped reply and loading and the loaders keep their current state.
                if (requested != page)
                    return;

                try {
                    JSONArray data = response.getJSONArray("data");
                    // numberOfPages replaces the initial 100 and bounds later scroll paging. Every
                    // key read below is required. A missing or mistyped key throws JSONException,
                    // and the catch shows the failure view only if nothing is listed; the loaders
                    // are hidden either way.
                    totalPages = response.getInt("numberOfPages");

                    // Rows are appended in server order, and the adapter is notified once in
                    // finally. If a later row fails to parse, the rows added before it stay in the
                    // list.
                    for (int i = 0; i < data.length(); i++) {

                        JSONObject json = data.getJSONObject(i);

                        ArtistModel artist = new ArtistModel();
                        // Each setter returns the model so the calls chain; followBefore gives the
                        // row's initial follow state, which the click listener uses to choose a
                        // dialog.
                        artist.setTitle(json.getString("name"))
                                .setShowFollowers(json.getBoolean("displayFollowers"))
                                .setFollowerCount(json.getString("followerNumber"))
                                .setImage(json.getString("img"))
                                .setId(json.getInt("term_id"))
                                .setEvent(json.getString("event"))
                                .setFollowed(json.getBoolean("followBefore"));

                        artists.add(artist);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (artists.size() == 0)
                        liFail.setVisibility(View.VISIBLE);
                } finally {
                    // Runs after both a full parse and a JSONException, so loading is cleared and
                    // every loader is hidden either way.
                    loading = false;
                    adapter.notifyDataSetChanged();

                    liLoader.setVisibility(View.GONE);

                    if (refreshPage.isRefreshing())
                        refreshPage.setRefreshing(false);

                    prgLinear.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

                loading = false;
                // Gives back the page number only if no refresh changed it meanwhile and never
                // goes below 1. Example: page 3 fails, page returns to 2, and the next scroll to
                // the end asks for page 3 again.
                if (requested == page && page > 1)
                    page--;

                // The failure view appears only when nothing is listed. A failed later page leaves
                // the loaded rows in place and gives its page number back.
                if (artists.size() == 0)
                    liFail.setVisibility(View.VISIBLE);

                liLoader.setVisibility(View.GONE);

                if (refreshPage.isRefreshing())
                    refreshPage.setRefreshing(false);

                prgLinear.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Same handling as the JSON-object failure above, for a reply body that is plain
                // text.
                super.onFailure(statusCode, headers, responseString, throwable);

                loading = false;
                if (requested == page && page > 1)
                    page--;

                if (artists.size() == 0)
                    liFail.setVisibility(View.VISIBLE);

                liLoader.setVisibility(View.GONE);

                if (refreshPage.isRefreshing())
                    refreshPage.setRefreshing(false);

                prgLinear.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                // Same handling again, for an error body that is a JSON array.
                super.onFailure(statusCode, headers, throwable, errorResponse);

                loading = false;
                if (requested == page && page > 1)
                    page--;

                if (artists.size() == 0)
                    liFail.setVisibility(View.VISIBLE);

                liLoader.setVisibility(View.GONE);

                if (refreshPage.isRefreshing())
                    refreshPage.setRefreshing(false);

                prgLinear.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sends act REMOVE for the artist's term_id. On any error the dialog stays open with the
     * button restored, so the user can tap again.
     */
    private void removeNumber(int term_id){
        AsyncHttpClient client = new AsyncHttpClient();

        RequestParams params = new RequestParams();
        params.put("act" , "REMOVE");
        params.put("term_id" , "" + term_id);
        params.put("user_id" , "" + Pushe.getPusheId(FollowArttistActivity.this));

        // Headers are set on this client only, since each call builds its own.
        client.addHeader("Content-Type" , "applicaiton/json; charset=UTF-8");
        client.addHeader("Accept" , "applicaiton/json");

        client.post("https://app.example/Android/FollowArtist.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() { }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // A true "error" flag keeps the dialog open with a retry toast. Otherwise the
                    // dialog closes, the row is marked unfollowed and only that row is redrawn. A
                    // missing or non-boolean "error" key throws and is handled like an error.
                    if (response.getBoolean("error")){
                        removeText.setVisibility(View.VISIBLE);
                        removeProgress.setVisibility(View.GONE);
                        StyleableToast.makeText(G.activity , "لطفا مجدددا تلاش نمایید" , Toast.LENGTH_SHORT , R.style.AlertToastStyle).show();
                    }
                    else {
                        removeDialog.dismiss();
                        StyleableToast.makeText(G.activity , "شماره شما با موفقیت حذف شد" , Toast.LENGTH_SHORT , R.style.SuccessToastStyle).show();
                        artists.get(selectedPosition).setFollowed(false);
                        adapter.notifyItemChanged(selectedPosition);
                    }
                } catch (JSONException e) {
                    removeText.setVisibility(View.VISIBLE);
                    removeProgress.setVisibility(View.GONE);
                    StyleableToast.makeText(G.activity , "لطفا مجدددا تلاش نمایید" , Toast.LENGTH_SHORT , R.style.AlertToastStyle).show();
                    e.printStackTrace();
                }
            }

            // Network or HTTP failures, whatever the body type, restore the button and show a
            // connection-error toast.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                removeText.setVisibility(View.VISIBLE);
                removeProgress.setVisibility(View.GONE);
                StyleableToast.makeText(G.activity , "خطا در ارتباط. لطفا مججدا تلاش نمایید" , Toast.LENGTH_SHORT , R.style.AlertToastStyle).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                removeText.setVisibility(View.VISIBLE);
                removeProgress.setVisibility(View.GONE);
                StyleableToast.makeText(G.activity , "خطا در ارتباط. لطفا مججدا تلاش نمایید" , Toast.LENGTH_SHORT , R.style.AlertToastStyle).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                removeText.setVisibility(View.VISIBLE);
                removeProgress.setVisibility(View.GONE);
                StyleableToast.makeText(G.activity , "خطا در ارتباط. لطفا مججدا تلاش نمایید" , Toast.LENGTH_SHORT , R.style.AlertToastStyle).show();
            }
        });
    }

    /**
     * Sends act ADD with the term_id, user id, a fixed version name and code, the device SDK level
     * and the number read from the field at send time.
     */
    private void addNumber(int term_id){
        AsyncHttpClient client = new AsyncHttpClient();

        RequestParams params = new RequestParams();
        params.put("act" , "ADD");
        params.put("term_id" , "" + term_id);
        params.put("user_id" , "" + Pushe.getPusheId(FollowArttistActivity.this));
        params.put("v_name" , "2.5.3");
        params.put("v_code" , "253");
        params.put("sdk" , Build.VERSION.SDK_INT + "");
        params.put("mobile" , "" + numberField.getText().toString());

        client.addHeader("Content-Type" , "applicaiton/json; charset=UTF-8");
        client.addHeader("Accept" , "applicaiton/json");

        client.post("https://app.example/Android/FollowArtist.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() { }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getBoolean("error")){
                        confirmText.setVisibility(View.VISIBLE);
                        sendProgress.setVisibility(View.GONE);
                        StyleableToast.makeText(G.activity , "لطفا مجدددا تلاش نمایید" , Toast.LENGTH_SHORT , R.style.AlertToastStyle).show();
                    }
                    else {
                        // Runs before the dialog is dismissed; it reads numberField, which still
                        // holds the submitted number.
                        saveNumber();
                        numberDialog.dismiss();
                        StyleableToast.makeText(G.activity , "شماره شما با موفقیت ثبت شد" , Toast.LENGTH_SHORT , R.style.SuccessToastStyle).show();
                        // Marks the row followed so its next click opens the remove dialog.
                        artists.get(selectedPosition).setFollowed(true);
                        adapter.notifyItemChanged(selectedPosition);
                    }
                } catch (JSONException e) {
                    confirmText.setVisibility(View.VISIBLE);
                    sendProgress.setVisibility(View.GONE);
                    StyleableToast.makeText(G.activity , "لطفا مجدددا تلاش نمایید" , Toast.LENGTH_SHORT , R.style.AlertToastStyle).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                confirmText.setVisibility(View.VISIBLE);
                sendProgress.setVisibility(View.GONE);
                StyleableToast.makeText(G.activity , "خطا در ارتباط. لطفا مججدا تلاش نمایید" , Toast.LENGTH_SHORT , R.style.AlertToastStyle).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                confirmText.setVisibility(View.VISIBLE);
                sendProgress.setVisibility(View.GONE);
                StyleableToast.makeText(G.activity , "خطا در ارتباط. لطفا مججدا تلاش نمایید" , Toast.LENGTH_SHORT , R.style.AlertToastStyle).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                confirmText.setVisibility(View.VISIBLE);
                sendProgress.setVisibility(View.GONE);
                StyleableToast.makeText(G.activity , "خطا در ارتباط. لطفا مججدا تلاش نمایید" , Toast.LENGTH_SHORT , R.style.AlertToastStyle).show();
            }
        });
    }

    /**
     * Appends the entered number to the stored list unless it already matches one of
     * NUMBER_1..NUMBER_count. Example: with NUMBER_COUNT 2 and a new number, it is written as
     * NUMBER_3 and the count becomes 3; a number equal to NUMBER_1 writes nothing.
     */
    void saveNumber(){
        String number = numberField.getText().toString();
        boolean isNewNumber = true;

        int count = G.preferences.getInt("NUMBER_COUNT" , 0);

        if (count >= 1){
            for (int i = 1 ; i <= count; i++){
                if (number.equals(G.preferences.getString("NUMBER_" + i , "No Number"))){
                    isNewNumber = false;
                    break;
                }
            }
        }

        if (isNewNumber){
            SharedPreferences.Editor editor = G.preferences.edit();
            // The pre-increment makes the new key and the stored count use the same value.
            editor.putString("NUMBER_" + ++count , number);
            editor.putInt("NUMBER_COUNT" , count);
            // commit writes synchronously, so the adapter rebuilt next reads the updated values.
            editor.commit();

            // Rebuilds the suggestions so the new number is offered the next time the dialog
            // opens.
            numberField.setAdapter(loadNumberAdapter(FollowArttistActivity.this));
        }
    }
}
