/*
 * Ignores both connection callbacks, so binding with it starts and holds the service without ever
 * using its binder.
 */
package com.rallator.idolpick.view.activity

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder

internal class EmptyServiceConnection : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
    }

    override fun onServiceDisconnected(name: ComponentName?) {
    }
}
