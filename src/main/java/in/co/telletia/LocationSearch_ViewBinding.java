/*
 * Fills the six view fields of LocationSearch from views found by id, which is what
 * ButterKnife.bind performs in onCreate, and clears them again on unbind. Each lookup throws,
 * naming the field, if the id is missing or the view has another type.
 */
package in.co.telletia;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

public class LocationSearch_ViewBinding implements Unbinder {
  private LocationSearch target;

  @UiThread
  public LocationSearch_ViewBinding(LocationSearch target) {
    // With no source view given, views are looked up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LocationSearch_ViewBinding(LocationSearch target, View source) {
    this.target = target;

    target.ivback = Utils.findRequiredViewAsType(source, R.id.ivback, "field 'ivback'", ImageView.class);
    target.rootFrame = Utils.findRequiredViewAsType(source, R.id.llphone, "field 'rootFrame'", LinearLayout.class);
    target.my_recycler_view = Utils.findRequiredViewAsType(source, R.id.my_recycler_view, "field 'my_recycler_view'", RecyclerView.class);
    target.rec_lin = Utils.findRequiredViewAsType(source, R.id.rec_lin, "field 'rec_lin'", LinearLayout.class);
    target.searchBtn = Utils.findRequiredViewAsType(source, R.id.searchBtn, "field 'searchBtn'", Button.class);
    target.loc_spin = Utils.findRequiredViewAsType(source, R.id.loc_spin, "field 'loc_spin'", SearchableSpinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocationSearch target = this.target;
    // Nulling target before clearing the fields makes any second unbind call throw instead of
    // clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivback = null;
    target.rootFrame = null;
    target.my_recycler_view = null;
    target.rec_lin = null;
    target.searchBtn = null;
    target.loc_spin = null;
  }
}
