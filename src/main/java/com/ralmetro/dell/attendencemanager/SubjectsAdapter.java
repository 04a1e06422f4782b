/*
 * Binds each SubjectFields to a subject_row view for a ListView and makes the row's four buttons
 * report as item clicks. All four share one listener built on each bind, which calls
 * performItemClick on the parent with the button and the row's position. The list's single handler
 * therefore learns both which button was pressed and which subject it belongs to.
 */
package com.ralmetro.dell.attendencemanager;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * One row a subject. The row's plus, minus, more and delete controls are handed to the list's
 * OnItemClickListener as the clicked view, which tells them apart by id.
 */
public class SubjectsAdapter extends ArrayAdapter<SubjectFields> {

    public SubjectsAdapter(Context context, List<SubjectFields> subjects) {
        // Resource id 0, since getView inflates the row itself.
        super(context, 0, subjects);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A recycled row keeps its old text and listeners, so everything below is set again on
        // every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.subject_row, parent, false);
        }
        SubjectFields subject = getItem(position);
        ((TextView) convertView.findViewById(R.id.row_name)).setText(subject.getname());
        ((TextView) convertView.findViewById(R.id.row_attendance)).setText((int) subject.getattend() + "/" + (int) subject.gettotal()
                + "   " + (int) subject.getpercent() + "%   Criteria " + subject.getcriteria() + "%");
        TextView status = (TextView) convertView.findViewById(R.id.row_status);
        status.setText(subject.getstatus() == 1 ? "Criteria met" : "Below criteria");
        status.setTextColor(subject.getstatus() == 1 ? Color.rgb(0, 128, 0) : Color.rgb(200, 0, 0));

        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ListView) parent).performItemClick(view, position, getItemId(position));
            }
        };
        convertView.findViewById(R.id.plus).setOnClickListener(click);
        convertView.findViewById(R.id.minus).setOnClickListener(click);
        convertView.findViewById(R.id.img_more).setOnClickListener(click);
        convertView.findViewById(R.id.img_delete).setOnClickListener(click);
        return convertView;
    }
}
