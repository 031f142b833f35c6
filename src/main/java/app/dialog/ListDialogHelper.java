/*
 * Shows a list of strings in a dialog built around a RecyclerView; subclasses receive a tapped
 * item through onItemSelected and, for FileActionMenu subclasses, long presses through
 * onItemLongSelected. showList builds the list view and the dialog builder, then posts a
 * ListDialogPresentTask to the UI thread, which creates the dialog and stores it through show.
 * ItemAdapter is an inner class, so its click handlers can dismiss that stored dialog and call the
 * enclosing helper's hooks.
 */
package app.dialog;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.player.control.FileActionMenu;
import app.theme.ThemeUtils;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

public abstract class ListDialogHelper extends DialogHolder {
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView label;

        public ItemViewHolder(View view) {
            super(view);
            // The row view is the TextView made in onCreateViewHolder, so this cast holds.
            label = (TextView) view;
        }
    }

    public class ItemAdapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnLongClickListener {
        public final Activity activity;
        public final int padding;
        public final List<String> items;

        public ItemAdapter(Activity activity, List<String> items) {
            this.activity = activity;
            this.items = items;
            // Base padding is 12dp in pixels. Rows use twice this on the sides and half its pixel
            // count as the text size in sp. For example, 36px at 3x density gives 72px side
            // padding and an 18sp text size.
            padding = ThemeUtils.dpToPx(activity, 12);
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            TextView textView = new TextView(this.activity);
            // Reads the theme's selectable item background so that rows show press feedback; the
            // TypedArray is recycled right after the drawable is read.
            TypedArray typedArray = this.activity.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
            Drawable drawable = typedArray.getDrawable(0);
            typedArray.recycle();
            textView.setBackground(drawable);
            textView.setPadding(padding * 2, padding, padding * 2, padding);
            textView.setTextSize(padding / 2.0f);
            textView.setTextColor(ThemeUtils.resolveColorForeground(activity, 0));
            return new ItemViewHolder(textView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            TextView textView = ((ItemViewHolder) holder).label;
            // A MATCH_PARENT width makes the whole row clickable, and the height wraps the text.
            textView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            textView.setText(items.get(i));
            // The position tag lets the shared click handlers report which index was tapped.
            textView.setTag(Integer.valueOf(i));
            // The adapter itself is the click listener for every row.
            textView.setOnClickListener(this);

            // Only folder lists react to long clicks
            if (ListDialogHelper.this instanceof FileActionMenu)
                textView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            TextView tv = (TextView) view;
            // The dialog is closed first, then the row's text and tagged index go to
            // onItemSelected.
            dismiss();
            ListDialogHelper.this.onItemSelected(tv.getText().toString(), (Integer) view.getTag());
        }

        @Override
        public boolean onLongClick(View view) {
            TextView tv = (TextView) view;
            dismiss();

            // The hook's result tells the framework whether the long press was consumed; the
            // dialog is dismissed in either case.
            return ListDialogHelper.this.onItemLongSelected(tv.getText().toString(), (Integer) view.getTag());
        }
    }

    /**
     * The adapter keeps a reference to the given list and reads rows from it directly.
     */
    public void showList(Activity activity, String title, List<String> list) {
        AlertDialog.Builder alertDialogBuilder = createBuilder(activity);

        alertDialogBuilder.setTitle(title);

        RecyclerView listView = new RecyclerView(activity, null);

        // Fades the top and bottom 30dp of the list and turns off overscroll effects.
        listView.setFadingEdgeLength(ThemeUtils.dpToPx(activity, 30));
        listView.setVerticalFadingEdgeEnabled(true);
        listView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

        LinearLayoutManager llm = new LinearLayoutManager(activity, LinearLayout.VERTICAL, false);
        llm.setOrientation(LinearLayout.VERTICAL);

        listView.setLayoutManager(llm);
        listView.setAdapter(new ItemAdapter(activity, list) );

        listView.setPadding(0,  ThemeUtils.dpToPx(activity, 10),0,
                ThemeUtils.dpToPx(activity, 15));

        alertDialogBuilder.setView(listView);

        // Creation and showing are posted to the UI thread, so showList may be called from any
        // thread.
        activity.runOnUiThread( new ListDialogPresentTask(this, alertDialogBuilder) );
    }

    /**
     * By default long presses are left unconsumed; only FileActionMenu subclasses get a long-click
     * listener at all.
     */
    public boolean onItemLongSelected(String value, int i) {
        return false;
    }

    /**
     * Called after the dialog is dismissed, with the item's text and its position in the list.
     */
    public abstract void onItemSelected(String value, int itemSelectedIdx);
}
