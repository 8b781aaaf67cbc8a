/*
 * Shows rows of three strings: each item is a String array whose entries fill the title, subtitle
 * and value views in that order.
 */
package com.renridor.adapters.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renridor.R;
import com.renridor.adapters.ArrayListRecyclerViewAdapter;

import java.util.ArrayList;

/**
 * Rows of three texts each: a title, a line below it and a value on the right (a point record, a
 * family group member).
 */
public class TextRowAdapter extends ArrayListRecyclerViewAdapter<String[], TextRowAdapter.RowViewHolder> {

    public TextRowAdapter(Context context, ArrayList<String[]> rows) {
        super(context, rows);
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowViewHolder(LayoutInflater.from(context).inflate(R.layout.item_text_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        String[] row = getItem(position);
        // Index i of the row fills texts[i], so each array needs at least three entries; a shorter
        // one throws ArrayIndexOutOfBoundsException, and entries past the third are never shown.
        for (int i = 0; i < holder.texts.length; i++) holder.texts[i].setText(row[i]);
    }

    static class RowViewHolder extends RecyclerView.ViewHolder {
        final TextView[] texts;

        RowViewHolder(View view) {
            super(view);
            // The order here fixes the mapping: row[0] title, row[1] subtitle, row[2] value.
            texts = new TextView[]{view.findViewById(R.id.row_title), view.findViewById(R.id.row_subtitle), view.findViewById(R.id.row_value)};
        }
    }
}
