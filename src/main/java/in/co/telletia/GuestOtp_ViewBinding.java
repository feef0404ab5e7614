/*
 * Connects GuestOtp's four annotated view fields to views in a layout tree and sets them back to
 * null on unbind. ButterKnife.bind(this) in GuestOtp.onCreate reaches the single-argument
 * constructor, which searches the activity's decor view.
 */
package in.co.telletia;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class GuestOtp_ViewBinding implements Unbinder {
    private GuestOtp target;

    public GuestOtp_ViewBinding(GuestOtp target) {
        // Uses the whole window's decor view as the tree to search.
        this(target, target.getWindow().getDecorView());
    }

    public GuestOtp_ViewBinding(GuestOtp target, View source) {
        this.target = target;

        // Throws if a view id is missing or has the wrong type; the quoted field name appears in
        // that error.
        target.etOtp = Utils.findRequiredViewAsType(source, R.id.etOtp, "field 'etOtp'", EditText.class);
        target.mainview = Utils.findRequiredViewAsType(source, R.id.mainview, "field 'mainview'", LinearLayout.class);
        target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", Button.class);
        target.uber = Utils.findRequiredViewAsType(source, R.id.uber, "field 'uber'", ImageView.class);
    }

    @Override
    public void unbind() {
        GuestOtp target = this.target;
        // A second unbind throws, because the first one clears the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etOtp = null;
        target.mainview = null;
        target.submit = null;
        target.uber = null;
    }
}
