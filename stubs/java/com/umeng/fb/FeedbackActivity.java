/* Stand-in for the Umeng feedback SDK's screen: a plain text field; nothing is sent anywhere. */
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

public class FeedbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditText text = new EditText(this);
        text.setHint("Feedback");
        setContentView(text);
    }
}
