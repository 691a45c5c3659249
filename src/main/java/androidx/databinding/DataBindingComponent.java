package androidx.databinding;

/**
 * The data binding compiler generates this interface for the app; the app has no instance binding
 * adapters, so it declares no getters.
 */
public interface DataBindingComponent {
}
