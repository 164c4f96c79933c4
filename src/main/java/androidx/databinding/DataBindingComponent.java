package androidx.databinding;

/**
 * What the data-binding compiler generates into the app: the component the bindings are handed.
 * This app declares no instance binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
