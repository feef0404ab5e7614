/*
 * Binds MainActivity's view fields to views found by id under a root view, and clears them again
 * on unbind. The one-argument constructor uses the activity window's decor view as that root. Each
 * lookup is required: findRequiredViewAsType fails when the id is absent or the view is not of the
 * given class.
 */
package in.co.telletia;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jorgecastilloprz.FABProgressCircle;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * The target is held from construction until unbind, the only place it is cleared.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.rootFrame = Utils.findRequiredViewAsType(source, R.id.rootFrame, "field 'rootFrame'", FrameLayout.class);
    target.rootll = Utils.findRequiredViewAsType(source, R.id.rootll, "field 'rootll'", LinearLayout.class);
    target.rlWhere = Utils.findRequiredViewAsType(source, R.id.rlwhere, "field 'rlWhere'", LinearLayout.class);
    target.welcome = Utils.findRequiredViewAsType(source, R.id.welcome, "field 'welcome'", TextView.class);
    target.fabProgressCircle = Utils.findRequiredViewAsType(source, R.id.fabProgressCircle, "field 'fabProgressCircle'", FABProgressCircle.class);
    target.ivlogout = Utils.findRequiredViewAsType(source, R.id.ivlogout, "field 'ivlogout'", ImageButton.class);
    target.chngePass = Utils.findRequiredViewAsType(source, R.id.chngePass, "field 'chngePass'", ImageButton.class);
    target.scan = Utils.findRequiredViewAsType(source, R.id.scan, "field 'scan'", FloatingActionButton.class);
    target.edChallan = Utils.findRequiredViewAsType(source, R.id.edChallan, "field 'edChallan'", EditText.class);
    target.update = Utils.findRequiredViewAsType(source, R.id.update, "field 'update'", Button.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind call throws, because the first one already nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The held reference is dropped before the fields are nulled through the local copy, so the
    // binding no longer keeps the activity.
    this.target = null;

    target.rootFrame = null;
    target.rootll = null;
    target.rlWhere = null;
    target.welcome = null;
    target.fabProgressCircle = null;
    target.ivlogout = null;
    target.chngePass = null;
    target.scan = null;
    target.edChallan = null;
    target.update = null;
  }
}
