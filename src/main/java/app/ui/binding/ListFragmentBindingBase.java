/*
 * Declares the views and view model shared by the data-bound file list screen: a progress bar, a
 * recycler view, a header, an empty text and an action button inside a ConstraintLayout container.
 * The subclass supplies the views once through the constructor and later reads viewModel to decide
 * which views are visible.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.files.FileViewModel;

public abstract class ListFragmentBindingBase extends ViewDataBinding {
    @NonNull
    public final Button actionButton;
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final TextView emptyText;
    @NonNull
    public final TextView headerText;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final RecyclerView recyclerView;
    /**
     * Set through the subclass's setVariable; while it is null, both of its observables read as
     * false in the subclass.
     */
    protected FileViewModel viewModel;

    protected ListFragmentBindingBase(Object _bindingComponent, View _root, int _localFieldCount, TextView emptyText, Button actionButton, ConstraintLayout container, ProgressBar progressBar, RecyclerView recyclerView, TextView headerText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.emptyText = emptyText;
        this.actionButton = actionButton;
        this.container = container;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.headerText = headerText;
    }
}
