/*
 * Lists the comments of the post whose id arrives in the "ID" extra, and lets the user send a new
 * one. Comments are fetched page by page from a web service into a RecyclerView. Scrolling to the
 * end asks for the next page, and swipe-to-refresh starts again from page 1. The scroll listener,
 * the refresh listener and commentListener share the page, hasMore and loading fields, and
 * commentListener applies every list response on G.handler. Sending uses sendListener and needs a
 * name and email in G.preferences; if either is empty, a dialog asks for both first.
 */
package activity;

import adapter.CommentAdapter;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import customeview.SensTextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import model.CommentModel;

import net.lanmetor.android.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import system.ActivityEnhancment;
import system.G;
import system.ModuleWebservice;

public class CommentActivity extends ActivityEnhancment {

    private ProgressBar progressBar;
    private ImageView sendImage;
    /**
     * Used for the first load, for each scroll page and for each refresh, so all list responses
     * land in the same comments list.
     */
    private ModuleWebservice.Listener commentListener;
    private ModuleWebservice.Listener sendListener;
    /**
     * One instance serves every request; each call resets its url, params and listener through the
     * chained setters before execute().
     */
    private ModuleWebservice webservice = new ModuleWebservice();
    /**
     * One-based page number sent as "Page". It goes up by one before each scroll fetch and back to
     * 1 on refresh.
     */
    private int page = 1;
    /**
     * Turns false when a response has an empty outer array or an empty "comments" array. From then
     * on scrolling fetches nothing until a refresh sets it true again.
     */
    private boolean hasMore = true;
    /**
     * Set true only by the scroll listener and cleared on the UI thread when that page's response
     * or error arrives, so one page is requested at a time.
     */
    private boolean loading;
    private String postId;
    private SensTextView holdText;
    /**
     * Holds "hold_count" from the last object of the latest list response; if a response has no
     * objects, the previous value stays.
     */
    private String holdCount;
    /**
     * Holds the "status" of the last object in the send response. An empty array leaves the value
     * from the previous send, which starts as false.
     */
    private boolean sent;
    private Tracker tracker;

    @Override
    public void onBackPressed() {
        // Finishes with the same slide-down transition as the toolbar home button.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comments_activity);


        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras postId stays null, and the requests send the text "null" as ID, since
            // "" + null gives that string.
            postId = extras.getString("ID");
        }

        tracker = G.getTracker();
        // Sends one screen-view hit each time the activity is created.
        tracker.setScreenName("نمایش صفحه نظرات");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        Toolbar toolbar = findViewById(R.id.tool_bar);
        progressBar = findViewById(R.id.prg_loader);
        sendImage = findViewById(R.id.img_send_comment);
        holdText = findViewById(R.id.txt_hold);
        final SwipeRefreshLayout refreshLayout = findViewById(R.id.refresh_comment);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_clear_white_24dp);

        final RecyclerView commentRecycler = findViewById(R.id.comment_rec);
        // Owned by the adapter and changed only on the UI thread: appended in the response
        // runnable and emptied on refresh.
        final ArrayList<CommentModel> comments = new ArrayList<>();

        final CommentAdapter adapter = new CommentAdapter(comments);

        final EditText commentText = findViewById(R.id.edt_comment);
        // Loaded once here and reused for the comment field and the dialog's name and email
        // fields.
        final Typeface fontFace = Typeface.createFromAsset(G.context.getAssets(), "fonts/IRANSansMobile.ttf");
        commentText.setTypeface(fontFace);

        commentListener = new ModuleWebservice.Listener() {
            @Override
            public void onResponse(String response) {

                try {
                    // Comments are read into a list of their own here; the runnable below puts them
                    // in comments on the UI thread, where the adapter reads comments.
                    final ArrayList<CommentModel> received = new ArrayList<>();
                    // Expects an array of objects, each with a "comments" array and "hold_count".
                    // Each comment needs "id", "author", "content" and "date"; a missing key
                    // throws JSONException, which goes to onError(-1).
                    JSONArray commentArray = new JSONArray(response);

                    if (commentArray.length() >= 1) {

                        for (int i = 0; i < commentArray.length(); i++) {
                            JSONObject jsonObject = commentArray.getJSONObject(i);

                            JSONArray commentsArray = jsonObject.getJSONArray("comments");
                            // Read once per outer object, so with several objects the last one's
                            // count is shown.
                            holdCount = jsonObject.getString("hold_count");

                            if (commentsArray.length() >= 1) {
                                for (int j = 0; j < commentsArray.length(); j++) {
                                    JSONObject commentObject = commentsArray.getJSONObject(j);
                                    CommentModel commentModel = new CommentModel();

                                    commentModel.setId(commentObject.getInt("id"));
                                    commentModel.setAuthor(commentObject.getString("author"));
                                    commentModel.setContent(commentObject.getString("content"));
                                    commentModel.setDate(commentObject.getString("date"));

                                    received.add(commentModel);

                                }
                            } else {
                                // An empty page means no more comments, so paging stops, though
                                // comments from other objects in this response are still added.
                                hasMore = false;
                            }
                        }
                    } else {
                        hasMore = false;
                    }


                    G.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            comments.addAll(received);
                            loading = false;
                            // Swapping in the same adapter makes the RecyclerView treat all data
                            // as changed, so the rows just added are laid out.
                            commentRecycler.swapAdapter(adapter, false);
                            progressBar.setVisibility(View.GONE);
                            sendImage.setVisibility(View.VISIBLE);
                            // Until a response with at least one object arrives, holdCount is null
                            // and the text shows "null".
                            holdText.setText("در حال بررسی : " + holdCount + " نظر");
                            if (refreshLayout.isRefreshing()) {
                                refreshLayout.setRefreshing(false);
                            }
                        }
                    });


                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure gets code -1 and shows the same network message as a
                    // connection error.
                    onError(-1);
                }
            }

            @Override
            public void onError(int errorCode) {
                Log.i("MUSICAPP", "Eroor");
                Log.i("MUSICAPP", "" + errorCode);
                G.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Uses G.activity as the Toast context rather than this activity.
                        Toast.makeText(G.activity, "لطفا ارتباط اینترنت خود را بررسی نمایید", Toast.LENGTH_LONG).show();
                        progressBar.setVisibility(View.GONE);
                        sendImage.setVisibility(View.VISIBLE);
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        // A failed next page gives its page number back.
                        if (loading) {
                            // For example, if fetching page 3 fails, page goes back to 2 and the
                            // next scroll asks for page 3 again.
                            page -= 1;
                            loading = false;
                        }
                    }
                });
            }
        };
        sendListener = new ModuleWebservice.Listener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray sendArray = new JSONArray(response);

                    if (sendArray.length() >= 1) {

                        for (int i = 0; i < sendArray.length(); i++) {
                            JSONObject jsonObject = sendArray.getJSONObject(i);

                            // Only the last object's status counts; earlier ones are overwritten.
                            sent = jsonObject.getBoolean("status");
                        }
                    }


                    G.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            sendImage.setVisibility(View.VISIBLE);
                            if (sent) {

                                // The send event is tracked only when the server reports success.
                                tracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("ارسال نظر")
                                        .setAction("SendComment")
                                        .setValue(1L)
                                        .build());

                                // The text is cleared only on success, so after a failure the same
                                // comment can be sent again.
                                commentText.setText("");
                                Toast.makeText(CommentActivity.this, "نظر شما با موفقیت ارسال و پس از تایید مدیر نمایش داده خواهد شد.", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(CommentActivity.this, "متاسفانه نظر شما ثبت نشد لطفا مجددا تلاش نمایید.", Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    onError(-1);
                }
            }

            @Override
            public void onError(int errorCode) {
                Log.i("MUSICAPP", "Eroor");
                Log.i("MUSICAPP", "" + errorCode);
                G.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Restores the send button so the user can retry; the typed comment is
                        // kept.
                        Toast.makeText(G.activity, "لطفا ارتباط اینترنت خود را بررسی نمایید", Toast.LENGTH_LONG).show();
                        progressBar.setVisibility(View.GONE);
                        sendImage.setVisibility(View.VISIBLE);

                    }
                });
            }

        };


        // First request, for page 1; page is still at its initial value here.
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("ID", "" + postId));
        nameValuePairs.add(new BasicNameValuePair("Page", "" + page));
        nameValuePairs.add(new BasicNameValuePair("act", "GETCOMMENTS"));

        webservice
                .setUrl("http://music-app.example/Android/index.php")
                .setParams(nameValuePairs)
                .setListener(commentListener)
                .setSync(false)
                .setConnectTimeout(10000)
                .setSocketTimeout(14000)
                .execute();

        // A GridLayoutManager with one span lays rows out like a vertical list. It is held as a
        // LinearLayoutManager, its superclass, which provides findFirstVisibleItemPosition.
        final LinearLayoutManager manager = new GridLayoutManager(G.activity, 1);
        commentRecycler.setLayoutManager(manager);
        commentRecycler.setAdapter(adapter);
        commentRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Reacts only to downward scrolls, and only when more pages may exist and none is
                // in flight.
                if (dy > 0 && hasMore && !loading) {
                    // Fires when the last item is on screen: with 10 items, 4 visible children and
                    // the first visible at position 6, 4 + 6 = 10 is at least 10.
                    if (manager.getChildCount() + manager.findFirstVisibleItemPosition() >= manager.getItemCount()) {
                        // Set before the request, so the scroll events that follow skip this block
                        // until the response clears the flag.
                        loading = true;
                        page += 1;

                        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
                        nameValuePairs.add(new BasicNameValuePair("Page", "" + page));
                        nameValuePairs.add(new BasicNameValuePair("act", "GETCOMMENTS"));
                        nameValuePairs.add(new BasicNameValuePair("ID", "" + postId));

                        webservice
                                .setUrl("http://music-app.example/Android/index.php")
                                .setParams(nameValuePairs)
                                .setListener(commentListener)
                                .setSync(false)
                                .setConnectTimeout(10000)
                                .setSocketTimeout(14000)
                                .execute();


                    }
                }

            }
        });
        refreshLayout.setColorSchemeResources(R.color.colorPrimary,
                R.color.colorPrimaryDark, R.color.colorAccent);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Empties the list before the new page 1 arrives, so old and new comments never
                // mix.
                comments.clear();
                adapter.notifyDataSetChanged();
                // Resets paging so scrolling can load further pages after the refresh; loading is
                // not changed here.
                page = 1;
                hasMore = true;

                ArrayList<NameValuePair> nameValuePair = new ArrayList<>();
                nameValuePair.add(new BasicNameValuePair("Page", "" + page));
                nameValuePair.add(new BasicNameValuePair("act", "GETCOMMENTS"));
                nameValuePair.add(new BasicNameValuePair("ID", "" + postId));

                webservice
                        .setUrl("http://music-app.example/Android/index.php")
                        .setParams(nameValuePair)
                        .setListener(commentListener)
                        .setSync(false)
                        .setConnectTimeout(10000)
                        .setSocketTimeout(14000)
                        .execute();

            }
        });

        sendImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only an exactly empty text is refused; text of spaces only is sent.
                final String commentBody = commentText.getText().toString();

                if (commentBody.equals("")) {
                    Snackbar.make(findViewById(R.id.li_parent), "متن نظر را وارد نمایید.", Snackbar.LENGTH_SHORT).show();
                } else if (G.preferences.getString("NAME", "").equals("") || G.preferences.getString("EMAIL", "").equals("")) {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(CommentActivity.this);
                    View dialogView = getLayoutInflater().inflate(R.layout.comment_alert, null);
                    alertBuilder.setView(dialogView);

                    final EditText nameEdit = dialogView.findViewById(R.id.edt_name);
                    final EditText emailEdit = dialogView.findViewById(R.id.edt_email);
                    final SensTextView send = dialogView.findViewById(R.id.txt_send);
                    SensTextView cancel = dialogView.findViewById(R.id.txt_cancel);

                    nameEdit.setTypeface(fontFace);
                    emailEdit.setTypeface(fontFace);

                    // Pre-fills whatever was stored earlier, so a user with only one value saved
                    // need not type it again.
                    nameEdit.setText(G.preferences.getString("NAME", ""));
                    emailEdit.setText(G.preferences.getString("EMAIL", ""));

                    final AlertDialog dialog = alertBuilder.create();
                    dialog.show();

                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    send.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Both fields are required before the email format is checked.
                            if (nameEdit.getText().toString().equals("") || emailEdit.getText().toString().equals("")) {

                                Toast.makeText(CommentActivity.this, "لطفا تمام فیلدها را پرنمایید", Toast.LENGTH_LONG).show();
                            } else {

                                if (isValidEmail(emailEdit.getText().toString())) {
                                    SharedPreferences.Editor editor = G.preferences.edit();
                                    editor.putString("NAME", nameEdit.getText().toString());
                                    editor.putString("EMAIL", emailEdit.getText().toString());
                                    // commit writes synchronously, so the preference reads just
                                    // below already see the new name and email.
                                    editor.commit();


                                    ArrayList<NameValuePair> pairArrayList = new ArrayList<>();
                                    pairArrayList.add(new BasicNameValuePair("text", commentBody));
                                    pairArrayList.add(new BasicNameValuePair("act", "ADDCOMMENT"));
                                    pairArrayList.add(new BasicNameValuePair("ID", "" + postId));
                                    pairArrayList.add(new BasicNameValuePair("email", "" + G.preferences.getString("EMAIL", "")));
                                    pairArrayList.add(new BasicNameValuePair("name", "" + G.preferences.getString("NAME", "")));
                                    // The dialog closes only on a valid send; with invalid input
                                    // it stays open for correction.
                                    dialog.dismiss();
                                    progressBar.setVisibility(View.VISIBLE);
                                    // The send button stays hidden until sendListener gets a
                                    // result or an error, so a second send cannot start in
                                    // between.
                                    sendImage.setVisibility(View.GONE);

                                    webservice
                                            .setUrl("http://music-app.example/Android/index.php")
                                            .setParams(pairArrayList)
                                            .setListener(sendListener)
                                            .setSync(false)
                                            .setConnectTimeout(10000)
                                            .setSocketTimeout(14000)
                                            .execute();

                                } else {
                                    Toast.makeText(CommentActivity.this, "آدرس ایمیل را به درستی وارد نمایید.", Toast.LENGTH_LONG).show();
                                }


                            }
                        }
                    });

                } else {

                    // Same request as the dialog path, using the name and email already stored.
                    ArrayList<NameValuePair> pairArrayList = new ArrayList<>();
                    pairArrayList.add(new BasicNameValuePair("text", commentBody));
                    pairArrayList.add(new BasicNameValuePair("act", "ADDCOMMENT"));
                    pairArrayList.add(new BasicNameValuePair("ID", "" + postId));
                    pairArrayList.add(new BasicNameValuePair("email", "" + G.preferences.getString("EMAIL", "")));
                    pairArrayList.add(new BasicNameValuePair("name", "" + G.preferences.getString("NAME", "")));
                    progressBar.setVisibility(View.VISIBLE);
                    sendImage.setVisibility(View.GONE);

                    webservice
                            .setUrl("http://music-app.example/Android/index.php")
                            .setParams(pairArrayList)
                            .setListener(sendListener)
                            .setSync(false)
                            .setConnectTimeout(10000)
                            .setSocketTimeout(14000)
                            .execute();

                }
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home button closes the activity with the same transition as the back
            // button.
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.stay, R.anim.slide_down);

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The whole string must match, ignoring case: a local part of word characters, dots, plus or
     * minus signs, then an at sign, then one or more labels each followed by a dot, and an ending
     * of at least two letters. A host part without a dot fails. The pattern is compiled on every
     * call.
     */
    public static boolean isValidEmail(String email) {
        Pattern pattern = Pattern.compile("^[\\w\\.+-]+@([\\w\\-]+\\.)+[A-Z]{2,}$",
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

}
