/*
 * Shows a retry screen in BaseActivity's container. The layout is inflated with attachToRoot false
 * because the fragment manager attaches the view itself.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.rallator.idolpick.R

/** Shown over a page that failed to load; retry goes back to that page, which loads again. */
class ConnectFailFragment : BaseFragment() {
    init {
        // Set in init, so the tag is ready before BaseActivity.addFragment reads it to name the
        // back-stack entry.
        fragmentTag = AppKeys.weberror_connectfail
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_connectfail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.connectfail_btn_retry).setOnClickListener {
            parentFragmentManager.popBackStack()
        }
    }
}
