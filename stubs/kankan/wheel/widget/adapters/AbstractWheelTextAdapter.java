/* Stand-in for the android-wheel widget (kankan.wheel.widget), written for this project:
 * base adapter that shows each item's text in a TextView, either a plain one or the TextView
 * (setItemTextResource) inside a layout inflated from setItemResource. */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    protected final Context context;
    private int itemResource;
    private int itemTextResource;

    protected AbstractWheelTextAdapter(Context context) {
        this(context, 0, 0);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource) {
        this(context, itemResource, 0);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
    }

    /** Layout inflated for each item; 0 means a plain centered TextView. */
    public void setItemResource(int itemResource) {
        this.itemResource = itemResource;
    }

    /** Id of the TextView inside the item layout that receives the text; 0 means the layout itself. */
    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    /** Text of item {@code index}. */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) return null;
        View view = convertView;
        if (view == null) {
            if (itemResource != 0) {
                view = LayoutInflater.from(context).inflate(itemResource, parent, false);
            } else {
                TextView tv = new TextView(context);
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(Color.BLACK);
                tv.setTextSize(24);
                tv.setLines(1);
                int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
                tv.setPadding(0, pad, 0, pad);
                view = tv;
            }
        }
        TextView text = null;
        if (itemTextResource != 0) {
            View found = view.findViewById(itemTextResource);
            if (found instanceof TextView) text = (TextView) found;
        } else if (view instanceof TextView) {
            text = (TextView) view;
        }
        if (text != null) {
            CharSequence s = getItemText(index);
            text.setText(s == null ? "" : s);
        }
        return view;
    }
}
