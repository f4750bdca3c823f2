/*
 * Base activity that records itself in G.activity when created, so shared code can reach the
 * latest screen.
 */
package system;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ActivityEnhancment extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G.activity = this;
    }


}
