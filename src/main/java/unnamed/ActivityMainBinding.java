/*
 * Abstract data-binding class for a layout with an image, three floating action buttons, a linear
 * menu layout and a view pager; its constructor passes the binding component, root view and local
 * field count to ViewDataBinding.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class ActivityMainBinding extends ViewDataBinding {

    public ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView image, FloatingActionButton bt1, FloatingActionButton bt2, FloatingActionButton bt3, LinearLayout first_menu, ViewPager viewPager) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
