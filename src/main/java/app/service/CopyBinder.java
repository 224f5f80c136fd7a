package app.service;

import android.os.Binder;

/** The binder CopyService.onBind hands to a client that binds the service. */
public final class CopyBinder extends Binder {
}
