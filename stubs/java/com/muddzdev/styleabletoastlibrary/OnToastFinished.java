// Stand-in for the StyleableToast library's callback type that DurationTracker calls.
package com.muddzdev.styleabletoastlibrary;

public interface OnToastFinished {
    void onToastFinished();
}
