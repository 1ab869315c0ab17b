// Stand-in for the data-binding library's DataBinderMapper (android.databinding): maps a layout and
// its inflated root view to the generated binding class.
package android.databinding;

import android.view.View;

public abstract class DataBinderMapper {

    /** The binding for the root view of layoutId, or null when the layout has no binding. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);
}
