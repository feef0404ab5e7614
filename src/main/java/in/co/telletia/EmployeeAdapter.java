/*
 * Shows employees from a list of JSON strings in a RecyclerView, each row with a name,
 * designation, code, photo and checkbox. Every checkbox follows one shared flag set through
 * setCheck: zero unticks all rows, any other value ticks them all, and the whole list redraws. A
 * user's tick is reported to the listener with the row's parsed object and the new state.
 */
package in.co.telletia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONObject;

public class EmployeeAdapter extends RecyclerView.Adapter<EmployeeAdapter.ProductItemsViewHolder> {

    private ArrayList<String> mValues;
    private Context mContext;
    /**
     * Tick state shared by all rows and not stored per item, so a redraw resets any single row the
     * user changed.
     */
    int chek = 0;
    private IInteraction mInteractionInterface;


    public EmployeeAdapter(ArrayList<String> items, Context mContext,
                           IInteraction mListener) {
        this.mValues = items;
        this.mContext = mContext;
        this.mInteractionInterface = mListener;
    }

    /**
     * Implemented by the hosting screen; it receives the row's JSON object and whether that row's
     * box is now ticked.
     */
    public interface IInteraction {
        public void onProductItemClick(JSONObject item, boolean isChecked);
    }

    public void setCheck(int chek) {
        this.chek = chek;
        notifyDataSetChanged();
    }

    @Override
    public ProductItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.emp_items, parent, false);
        return new ProductItemsViewHolder(view);
    }

    private String getItem(int pos) {
        return mValues.get(pos);
    }

    @Override
    public void onBindViewHolder(final ProductItemsViewHolder holder, final int position) {

        try {

           // Bad JSON or a missing key jumps to the catch with earlier fields already set; a
           // failure after the listener is cleared leaves the box with no listener.
           final JSONObject ob = new JSONObject(getItem(position));

            // The recycled row's old listener must not report the redraw as a user's tick.
            holder.check_box.setOnCheckedChangeListener(null);
            if(chek == 0){
                holder.check_box.setChecked(false);
            } else{
                holder.check_box.setChecked(true);
            }

            holder.emp_Name.setText(ob.getString("name"));
            holder.emp_desig.setText(ob.getString("designation"));

            // Loads the photo address from the item asynchronously into the circular view; Glide
            // cancels any earlier load into the same view.
            Glide.with(mContext).load(ob.getString("photo")).asBitmap().fitCenter().into(holder.pic);

            holder.emp_Id.setText(ob.getString("emp_code"));

            // Attached last, after the box state is drawn, so only later user ticks reach the
            // listener, with this row's parsed object.
            holder.check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (mInteractionInterface != null) {
                        mInteractionInterface.onProductItemClick(ob, isChecked);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public int getItemCount() {

        return mValues.size();
    }


    class ProductItemsViewHolder extends RecyclerView.ViewHolder {

        TextView emp_Name;
        TextView emp_desig;
        TextView emp_Id;
        CheckBox check_box;
        CircleImageView pic;

        ProductItemsViewHolder(View v) {
            super(v);
            emp_Name = v.findViewById(R.id.emp_Name);
            emp_desig = v.findViewById(R.id.emp_desig);
            check_box = v.findViewById(R.id.check_box);
            pic = v.findViewById(R.id.pic);
            emp_Id = v.findViewById(R.id.emp_Id);
        }
    }


}
