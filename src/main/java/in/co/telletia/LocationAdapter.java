/*
 * RecyclerView adapter that shows one row per JSON string, each with a post name, latitude,
 * longitude and an action button. Each string is parsed again on every bind. An empty latitude
 * labels the button Save, and any other value labels it Update. Tapping the button passes that
 * row's parsed object to the IInteraction callback supplied to the constructor.
 */
package in.co.telletia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONObject;

public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.ProductItemsViewHolder> {
    /**
     * Starts empty, so the list shows no rows before setData is called.
     */
    private ArrayList<String> mValues=new ArrayList<>();
    private Context mContext;
    private IInteraction mInteractionInterface;

    public  LocationAdapter(Context context, IInteraction interaction){
        mContext=context;
        mInteractionInterface=interaction;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list, or
     * clear(), affect both sides.
     */
    public void setData(ArrayList<String> values){
        mValues=values;
        notifyDataSetChanged();
    }

    @Override
    public ProductItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.loc_items,parent,false);
        return new ProductItemsViewHolder(view);
    }

    private String getItem(int position){
        return mValues.get(position);
    }

    @Override
    public void onBindViewHolder(ProductItemsViewHolder holder, int position) {
        try {
            // Malformed JSON or a missing key is caught below, and the row then keeps whatever a
            // recycled view last displayed.
            final JSONObject ob = new JSONObject(getItem(position));
            // The key is spelled "lat_coordianates" as the data supplies it, and the comparison
            // treats only an empty value as unset.
            if(!ob.getString("lat_coordianates").equalsIgnoreCase("")){
                holder.lati.setText(ob.getString("lat_coordianates"));
                holder.longi.setText(ob.getString("long_coordinates"));
                holder.explo.setText("Update");
            }else{
                // A recycled row may still show another post's coordinates.
                holder.lati.setText("");
                holder.longi.setText("");
                holder.explo.setText("Save");
            }
            holder.postname.setText(ob.getString("post_name"));

            // The listener is set again on each bind so it captures this position's object, not
            // the one from an earlier binding.
            holder.explo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null callback is allowed, and then the button does nothing.
                    if (mInteractionInterface != null) {
                        mInteractionInterface.onProductItemClick(ob);
                    }
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Looks up the row's views once when it is created, so binds do not search the layout.
     */
    class ProductItemsViewHolder extends RecyclerView.ViewHolder{

        TextView lati;
        TextView postname;
        TextView longi;

        Button explo;
        ProductItemsViewHolder(View view){
            super(view);
            lati = view.findViewById(R.id.lati);
            postname = view.findViewById(R.id.postname);
            longi = view.findViewById(R.id.longi);
            explo=view.findViewById(R.id.explo);
        }
    }

    /**
     * Empties the list in place, which also empties any list passed to setData.
     */
    public void clear() {
        mValues.clear();
        notifyDataSetChanged();
    }


    /**
     * The click callback receives the row's parsed JSON object.
     */
    public interface IInteraction {
        void onProductItemClick(JSONObject ob);
    }
}
