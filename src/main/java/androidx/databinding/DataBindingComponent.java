package androidx.databinding;

/**
 * Written by the data-binding compiler (not used in this build) from the app's @BindingAdapter
 * instance methods: the app has none, so it is empty.
 */
public interface DataBindingComponent {
}
