/*
 * A RecyclerView adapter whose items are JSON objects stored as strings. Each bind parses the
 * item, shows its location_name and post_name, and reports a tap on the row's button by passing
 * the parsed object to the IInteraction callback.
 */
package in.co.telletia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONObject;

public class SearchDataAdapter extends  RecyclerView.Adapter<SearchDataAdapter.ProductItemsViewHolder>{
    /**
     * Holds the list the caller passed in, not a copy, so the caller must notify the adapter after
     * changing it.
     */
    private ArrayList<String> mValues;
    private Context mContext;
    private SearchDataAdapter.IInteraction mInteractionInterface;


    public SearchDataAdapter(ArrayList<String> values, @NonNull Context context, @NonNull SearchDataAdapter.IInteraction interaction) {
        this.mValues = values;
        this.mContext = context;
        this.mInteractionInterface = interaction;
    }

    /**
     * The owner's hook for row button taps. It receives the parsed item for that row.
     */
    public interface IInteraction {
        void onProductItemClick(JSONObject childJSONObject);
    }

    @Override
    public SearchDataAdapter.ProductItemsViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(mContext)
                .inflate(R.layout.data_items, parent, false);

        return new SearchDataAdapter.ProductItemsViewHolder(view);
    }
    private String getItem(int position) {
        return mValues.get(position);
    }

    @Override
    public void onBindViewHolder(final SearchDataAdapter.ProductItemsViewHolder holder, int position) {
        try {
            // The item is parsed on every bind. Bad JSON or a missing key is only logged, which
            // leaves the row showing whatever it held before.
            final JSONObject ob = new JSONObject(getItem(position));
            holder.locname.setText(ob.getString("location_name"));
            holder.postname.setText(ob.getString("post_name"));

            // The listener is replaced on each bind, so a recycled holder reports its current item
            // rather than an old one.
            holder.explo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mInteractionInterface != null) {
                        mInteractionInterface.onProductItemClick(ob);
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // Reads the shared list directly, so its size must match what the adapter was last told
        // about.
        return mValues.size();
    }
    class ProductItemsViewHolder extends RecyclerView.ViewHolder {

        TextView  locname,postname;
        Button explo;

        /**
         * The views are looked up once per holder, so binding does not search the row again.
         */
        ProductItemsViewHolder(View itemView) {
            super(itemView);
             locname=itemView.findViewById(R.id.locname);
             postname=itemView.findViewById(R.id.postname);
            explo=itemView.findViewById(R.id.explo);




        }
    }
}
