/*
 * onCreateView assigns the lateinit binding from createBinding, which gets no inflater, so
 * subclasses inflate it themselves. Reading binding before onCreateView throws.
 */
package kb

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/**
 * A fragment whose content is a view binding made by createBinding. Subclasses wire their views in
 * setupListeners, which they call themselves.
 */
abstract class BaseFragment<VB : ViewBinding> : Fragment() {
    protected lateinit var binding: VB

    abstract fun createBinding(): VB

    abstract fun setupListeners()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = createBinding()
        return binding.root
    }
}
