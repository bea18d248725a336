package viewmodel;

import androidx.lifecycle.ViewModel;

/**
 * View model of the screens that keep no state of their own.
 */
public class BaseViewModel extends ViewModel {
}
