// Stand-in for a FirebaseUI sign-in form fragment (its error text view), reached only from
// CallbackAdapter's LiveData observer, which the app never registers.
package ui;

import android.widget.TextView;

public class InputForm {

    public TextView errorView;
}
