/*
 * Wires every @BindView field of Locatons to the view with its ID and clears those fields again in
 * unbind. The single-argument constructor searches the activity's decor view, so it covers the
 * whole window. findRequiredViewAsType throws an IllegalStateException that names the field when
 * an ID is missing or the view has the wrong type.
 */
package in.co.telletia;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class Locatons_ViewBinding implements Unbinder {
  private Locatons target;

  /**
   * Delegates to the two-argument constructor, using the window's decor view as the search root.
   */
  @UiThread
  public Locatons_ViewBinding(Locatons target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Locatons_ViewBinding(Locatons target, View source) {
    this.target = target;

    target.search_list = Utils.findRequiredViewAsType(source, R.id.search_lst, "field 'search_list'", ListView.class);
    target.ll_popup = Utils.findRequiredViewAsType(source, R.id.ll_popup, "field 'll_popup'", LinearLayout.class);
    target.tv_leasee_name = Utils.findRequiredViewAsType(source, R.id.tv_leasee_name, "field 'tv_leasee_name'", TextView.class);
    target.tv_ltml_starting_dt = Utils.findRequiredViewAsType(source, R.id.tv_ltml_starting_dt, "field 'tv_ltml_starting_dt'", TextView.class);
    target.tv_ltml_expiry_dt = Utils.findRequiredViewAsType(source, R.id.tv_ltml_expiry_dt, "field 'tv_ltml_expiry_dt'", TextView.class);
    target.tv_deed_num = Utils.findRequiredViewAsType(source, R.id.tv_deed_num, "field 'tv_deed_num'", TextView.class);
    target.tv_min_block = Utils.findRequiredViewAsType(source, R.id.tv_min_block, "field 'tv_min_block'", TextView.class);
    target.tv_cell_titel = Utils.findRequiredViewAsType(source, R.id.tv_cell_titel, "field 'tv_cell_titel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Locatons target = this.target;
    // A second unbind call throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are nulled, so one binding can be unbound only once.
    this.target = null;

    target.search_list = null;
    target.ll_popup = null;
    target.tv_leasee_name = null;
    target.tv_ltml_starting_dt = null;
    target.tv_ltml_expiry_dt = null;
    target.tv_deed_num = null;
    target.tv_min_block = null;
    target.tv_cell_titel = null;
  }
}
