/*
 * Feeds an array of sheet items into a list as rows of text with an optional trailing image.
 * getView reuses recycled rows through a ViewHolder stored in the row's tag. It then styles the
 * text from the item itself or, for the row at selectedPosition, from selectedOption.
 * selectedPosition starts at -1, so no row takes the selected styling until a caller sets it.
 */
package app.widget.option;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.actionsheet.ActionSheetPresenter;
import app.actionsheet.IdRes;
import app.actionsheet.LayoutRes;

public class OptionAdapter extends BaseAdapter {

    public ActionSheetPresenter.SheetItem[] options;
    public ActionSheetPresenter.SheetItem selectedOption;
    public Context context;
    public int selectedPosition = -1;

    public OptionAdapter(Context context, ActionSheetPresenter.SheetItem[] options, ActionSheetPresenter.SheetItem selectedOption) {
        this.context = context;
        this.options = options;
        this.selectedOption = selectedOption;
    }

    @Override
    public int getCount() {
        // A null array counts as empty, so the list asks for no rows.
        return options == null ? 0 : options.length;
    }

    @Override
    public Object getItem(int position) {
        return options[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(LayoutRes.item, null);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(IdRes.tv_content);
            holder.imageView = (ImageView) convertView.findViewById(IdRes.iv_right_img);
            // Storing the holder in the tag lets recycled rows skip findViewById in the else
            // branch.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The selected row takes size, color, gravity and text all from selectedOption, so
        // selectedOption must be non-null whenever selectedPosition matches a row.
        // Color.parseColor throws IllegalArgumentException on an unparseable string.
        if (selectedPosition ==  position) {
            holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, selectedOption.textSize);
            holder.textView.setTextColor(Color.parseColor(selectedOption.textColor));
            holder.textView.setGravity(selectedOption.gravity);
            holder.textView.setText(selectedOption.text);
        } else {
            holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, options[position].textSize);
            holder.textView.setTextColor(Color.parseColor(options[position].textColor));
            holder.textView.setGravity(options[position].gravity);
            holder.textView.setText(options[position].text);
        }
        // -1 means the item has no image
        if (options[position].tag != -1){
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageView.setImageResource(options[position].tag);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }
        return convertView;
    }

    public class ViewHolder {
        public TextView textView;
        public ImageView imageView;
    }

}
