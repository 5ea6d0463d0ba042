package androidx.databinding;

/**
 * The component the data binding build generates for instance binding adapters. The app's
 * adapters (app.core.ViewBindingAdapters) are static, so it declares no getters.
 */
public interface DataBindingComponent {
}
