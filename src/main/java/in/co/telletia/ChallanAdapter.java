/*
 * Feeds a list view with rows built from JSON strings, each shown as a name line and a value line.
 * Callers add items one at a time or in bulk through the setData overloads, or empty them with
 * clear, and each change notifies the list so it redraws. Rows are recycled through a holder kept
 * in each view's tag, and every bind parses the item's string afresh.
 */
package in.co.telletia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChallanAdapter extends BaseAdapter {
    private Context context;
    private ListView grid1;
    /**
     * Raw JSON text, one string per row; setData(List) adds the caller's elements into this list
     * rather than keeping the caller's list.
     */
    private List<String> itemcollection = new ArrayList<>();

    public ChallanAdapter(Context context) {
        super();
        this.context=context;
    }
    public void setGridview(ListView grid1)
    {
        this.grid1 = grid1;
    }

    /**
     * Appends rather than replaces: two calls with two items each leave four rows, so call clear
     * first to replace the contents.
     */
    public void setData(List<String> itemcollection) {
        this.itemcollection.addAll(itemcollection);
        notifyDataSetChanged();
    }

    public void setData(String item) {
        this.itemcollection.add(item);
        notifyDataSetChanged();
    }

    /**
     * Empties the items and notifies the list, so its count stays in step.
     */
    public void clear()
    {
        this.itemcollection.clear();
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return itemcollection.size();
    }

    @Override
    public String getItem(int position) {
        return itemcollection.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Searches for the first equal string, so identical items at positions 0 and 3 both get id
        // 0.
        return itemcollection.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        // A new row is inflated and its two text views looked up once; a recycled row reuses the
        // holder from its tag, so that tag must always be a ViewHolder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.bake, null);
            holder = new ViewHolder();
            holder.txt1  = convertView.findViewById(R.id.hotelname);
            holder.txt2 =  convertView.findViewById(R.id.hoteladdress);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // If an item is not valid JSON, the row keeps the text from its previous use; a missing
        // key shows as empty.
        try {
            JSONObject data = new JSONObject(getItem(position));
            holder.txt1.setText(data.optString("name"));
            holder.txt2.setText(data.optString("value"));

        }catch (JSONException e)
        {
            e.printStackTrace();
        }
        return convertView;
    }

    private class ViewHolder
    {
        TextView txt1, txt2, txt3;
    }
}
