// Stands in for the Google Cast SDK activity com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity
// (full-screen controls of the media being cast). It draws no controls of its own here; like the real one it
// closes at once when there is no connected cast session, and stays open while there is one.
package com.google.android.gms.cast.framework.media.widget;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;

public class ExpandedControllerActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CastSession session = CastContext.getSharedInstance(this).getSessionManager().getCurrentCastSession();
        if (session == null || !session.isConnected()) finish();
    }
}
