/*
 * Callback that receives a tapped view and its position.
 */
package intf;

import android.view.View;

public interface followeClickListener {
    void onItemClick(View v, int position);
}
