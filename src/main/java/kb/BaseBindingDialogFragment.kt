/*
 * onCreateView builds the binding and returns its root, then onViewCreated calls initViews, so
 * subclasses can use binding there. binding is lateinit, so reading it before onCreateView throws.
 * It stays set after the view is destroyed until the next onCreateView replaces it.
 */
package kb

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding

/**
 * A dialog whose content is a view binding made by createBinding; initViews runs once the views
 * exist.
 */
abstract class BaseBindingDialogFragment<VB : ViewBinding> : DialogFragment() {
    protected lateinit var binding: VB

    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    abstract fun initViews()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The container is passed to createBinding only for layout parameters; the fragment
        // attaches the root itself.
        binding = createBinding(inflater, container)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }
}
