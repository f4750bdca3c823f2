/*
 * Edits a name, an email and a choice between two download options, all stored in G.preferences
 * under NAME, EMAIL and IN_APP_DOWNLOAD. onCreate loads the stored values into the views. The done
 * menu item validates the email, writes all three values in one commit and closes the screen,
 * while the home button closes it without saving.
 */
package activity;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.lanmetor.android.R;

import system.ActivityEnhancment;
import system.G;

public class SettingActivity extends ActivityEnhancment
{
    private EditText emailEdit;
    private EditText nameEdit;
    @BindView(R.id.radio_dl_1) AppCompatRadioButton radioDl1;
    @BindView(R.id.radio_dl_2) AppCompatRadioButton radioDl2;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        // Binding must follow setContentView so that radioDl1 and radioDl2 can be found; the two
        // edit texts are looked up by hand instead.
        ButterKnife.bind(this);

        final Typeface font = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile.ttf");
        nameEdit = findViewById(R.id.edt_name);
        emailEdit = findViewById(R.id.edt_email);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar set just above.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_clear_white_24dp);

        nameEdit.setTypeface(font);
        emailEdit.setTypeface(font);
        radioDl1.setTypeface(font);
        radioDl2.setTypeface(font);

        nameEdit.setText(G.preferences.getString("NAME", null));
        emailEdit.setText(G.preferences.getString("EMAIL", null));

        // The stored flag defaults to false, so on a first run radioDl2 is checked.
        if(G.preferences.getBoolean("IN_APP_DOWNLOAD", false))
        {
            radioDl2.setChecked(false);
            radioDl1.setChecked(true);
        }
        else
        {
            radioDl2.setChecked(true);
            radioDl1.setChecked(false);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.setting_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                return true;

            case R.id.ic_done:
                // An empty email is accepted as is; any other text must pass isValidEmail, or a
                // toast is shown and the screen stays open with nothing saved.
                if (emailEdit.getText().toString().equals("") || isValidEmail(emailEdit.getText().toString()))
                {
                    SharedPreferences.Editor editor = G.preferences.edit();
                    editor.putString("NAME", nameEdit.getText().toString());
                    editor.putString("EMAIL", emailEdit.getText().toString());

                    // Only radioDl2 maps to false; if neither button were checked, the flag would
                    // be saved as true.
                    if(radioDl2.isChecked())
                    {
                        editor.putBoolean("IN_APP_DOWNLOAD", false);
                    }
                    else
                    {
                        editor.putBoolean("IN_APP_DOWNLOAD", true);
                    }
                    // commit writes synchronously, so the values are stored before finish closes
                    // the screen.
                    editor.commit();


                    Toast.makeText(G.activity, "تغییرات با موفقیت اعمال شد.", Toast.LENGTH_LONG).show();
                    finish();
                }
                else
                {
                    Toast.makeText(G.activity, "آدرس ایمیل را به درستی وارد نمایید", Toast.LENGTH_LONG).show();
                }
                return true;

            default:
                // Any other item, such as one not handled above, goes to the default handling.
                return super.onOptionsItemSelected(item);
        }
    }

    public static boolean isValidEmail(String email)
    {
        String EMAIL_PATTERN = "^[\\w\\.+-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }
}
