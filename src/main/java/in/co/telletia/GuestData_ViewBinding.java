/*
 * Connects GuestData's annotated fields to views from the inflated layout and wires the back-arrow
 * click to startReturnTransition. Each lookup is required and fails with an exception naming the
 * field when its id or type does not match. unbind clears every bound field and removes the click
 * listener, and may run only once.
 */
package in.co.telletia;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class GuestData_ViewBinding implements Unbinder {
  private GuestData target;

  private View ivBackClickView;

  public GuestData_ViewBinding(GuestData target) {
    // Uses the window's decor view as the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  public GuestData_ViewBinding(final GuestData target, View source) {
    this.target = target;

    View view;
    target.uber = Utils.findRequiredViewAsType(source, R.id.uber, "field 'uber'", ImageView.class);
    target.mainview = Utils.findRequiredViewAsType(source, R.id.mainLin, "field 'mainview'", LinearLayout.class);
    target.etPhoneNo = Utils.findRequiredViewAsType(source, R.id.etPhoneNo, "field 'etPhoneNo'", EditText.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", EditText.class);
    target.etdesign = Utils.findRequiredViewAsType(source, R.id.etdesign, "field 'etdesign'", EditText.class);
    target.etoffice = Utils.findRequiredViewAsType(source, R.id.etoffice, "field 'etoffice'", EditText.class);
    target.etdistrict = Utils.findRequiredViewAsType(source, R.id.etdistrict, "field 'etdistrict'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.confirm_pass = Utils.findRequiredViewAsType(source, R.id.con_password, "field 'confirm_pass'", EditText.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", Button.class);
    target.llPhone = Utils.findRequiredViewAsType(source, R.id.llphone, "field 'llPhone'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ivback, "field 'ivBack' and method 'startReturnTransition'");
    target.ivBack = Utils.castView(view, R.id.ivback, "field 'ivBack'", ImageView.class);
    // Kept so unbind can remove the click listener from this exact view.
    ivBackClickView = view;
    // The debouncing listener ignores further clicks that arrive before the current one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startReturnTransition();
      }
    });
  }

  @Override
  public void unbind() {
    GuestData target = this.target;
    // A second unbind finds target already null and throws, so the cleanup below runs at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uber = null;
    target.mainview = null;
    target.etPhoneNo = null;
    target.etName = null;
    target.etdesign = null;
    target.etoffice = null;
    target.etdistrict = null;
    target.password = null;
    target.confirm_pass = null;
    target.submit = null;
    target.llPhone = null;
    target.ivBack = null;

    ivBackClickView.setOnClickListener(null);
    ivBackClickView = null;
  }
}
