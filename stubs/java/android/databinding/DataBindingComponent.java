// Stand-in for the data-binding DataBindingComponent (android.databinding), which the binding
// compiler generates to carry instance binding adapters; the app's layouts use none, so it is empty.
package android.databinding;

public interface DataBindingComponent {
}
