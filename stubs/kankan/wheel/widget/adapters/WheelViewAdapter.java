/* Stand-in for the android-wheel widget (kankan.wheel.widget), written for this project:
 * the item source a WheelView asks for its item count and item views. */
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
    /** Number of items on the wheel. */
    int getItemsCount();

    /** View showing item {@code index}; {@code convertView} may be reused, {@code parent} may be null. */
    View getItem(int index, View convertView, ViewGroup parent);
}
