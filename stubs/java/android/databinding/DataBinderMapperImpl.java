// Stand-in for the mapper that the data-binding compiler generates into the app
// (android.databinding.DataBinderMapperImpl): one entry per data-binding layout of the app, each
// checked against the layout's root tag.
package android.databinding;

import android.view.View;

import com.oblatix.R;
import com.oblatix.databinding.ActivityAboutDeviceInfoBinding;

class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.activity_about_device_info) {
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            if ("layout/activity_about_device_info_0".equals(tag)) {
                return new ActivityAboutDeviceInfoBinding(bindingComponent, view);
            }
            throw new IllegalArgumentException("The tag for activity_about_device_info is invalid. Received: " + tag);
        }
        return null;
    }
}
