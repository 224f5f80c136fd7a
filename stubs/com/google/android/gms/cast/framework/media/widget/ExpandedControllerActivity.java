// Stands in for the Google Cast SDK activity com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity
// (full-screen controls of the media being cast). With no cast session here it closes at once, as the real
// one does without a session.
package com.google.android.gms.cast.framework.media.widget;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ExpandedControllerActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
