/*
 * Binds OptionsActivity's member and guest buttons by id under a root view, by default the
 * window's decor view, and nulls them on unbind, which throws if called a second time.
 */
package in.co.telletia;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class OptionsActivity_ViewBinding implements Unbinder {
  private OptionsActivity target;

  public OptionsActivity_ViewBinding(OptionsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OptionsActivity_ViewBinding(OptionsActivity target, View source) {
    this.target = target;

    // Both ids must exist as Button views, or the lookup fails.
    target.member = Utils.findRequiredViewAsType(source, R.id.member, "field 'member'", Button.class);
    target.guest = Utils.findRequiredViewAsType(source, R.id.guest, "field 'guest'", Button.class);
  }

  @Override
  public void unbind() {
    OptionsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.member = null;
    target.guest = null;
  }
}
