/*
 * Binds a Search screen's search list and main layout to their views by id, and clears both
 * references again on unbind.
 */
package in.co.telletia;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class Search_ViewBinding implements Unbinder {
  private Search target;

  public Search_ViewBinding(Search target) {
    this(target, target.getWindow().getDecorView());
  }

  public Search_ViewBinding(Search target, View source) {
    this.target = target;

    target.search_list = Utils.findRequiredViewAsType(source, R.id.search_lst, "field 'search_list'", ListView.class);
    target.mainlay = Utils.findRequiredViewAsType(source, R.id.search_main, "field 'mainlay'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    Search target = this.target;
    // The reference is cleared before the fields, so a second unbind finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.search_list = null;
    target.mainlay = null;
  }
}
