/*
 * Binds a Penalty_screen activity's layout to its fields and click handlers using the ButterKnife
 * Unbinder contract. The constructor looks up each required view under the source view, casts it
 * and stores it on the target. Three views get debounced click listeners that forward to the
 * target's Upload, Logout and Fine_history methods. unbind reverses this by nulling the fields and
 * removing the listeners, and it may run only once.
 */
package in.co.telletia;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class Penalty_screen_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to mark the binding as cleared.
   */
  private Penalty_screen target;

  /**
   * The clickable views are kept here so unbind can detach their listeners even after the target's
   * fields are cleared.
   */
  private View view7f080166;

  private View view7f08009e;

  private View view7f08007b;

  public Penalty_screen_ViewBinding(Penalty_screen target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  public Penalty_screen_ViewBinding(final Penalty_screen target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or has another type, and the quoted text
    // names the field in the error message.
    target.Challan_no = Utils.findRequiredViewAsType(source, R.id.Challan_no, "field 'Challan_no'", EditText.class);
    target.Fine_type = Utils.findRequiredViewAsType(source, R.id.fine_type, "field 'Fine_type'", Spinner.class);
    target.Vehicle_type = Utils.findRequiredViewAsType(source, R.id.vehicle_type, "field 'Vehicle_type'", Spinner.class);
    target.Vehicle_no = Utils.findRequiredViewAsType(source, R.id.vehicle_no, "field 'Vehicle_no'", EditText.class);
    target.Amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'Amount'", EditText.class);
    target.Remark = Utils.findRequiredViewAsType(source, R.id.remark, "field 'Remark'", EditText.class);
    // The upload view serves both as a field and as a click target, so it is found once, then cast
    // and also kept for unbind.
    view = Utils.findRequiredView(source, R.id.upload, "field 'Upload' and method 'Upload'");
    target.Upload = Utils.castView(view, R.id.upload, "field 'Upload'", Button.class);
    view7f080166 = view;
    // DebouncingOnClickListener ignores a rapid repeat tap, so a double tap triggers Upload only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Upload(p0);
      }
    });
    // ivback has no matching field on the target, so only its listener is bound.
    view = Utils.findRequiredView(source, R.id.ivback, "method 'Logout'");
    view7f08009e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Logout(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.find_list, "method 'Fine_history'");
    view7f08007b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Fine_history(p0);
      }
    });
  }

  @Override
  public void unbind() {
    Penalty_screen target = this.target;
    // A second unbind fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.Challan_no = null;
    target.Fine_type = null;
    target.Vehicle_type = null;
    target.Vehicle_no = null;
    target.Amount = null;
    target.Remark = null;
    target.Upload = null;

    // Detaching the listeners stops the views from holding references to the activity through the
    // anonymous classes.
    view7f080166.setOnClickListener(null);
    view7f080166 = null;
    view7f08009e.setOnClickListener(null);
    view7f08009e = null;
    view7f08007b.setOnClickListener(null);
    view7f08007b = null;
  }
}
