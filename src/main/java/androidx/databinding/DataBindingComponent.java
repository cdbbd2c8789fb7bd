package androidx.databinding;

/**
 * The app's binding component: the data-binding compiler writes this interface into each app, with a getter
 * per binding-adapter class that needs an instance. This app's bindings use none.
 */
public interface DataBindingComponent {
}
