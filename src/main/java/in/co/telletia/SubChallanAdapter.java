/*
 * List adapter that parses each stored string as a JSON object and shows its name and value in the
 * two text views of the bake layout. Items are only appended through either setData overload or
 * emptied by clear, and each change refreshes the list.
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

public class SubChallanAdapter extends BaseAdapter {
    private List<String> itemcollection = new ArrayList<String>();
    private Context context;
    private ListView grid1;

    public SubChallanAdapter(Context context) {
        this.context = context;
    }

    public void setGridview(ListView list) {
        this.grid1 = list;
    }

    public void setData(List<String> data) {
        // Appends rather than replaces, so call clear first to show only the new data.
        itemcollection.addAll(data);
        notifyDataSetChanged();
    }

    public void setData(String data) {
        itemcollection.add(data);
        notifyDataSetChanged();
    }


    public void clear() {
        itemcollection.clear();
        notifyDataSetChanged();
    }

    public int getCount() {
        return itemcollection.size();
    }

    public String getItem(int position) {
        return itemcollection.get(position);
    }

    public long getItemId(int position) {
        // indexOf finds the first equal string, so a duplicate item reports the id of its first
        // copy; for example, items A, B, A give ids 0, 1, 0.
        return itemcollection.indexOf(getItem(position));
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        final SubChallanAdapter.ViewHolder viewholder;

        LayoutInflater inflator = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Recycled rows keep their ViewHolder in the tag, so the view lookups by id happen once
        // per row.
        if (v == null) {
            v = inflator.inflate(R.layout.bake, null);
            viewholder = new SubChallanAdapter.ViewHolder();
            viewholder.txt1 = v.findViewById(R.id.hotelname);
            viewholder.txt2 = v.findViewById(R.id.hoteladdress);
            v.setTag(viewholder);
        }else{
            viewholder = (SubChallanAdapter.ViewHolder) v.getTag();
        }

        try {
            // A string that is not a JSON object throws here and is only logged, leaving the row's
            // previous text in place. Missing keys show as empty text through optString.
            JSONObject jobj = new JSONObject(getItem(position));
            String name = jobj.optString("name");
            String value = jobj.optString("value");

            viewholder.txt1.setText(name);
            viewholder.txt2.setText(value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return v;
    }

    private class ViewHolder {
        TextView txt1;
        TextView txt2;
        TextView txt3;
    }
}
